/*
 * Turns player and ad-loading operations into JSON-RPC calls on an RpcDispatcher and blocks the
 * calling thread until each reply arrives. Every call creates an RpcFuture, which sends the
 * message and is then waited on. control.* and set.* messages wait 5 seconds and report success as
 * a boolean, while get.config, get.moat and get.ads wait 15 seconds and throw on failure.
 * buildRequestJson assembles the shared body of device, app, params, custom, playback and imp
 * sections that the three get calls send, and getMoat adds a moat section on top.
 */
package com.brarevio.internal.session;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.internal.SdkContext;
import com.brarevio.internal.util.Logger;
import com.brarevio.internal.identity.AdvertisingIdProvider;
import com.brarevio.internal.identity.AppInfo;
import com.brarevio.internal.identity.GdprConsent;
import com.brarevio.internal.location.LocationSource;
import com.brarevio.v4.AdRequest;
import com.brarevio.v4.ads.AdGroup;
import com.brarevio.v4.ads.MoatConfig;
import com.brarevio.v4.errors.AdsException;
import com.brarevio.v4.errors.RequestException;
import com.brarevio.v4.errors.SdkException;

/**
 * Java wrapper for JSON-RPC
 */
public class SpotxApi {
	private static final String logTag = "a";

	private final SdkContext context;
	private final RpcDispatcher dispatcher;

	public SpotxApi(SdkContext context, RpcDispatcher dispatcher) {
		this.context = context;
		this.dispatcher = dispatcher;
	}

	private boolean sendControl(String method, JSONObject params) {
		RpcMessage request = new RpcMessage("control." + method, params);
		RpcFuture future = dispatcher.createFuture(request);
		RpcMessage response;
		try {
			// Blocks for up to 5 seconds; a timeout or interruption is logged and reported as
			// false rather than thrown.
			response = future.get(5000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Logger.error(logTag, "Failed to send control." + method);
			return false;
		}
		// True only when the future finished without an RPC error and produced a non-null
		// response.
		return future.getError() == null && response != null;
	}

	private boolean sendSet(String method, JSONObject params) {
		RpcMessage request = new RpcMessage("set." + method, params);
		RpcFuture future = dispatcher.createFuture(request);
		RpcMessage response;
		try {
			// Same 5-second wait as sendControl, with the method prefixed by set., e.g. set.muted.
			response = future.get(5000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Logger.error(logTag, "Failed to send set." + method);
			return false;
		}
		return future.getError() == null && response != null;
	}

	private JSONObject buildRequestJson(AdRequest request) {
		AdvertisingIdProvider adInfo = this.context.getAdvertisingIdProvider();

		// Create the device portion of the JSON request.
		// Both dnt and lmt carry the limit-ad-tracking flag.
		JSONObject device = new JSONObject();
		// Each section is built in its own try block, so a JSON failure in one is logged and
		// leaves the other sections in place.
		try {
			device.put("ifa", adInfo.getAdvertisingId());
			device.put("ua", this.dispatcher.getUserAgent());
			device.put("lang", Locale.getDefault().getLanguage());
			device.put("make", Build.MANUFACTURER);
			device.put("model", Build.MODEL);
			device.put("os", "Android");
			device.put("osv", Build.VERSION.RELEASE);
			device.put("dnt", adInfo.isLimitAdTrackingEnabled());
			device.put("lmt", adInfo.isLimitAdTrackingEnabled());

			LocationSource locationSource = this.context.getLocationSource();
			Location location = locationSource.getLastLocation();
			JSONObject geoJson = new JSONObject();
			// With no last known location, every geo key is still present as JSON null. With a
			// location, country is null when no country code is known, and type is 1.
			geoJson.put("country", location == null || locationSource.getCountryCode() == null ? JSONObject.NULL : locationSource.getCountryCode());
			geoJson.put("lat", location == null ? JSONObject.NULL : location.getLatitude());
			geoJson.put("lon", location == null ? JSONObject.NULL : location.getLongitude());
			geoJson.put("type", location == null ? JSONObject.NULL : 1);
			device.put("geo", geoJson);
		} catch (JSONException ex) {
			Logger.error(logTag, "Failed to create device JSON");
		}

		// Create the app portion of the JSON request.
		JSONObject app = new JSONObject();
		try {
			AppInfo appInfo = this.context.getAppInfo();
			JSONObject appExt = new JSONObject();
			JSONObject appExtSdk = new JSONObject();
			appExtSdk.put("ver", AppInfo.getSdkVersion());
			appExtSdk.put("name", AppInfo.getSdkName());
			appExt.put("spotxsdk", appExtSdk);
			app.put("ext", appExt);
			app.put("bundle", appInfo.getPackageName());
			app.put("uid", appInfo.getOrCreateUid());
			app.put("ver", appInfo.getVersionName());
			app.put("name", appInfo.getAppLabel());
			// getOrCreateUid() supplies both uid and id.
			app.put("id", appInfo.getOrCreateUid());
		} catch (JSONException | NumberFormatException ex) {
			Logger.error(logTag, "Failed to create app JSON");
		}

		// Create the imp portion of the JSON request.
		JSONObject imp = new JSONObject();

		// Create the params portion of the JSON request.
		JSONObject params = null;
		try {
			params = request.getParams();
			params.put("channel_id", request.channel);
			params.put("placement_type", request.placementType);
			params.put("platform_type", "android");
			params.put("vpi", new JSONArray(Arrays.asList(this.context.getVpiList())));

            // Check for GDPR status. Don't include the keys if the status is unknown.
            GdprConsent gdprConsent = new GdprConsent(this.context);
            String subjectToGdpr = gdprConsent.getSubjectToGdpr();
            if (subjectToGdpr != null) {
                params.put("regs[gdpr]", subjectToGdpr);
            }
            String consentString = gdprConsent.getConsentString();
            if (consentString != null) {
                params.put("user[consent]", consentString);
            }
        } catch (JSONException | NumberFormatException ex) {
			Logger.error(logTag, "Failed to create param JSON");
			// Any keys already written are dropped, so the request goes out with empty params.
			params = new JSONObject();
		}

		// Create the custom portion of the JSON request.
		JSONObject custom = null;
		try {
			custom = request.getCustom();
			// The size is computed only when either key is missing, and then both keys are
			// written, replacing one the caller did supply.
			if (!custom.has("player_width") || !custom.has("player_height")) {
				int requestWidth = request.playerWidth;
				int requestHeight = request.playerHeight;
				int bestWidth = 640;
				int bestHeight = 480;
				float density = 1.0f;
				Activity activity = this.context.getActivity();
				if (activity != null) {
					WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
					if (wm != null) {
						DisplayMetrics metrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(metrics);
						density = metrics.density;
						// Screen size in density-independent units, e.g. 1080x1920 pixels at
						// density 2.0 gives 540x960.
						bestWidth = (int)((float)metrics.widthPixels / density);
						bestHeight = (int)((float)metrics.heightPixels / density);
					}
				}
				int minimumDimension = 20;
				// The requested pixel size is converted the same way, e.g. 300x250 at density 2.0
				// gives 150x125. With no activity or window manager, density stays 1.0 and the
				// values pass through unchanged.
				int playerWidth = (int)((float)requestWidth / density);
				int playerHeight = (int)((float)requestHeight / density);
				// If either side is under 20, both are replaced together by the screen size, or by
				// 640x480 when no screen metrics were read. For example, a 0x0 request at density
				// 2.0 on a 1080x1920 screen becomes 540x960.
				if (playerWidth < minimumDimension || playerHeight < minimumDimension) {
					playerWidth = bestWidth;
					playerHeight = bestHeight;
				}
				custom.put("player_width", playerWidth);
				custom.put("player_height", playerHeight);
			}
		} catch (JSONException ex) {
			Logger.error(logTag, "Failed to create custom JSON");
		}

		// Create the playback portion of the JSON request.
		JSONObject playback = null;
		try {
			playback = request.getPlayback();
			playback.put("device[ifatype]", adInfo.getIdSource());
		} catch (JSONException ex) {
			Logger.error(logTag, "Failed to create playback JSON");
		}

		// Assemble the entire JSON request.
		JSONObject object = new JSONObject();
		try {
			object.put("apikey", request.apiKey);
			// A section left null is omitted, because org.json's put removes the key for a null
			// value; imp is always an empty object.
			object.put("params", params);
			object.put("custom", custom);
			object.put("playback", playback);
			object.put("app", app);
			object.put("imp", imp);
			object.put("device", device);
		} catch (JSONException ex) {
			Logger.error(logTag, "Failed to create request JSON");
			// Callers pass this null into RpcMessage, which substitutes an empty params object.
			object = null;
		}
		return object;
	}

	public MoatConfig getConfig(
			AdRequest request) throws SdkException {

		// Call RPC.
		RpcMessage message = new RpcMessage("get.config", buildRequestJson(request));
		RpcFuture future = this.dispatcher.createFuture(message);
		RpcMessage response;
		try {
			// Waits up to 15 seconds; a timeout or interruption becomes a RequestException
			// wrapping the cause.
			response = future.get(15000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Logger.error(logTag, "Failed to send get.config");
			throw new RequestException(e);
		}

		// Process the RPC result.
		if (future.getError() != null) {
			// An error reported by the RPC itself is rethrown unchanged.
			throw future.getError();
		}
		try {
			// A null response, or a result without a data object, ends up as a RequestException.
			return new MoatConfig(response.result.getJSONObject("data"));
		} catch (NullPointerException | JSONException ex) {
			Logger.error(logTag, "Unable to get.config");
			throw new RequestException(ex);
		}
	}

	public boolean start() {
		// RpcMessage normalizes null params to an empty object.
		return sendControl("start", null);
	}

	public boolean skip(boolean skipAll) {
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("skipAll", skipAll);
			// Sends params shaped as {"data":{"skipAll":...}}.
			params.put("data", data);
		} catch (JSONException ex) {

		}
		return sendControl("skip", params);
	}

	public Map<String, String> getMoat(
			AdRequest request) throws SdkException {

		// Create the base JSON structure for the request.
		JSONObject jsonRequest = buildRequestJson(request);

		// Create the moat portion of the JSON request.
		JSONObject moat = new JSONObject();
		// Builds a moat section and attaches it to the full request body, so get.moat carries
		// everything get.ads sends plus this block.
		try {
			// Detect the application version name.
			String versionName = "unknown";
			// Falls back to "unknown" when the package lookup fails for any reason.
			try {
				versionName = this.context.getActivity()
						.getPackageManager()
						.getPackageInfo(
								this.context.getActivity().getPackageName(), 0)
						.versionName;
			} catch (Exception ex) {
				// Ignore errors.
			}

			// Add values related to this application.
			moat.put("advertiser_id", this.context.getAppInfo().getOrCreateUid());
			moat.put("package_name", this.context.getActivity().getPackageName());
			moat.put("app_name", "com.brarevio");
			moat.put("app_version", versionName);

			// Report the version of the SDK.
			moat.put("sdk_version", "4.4.1");
			moat.put("channel", request.channel);

			// Add moat post to original request
			jsonRequest.put("moat", moat);
		} catch (JSONException ex) {
			Logger.error(logTag, "Failed to send get.moat");
			// Unlike buildRequestJson, which logs and carries on, a failure here aborts the call
			// with a RequestException.
			throw new RequestException(ex);
		}

		// Call RPC.
		RpcMessage message = new RpcMessage("get.moat", jsonRequest);
		RpcFuture future = this.dispatcher.createFuture(message);
		RpcMessage response;
		try {
			response = future.get(15000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Logger.error(logTag, "Failed to send get.moat");
			throw new RequestException(e);
		}

		// Process the RPC result.
		if (future.getError() != null) {
			throw future.getError();
		}
		try {
			JSONObject jsonData = response.result.getJSONObject("data");
			Map<String, String> moatMap = new HashMap<>(jsonData.length());
			for (Iterator i = jsonData.keys(); i.hasNext(); ) {
				String key = (String)i.next();
				// Every value is flattened to a string, e.g. {"a":1,"b":{"c":2}} yields "1" and
				// the JSON text {"c":2}.
				moatMap.put(key, jsonData.get(key).toString());
			}
			return moatMap;
		} catch (NullPointerException | JSONException ex) {
			Logger.error(logTag, "Unable to get.moat");
			throw new RequestException(ex);
		}
	}

	public boolean pause() {
		return sendControl("pause", null);
	}

	public boolean setVisible(boolean visible) {
		try {
			JSONObject params = new JSONObject();
			params.put("isVisible", visible);
			// Sent as set.visibility with params {"isVisible":...}; the result is false if the
			// params cannot be built.
			return sendSet("visibility", params);
		} catch (JSONException ex) {
			return false;
		}
	}

	public boolean setMuted(boolean muted) {
		try {
			JSONObject params = new JSONObject();
			params.put("isMuted", muted);
			return sendSet("muted", params);
		} catch (JSONException ex) {
			return false;
		}
	}

	public AdGroup getAds(
			AdRequest request) throws SdkException {

		// Call RPC.
		RpcMessage message = new RpcMessage("get.ads", buildRequestJson(request));
		RpcFuture future = this.dispatcher.createFuture(message);
		RpcMessage response;
		try {
			response = future.get(15000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Logger.error(logTag, "Failed to send get.ads");
			throw new RequestException(e);
		}

		// Process the RPC result.
		if (future.getError() != null) {
			throw future.getError();
		}
		try {
			return new AdGroup(response.result.getJSONObject("data"));
		} catch (NullPointerException | JSONException ex) {
			Logger.error(logTag, "Unable to get.ads");
			// Parse failures here surface as AdsException, whereas get.config and get.moat use
			// RequestException.
			throw new AdsException(ex);
		}
	}

	public boolean resume() {
		return sendControl("resume", null);
	}

	public void stop() {
		// Shuts down the dispatcher that every other method here sends through.
		this.dispatcher.shutdown();
	}

}
