/*
 * Stand-in for the app's backend server: request body decoding (multipart/form-data,
 * x-www-form-urlencoded, JSON) and the {key, encryptedData} envelope the app uses for its
 * protected bodies (RSA/ECB/OAEPWithSHA1AndMGF1Padding of a key string, then AES-256-CBC with
 * SHA-256(key string) and a zero IV, both Base64).
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class BodyCodec {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Parsed body: text fields, file parts and (for a JSON body) the object. */
    static final class Body {
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json;
        String text = "";
    }

    private BodyCodec() {
    }

    static Body parse(String contentType, byte[] raw) {
        Body b = new Body();
        String ct = contentType == null ? "" : contentType.toLowerCase();
        b.text = new String(raw, StandardCharsets.UTF_8);
        if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) multipart(raw, m.group(1), b);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : b.text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                b.form.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        } else if (!b.text.trim().isEmpty()) {
            try {
                JsonElement e = new JsonParser().parse(b.text);
                if (e.isJsonObject()) b.json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: left as text only
            }
        }
        return b;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String boundary, Body out) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                Matcher file = FILE.matcher(head);
                if (file.find()) out.files.put(name.group(1), data);
                else out.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** RSA-OAEP(SHA-1) decrypt of a Base64 (line breaks allowed) value to the key string. */
    static String openKey(String keyB64, PrivateKey priv) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, priv);
        return new String(rsa.doFinal(Base64.getMimeDecoder().decode(keyB64)), StandardCharsets.UTF_8).trim();
    }

    /** AES-256-CBC, key SHA-256(keyString), zero IV, Base64 ciphertext. */
    static String aesDecrypt(String keyString, String dataB64) throws GeneralSecurityException {
        Cipher aes = aes(Cipher.DECRYPT_MODE, keyString);
        return new String(aes.doFinal(Base64.getMimeDecoder().decode(dataB64)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String keyString) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return aes;
    }

    /** Opens {key, encryptedData}; a plain object without those two keys is taken as it is. */
    static JsonObject open(JsonObject env, PrivateKey priv) throws GeneralSecurityException {
        if (env == null) return null;
        if (!env.has("key") || !env.has("encryptedData")) return env;
        String keyString = openKey(env.get("key").getAsString(), priv);
        JsonElement e = new JsonParser().parse(aesDecrypt(keyString, env.get("encryptedData").getAsString()));
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The same envelope built on the client side; for tests that post bodies themselves. */
    static JsonObject seal(JsonObject plain, PublicKey pub) throws GeneralSecurityException {
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        String keyString = Base64.getEncoder().encodeToString(raw);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pub);
        JsonObject env = new JsonObject();
        env.addProperty("key", Base64.getMimeEncoder().encodeToString(rsa.doFinal(keyString.getBytes(StandardCharsets.UTF_8))));
        byte[] data = aes(Cipher.ENCRYPT_MODE, keyString).doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
        env.addProperty("encryptedData", Base64.getEncoder().encodeToString(data));
        return env;
    }
}
