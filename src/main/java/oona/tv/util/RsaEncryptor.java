/*
 * Encrypts strings with RSA under OAEP padding using SHA-1 and MGF1, and returns the result as
 * Base64 text. The constructor loads a built-in X.509 public key, which encrypt uses unless a
 * second argument supplies another PublicKey. parsePublicKey strips the PEM header and footer,
 * Base64-decodes the rest and builds the key, returning null when the key spec or algorithm is
 * rejected.
 */
package oona.tv.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import oona.tv.OonaApplication;

public class RsaEncryptor {
    Cipher cipher;
    byte[] encryptedBytes;

    PublicKey publicKey;

    public RsaEncryptor() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        initPublicKey();
    }

    /**
     * A null return only surfaces later, when the key is used.
     */
    public static PublicKey parsePublicKey(String pub) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        try {
            // replace pub if it contains header or footer
            if (pub.contains("-----BEGIN PUBLIC KEY-----") || pub.contains("-----END PUBLIC KEY-----")) {
                pub = pub.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
            }

            // decode key string from base64 to byte array
            byte[] b1 = android.util.Base64.decode(pub, android.util.Base64.DEFAULT);

            // add the decoded key string to X509EncodedKeySpec
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(b1);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void initPublicKey() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        publicKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuyrFv+2WYMtsktJWnTeXKTuWiQnvqj0neBf4jol8T2IM5Uc7uNSP6KvAqCvJBjJc41FJONY8HHM3MLGK14LYuy4m91Xm916knF3u6wi1x9RyFZdA9Oy221txpMVeVLVIqBKE4HkI4eglfjqwzvpZciY9r0LeP3+egum7EepcMtphp3lGQn2hNtHfQcehvhwG7y3PcLhQSotwUZYBf35C8WQHf/lX5StHIrapqKN4W9f85AYYfdWcYNW78pRe+zsLOWoO1AhSKLtpdPnsvDcOq9pUBDrIcAB1g0Jd43/no9I8WJber2AOhvVphn1mJSXrn9SkVNWnTHEadFA61/7OjwIDAQAB");
        // A public key stored in the "rsaPublicKey" preference (X.509, Base64) replaces the one
        // above, e.g. a test server's own key.
        String storedKey = CommonUtils.getPrefString(OonaApplication.Companion.getInstance(), "rsaPublicKey", null);
        // A stored key that fails to parse leaves publicKey null; there is no fallback to the
        // built-in key.
        if (storedKey != null) publicKey = parsePublicKey(storedKey);
    }

    /**
     * args[0] must be a String and an optional args[1] a PublicKey, or the casts throw
     * ClassCastException; extra arguments are ignored. For example, encrypt("x") uses the instance
     * key and encrypt("x", k) uses k.
     */
    public String encrypt(Object... args) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        String original = (String) args[0];

        PublicKey key;
        if (args.length == 1) {
            key = publicKey;
        } else {
            key = (PublicKey) args[1];
        }

        // A new cipher is made on each call, but it and the output are kept in instance fields
        // that later calls overwrite, so one instance must not be shared across threads.
        cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // OAEP with SHA-1 caps the plaintext at the key size in bytes minus 42; for a 2048-bit key
        // that is 256 - 2*20 - 2 = 214 bytes. Longer input throws IllegalBlockSizeException.
        encryptedBytes = cipher.doFinal(original.getBytes());
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so
        // receivers must accept wrapped text.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }
}
