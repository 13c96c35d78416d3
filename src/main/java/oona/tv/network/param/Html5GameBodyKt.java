/*
 * Builds a JSON request body for an HTML5 game list from an optional type and offset.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class Html5GameBodyKt {
    public static final RequestBody buildHtml5GameBody(Html5GameBody html5GameBody) {
        try {
            JSONObject json = new JSONObject();
            // Each key is written only when it is non-null, so input with both values null
            // produces the body {}.
            if (html5GameBody.getType() != null) {
                json.put("type", html5GameBody.getType());
            }
            if (html5GameBody.getOffset() != null) {
                json.put("offset", html5GameBody.getOffset());
            }
            RequestBody build = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            return build;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
