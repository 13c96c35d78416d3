/*
 * Builds an AdRequest from a channel JSON object: apikey and channelid are read as strings, then
 * the optional param, custom and playback objects are copied entry by entry into the request's
 * three matching maps. Missing or mistyped fields are skipped without error, and only an absent or
 * empty channelid makes the parse return null.
 */
package com.brarevio.internal.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.v4.AdRequest;

public class ChannelJsonParser {

    /**
     * The tag is used only for the debug line logged when channelid is missing.
     */
    public static AdRequest parseChannel(String tag, JSONObject json) {
        String key = null;
        try {
            key = json.getString("apikey");
        } catch (JSONException ignore) {/*ignore*/}

        String chan = null;
        try {
            // The org.json getString converts a number to its text, so a numeric channelid such as
            // 12345 is accepted as "12345".
            chan = json.getString("channelid");
        } catch (JSONException ignore) {/*ignore*/}


        if (chan == null || chan.length() == 0) {
            Logger.debug(tag, "Unable to fetch channel ID from JSON");
            return null;
        }

        AdRequest request = new AdRequest(key);
        request.channelId = chan;

        // Each value is handled by its JSON type: arrays become string lists, strings and booleans
        // pass through, and any number is narrowed to long, so 2.9 is stored as 2. Nested objects
        // and JSON null match no branch and are dropped. A JSONException, such as a missing param
        // object, ends only this section and keeps entries already copied.
        try {
            JSONObject params = json.getJSONObject("param");
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = params.get(name);
                if (value instanceof JSONArray) {
                    request.putParam(name, toStringList((JSONArray) value));
                } else if (value instanceof String) {
                    request.putParam(name, (String) value);
                } else if (value instanceof Boolean) {
                    request.putParam(name, ((Boolean) value).booleanValue());
                } else if (value instanceof Number) {
                    request.putParam(name, ((Number) value).longValue());
                }
            }
        } catch (JSONException ignore) {
        }

        // Same type mapping as for param, written into the custom map.
        try {
            JSONObject custom = json.getJSONObject("custom");
            for (Iterator<String> it = custom.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = custom.get(name);
                if (value instanceof JSONArray) {
                    request.putCustom(name, toStringList((JSONArray) value));
                } else if (value instanceof String) {
                    request.putCustom(name, (String) value);
                } else if (value instanceof Boolean) {
                    request.putCustom(name, ((Boolean) value).booleanValue());
                } else if (value instanceof Number) {
                    request.putCustom(name, ((Number) value).longValue());
                }
            }
        } catch (JSONException ignore) {
        }

        // Same type mapping again, written into the playback map.
        try {
            JSONObject playback = json.getJSONObject("playback");
            for (Iterator<String> it = playback.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = playback.get(name);
                if (value instanceof JSONArray) {
                    request.putPlayback(name, toStringList((JSONArray) value));
                } else if (value instanceof String) {
                    request.putPlayback(name, (String) value);
                } else if (value instanceof Boolean) {
                    request.putPlayback(name, ((Boolean) value).booleanValue());
                } else if (value instanceof Number) {
                    request.putPlayback(name, ((Number) value).longValue());
                }
            }
        } catch (JSONException ignore) {
        }

        return request;
    }

    /**
     * Reads each element with getString, which turns numbers and booleans into text, so [1, true]
     * gives ["1", "true"]; an element that throws is skipped, so the list can be shorter than the
     * array.
     */
    private static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0, size = array.length(); i < size; i++) {
            String value = null;
            try {
                value = array.getString(i);
            } catch (JSONException ignore) {}

            if (value != null) {
                items.add(value);
            }
        }

        return items;
    }
}
