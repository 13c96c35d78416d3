package com.brarevio.v4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What the player asks the ad server for. The "param" values go to the ad server as request
 * parameters (e.g. "pod[size]"), the "custom" values as the publisher's custom targeting and the
 * "playback" values as player options. SpotxApi sends all three with the channel and api key.
 */
public class AdRequest {

    public final String apiKey;
    /** The channel sent as "channel_id". */
    public String channel;
    /** The channel id read from a channel JSON (ChannelJsonParser). */
    public String channelId;
    public String placementType;
    public String playerId;
    /** The player's size, copied in by the player before the request is sent. */
    public int width;
    public int height;
    /** The size asked for in the request; under 20 after scaling, the screen size is used. */
    public int playerWidth;
    public int playerHeight;

    private final JSONObject params = new JSONObject();
    private final JSONObject custom = new JSONObject();
    private final JSONObject playback = new JSONObject();

    public AdRequest(String apiKey) {
        this.apiKey = apiKey;
    }

    private static void put(JSONObject target, String name, Object value) {
        try {
            target.put(name, value);
        } catch (JSONException ignore) {
        }
    }

    public void putParam(String name, String value) {
        put(params, name, value);
    }

    public void putParam(String name, boolean value) {
        put(params, name, value);
    }

    public void putParam(String name, long value) {
        put(params, name, value);
    }

    public void putParam(String name, List<String> values) {
        put(params, name, new JSONArray(values));
    }

    public void putCustom(String name, String value) {
        put(custom, name, value);
    }

    public void putCustom(String name, boolean value) {
        put(custom, name, value);
    }

    public void putCustom(String name, long value) {
        put(custom, name, value);
    }

    public void putCustom(String name, List<String> values) {
        put(custom, name, new JSONArray(values));
    }

    public void putPlayback(String name, String value) {
        put(playback, name, value);
    }

    public void putPlayback(String name, boolean value) {
        put(playback, name, value);
    }

    public void putPlayback(String name, long value) {
        put(playback, name, value);
    }

    public void putPlayback(String name, List<String> values) {
        put(playback, name, new JSONArray(values));
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getCustom() {
        return custom;
    }

    public JSONObject getPlayback() {
        return playback;
    }
}
