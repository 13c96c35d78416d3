package oona.tv.api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the Gson models. getRaw gives the object's own JSON text (all non-transient fields of
 * the runtime class, under their SerializedName keys), so it can be stored and read back with
 * Gson.fromJson; getJSON gives the same as a JSONObject, or null if that text does not parse.
 */
public class GsonObject {
    public String getRaw() {
        return new Gson().toJson(this);
    }

    public JSONObject getJSON() {
        try {
            return new JSONObject(getRaw());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
