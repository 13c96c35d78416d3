package com.brarevio.internal.session;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.internal.util.Logger;
import com.brarevio.internal.util.StringUtil;

/**
 * JSON-RPC support class.
 */
public class RpcMessage implements Comparable<RpcMessage> {

	private static final String logTag = "c";
	/**
	 * IDs start at the current epoch milliseconds and count up. This keeps them distinct from IDs
	 * issued in earlier runs.
	 */
	private static long nextId = new Date().getTime();

	public final String rpcId;
	public final String method;
	public final JSONObject params;
	public final JSONObject result;
	public final JSONObject error;

	RpcMessage(
			String rpcId, String method,
			JSONObject params, JSONObject result, JSONObject error) {
		// Normalize the parameters.
		if (StringUtil.isEmpty(rpcId)) {
			rpcId = Long.toString(nextId(), 10);
		}
		if (params == null) {
			params = new JSONObject();
		}
		if (result == null) {
			result = new JSONObject();
		}
		if (error == null) {
			error = new JSONObject();
		}

		// Store the parameters.
		this.rpcId = rpcId;
		this.method = method;
		this.params = params;
		this.result = result;
		this.error = error;
	}

	public RpcMessage(String method, JSONObject params) {
		this(null, method, params, null, null);
	}

	/**
	 * Returns null for unparseable text and for an empty object. A message without an "id" gets a
	 * fresh local id, so it cannot match any pending request.
	 */
	public static RpcMessage fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.length() > 0) {
				String rpcId = object.has("id")
						? object.getString("id")
						: Long.toString(nextId(), 10);
				String method = object.optString("method");
				JSONObject params = object.optJSONObject("params");
				JSONObject result = object.optJSONObject("result");
				JSONObject error = object.optJSONObject("error");
				return new RpcMessage(rpcId, method, params, result, error);
			}
		} catch (Exception ex) {
			Logger.warn(logTag, "Unable to parse RPC", ex);
		}
		return null;
	}

	/**
	 * The method is synchronized so that concurrent callers never receive the same id.
	 */
	private static synchronized long nextId() {
		return nextId++;
	}

	/**
	 * Compare against another RPC instance by method, then by RPC ID.
	 * This method does not check for null.
	 *
	 * @param other The object to compare against.
	 * @return Returns a negative integer, zero, or a positive integer
	 * if this instance is respectively less than, equal to, or
	 * greater than the given object.
	 */
	public int compareWith(RpcMessage other) {
		int result = this.method.compareTo(other.method);
		if (result == 0) {
			result = this.rpcId.compareTo(other.rpcId);
		}
		return result;
	}

	public boolean hasResult() {
		return result.length() > 0;
	}

	public boolean hasError() {
		return error.length() > 0;
	}

	/**
	 * A message with no method also counts as a response, even when it has neither a result nor an
	 * error.
	 */
	public boolean isResponse() {
		return hasResult() || hasError() || StringUtil.isEmpty(this.method);
	}

	@Override
	public int compareTo(RpcMessage other) {
		return this.compareWith(other);
	}

	JSONObject toJson() {
		JSONObject output = new JSONObject();
		try {
			// Add values used by both requests and responses.
			output.put("jsonrpc", "2.0");
			output.put("id", this.rpcId);

			// Find the contents of the body.
			String key;
			JSONObject value;
			// Requests carry method and params. Responses carry result, or error when there is no
			// result.
			if (!this.isResponse()) {
				// This is a request, so use the params.
				output.put("method", this.method);
				key = "params";
				value = this.params;
			} else if (this.hasResult()) {
				// This is a response, so use the result.
				key = "result";
				value = this.result;
			} else if (this.hasError()) {
				// This is a response, so use the error.
				key = "error";
				value = this.error;
			} else {
				// Unknown type.
				key = null;
				value = null;
			}

			// Add the contents if they are known.
			if (key != null) {
				output.put(key, value);
			}
		} catch (JSONException ex) {
			// This is an internal error that should never happen.
			Logger.warn(logTag, "Unable to encode RPC", ex);
		}
		return output;
	}

	@Override
	public boolean equals(Object object) {
		// Equality and hashCode use the rpcId alone, so method and body are ignored.
		return object != null && (this.rpcId.equals(((RpcMessage)object).rpcId));
	}

	@Override
	public int hashCode() {
		return rpcId.hashCode();
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
