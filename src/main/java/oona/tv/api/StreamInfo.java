/*
 * Extends BaseInfoObject with three JSON-mapped fields for a stream: a channel name, a numeric
 * code and a status string. Besides plain setters it offers with-methods that return the same
 * instance, so these fields can be set in one chained expression.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfo extends BaseInfoObject {

	@Expose
	@SerializedName("channelName")
	private String channelName;
	@Expose
	@SerializedName("code")
	private Integer code;
	@Expose
	@SerializedName("status")
	private String status;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Each with-method sets its field and returns this instead of a copy, so `new
	 * StreamInfo().withCode(200).withStatus(s)` builds and returns one object.
	 */
	public StreamInfo withChannelName(String channelName) {
		this.channelName = channelName;
		return this;
	}

	public StreamInfo withCode(Integer code) {
		this.code = code;
		return this;
	}

	public StreamInfo withStatus(String status) {
		this.status = status;
		return this;
	}

}
