/*
 * Builds an encrypted JSON body for checking a parental control passcode.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONObject;

public final class ParentalControlCheckPasscodeBodyKt {
    public static final RequestBody buildCheckPasscodeBody(CheckPasscodeBody checkPasscodeBody) {
        try {
            JSONObject json = new JSONObject();
            // A null passcode leaves the JSON empty, and that empty object is still encrypted and
            // sent.
            if (checkPasscodeBody.getPasscode() != null) {
                json.put("passcode", checkPasscodeBody.getPasscode());
            }
            JSONObject encryptedJson = RepositoryKt.encryptBody(json);
            // String.valueOf turns a null result from encryptBody into the text null instead of
            // throwing.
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
