/*
 * Serializes parental control preferences into JSON, encrypts the JSON through
 * RepositoryKt.encryptBody and wraps the result as a JSON request body. Only enabled is written on
 * every call; each other field is left out when null.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONObject;

public final class ParentalControlSavePreferenceBodyKt {
    public static final RequestBody buildSavePreferenceBody(SavePreferenceBody savePreferenceBody) {
        try {
            JSONObject json = new JSONObject();
            // enabled has no null guard and is put on every call.
            json.put("enabled", savePreferenceBody.getEnabled());
            if (savePreferenceBody.getPasscode() != null) {
                json.put("passcode", savePreferenceBody.getPasscode());
            }
            if (savePreferenceBody.getMaxActiveHoursEnabled() != null) {
                // The boxed integers are unboxed after the null check so the JSON holds plain
                // numbers, for example maxActiveHoursPerDay 3 is written as 3, not as the string
                // "3".
                Integer maxActiveHoursEnabled = savePreferenceBody.getMaxActiveHoursEnabled();
                json.put("maxActiveHoursEnabled", maxActiveHoursEnabled.intValue());
            }
            if (savePreferenceBody.getMaxActiveHoursPerDay() != null) {
                Integer maxActiveHoursPerDay = savePreferenceBody.getMaxActiveHoursPerDay();
                json.put("maxActiveHoursPerDay", maxActiveHoursPerDay.intValue());
            }
            if (savePreferenceBody.getRate() != null) {
                Integer rate = savePreferenceBody.getRate();
                json.put("rate", rate.intValue());
            }
            if (savePreferenceBody.getContactEmail() != null) {
                json.put("contactEmail", savePreferenceBody.getContactEmail());
            }
            // Encryption runs after all keys are set, so any new field must be put before this
            // point to reach the server.
            JSONObject encryptedJson = RepositoryKt.encryptBody(json);
            RequestBody build = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(encryptedJson));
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
