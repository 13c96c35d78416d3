package oona.tv.network;

import android.util.Base64;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;

import oona.tv.util.RsaEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class RepositoryKt {
    private RepositoryKt() {
    }

    /**
     * Wraps a JSON body in the envelope register-device uses: {"key": RsaEncryptor's encryption of
     * keyString, "encryptedData": AESCrypt.encrypt(keyString, json)}, where keyString is the
     * trimmed Base64 text of a fresh random AES key. Returns null when the envelope can't be built.
     */
    public static final JSONObject encryptBody(JSONObject json) {
        try {
            String keyString = Base64.encodeToString(KeyGenerator.getInstance("AES").generateKey().getEncoded(), Base64.DEFAULT).trim();
            JSONObject envelope = new JSONObject();
            envelope.put("key", new RsaEncryptor().encrypt(keyString));
            envelope.put("encryptedData", AESCrypt.encrypt(keyString, json.toString()));
            return envelope;
        } catch (GeneralSecurityException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
