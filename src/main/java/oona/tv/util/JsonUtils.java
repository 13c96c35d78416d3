/*
 * Serializes any object to a JSON string with a fresh default Gson.
 */
package oona.tv.util;

import com.google.gson.Gson;

public class JsonUtils {
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
