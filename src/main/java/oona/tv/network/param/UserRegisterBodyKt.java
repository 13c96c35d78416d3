/*
 * Builds the registration form. It adds an offset part, then each non-null profile field as a text
 * part, then the password as returned by the body's RSA cipher object. The order of the checks
 * sets the order of the parts in the encoded form. Unlike the JSON builders, this one lets the
 * cipher's crypto exceptions reach the caller as checked exceptions instead of rethrowing them
 * through sneakyThrow.
 */
package oona.tv.network.param;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserRegisterBodyKt {
    /**
     * Callers must catch or declare these five crypto exception types, which are listed for the
     * cipher call in the password branch.
     */
    public static final RequestBody buildUserRegisterBody(UserRegisterBody userRegisterBody)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkParameterIsNotNull(userRegisterBody, "userRegisterBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset is added unconditionally, so build() always has a part. Every other field is
        // optional and is skipped when null.
        builder.addFormDataPart("offset", String.valueOf(userRegisterBody.getCallNextOffset()));
        String firstName = userRegisterBody.getFirstName();
        if (firstName != null) {
            builder.addFormDataPart("firstName", firstName);
        }
        String lastName = userRegisterBody.getLastName();
        if (lastName != null) {
            builder.addFormDataPart("lastName", lastName);
        }
        String gender = userRegisterBody.getGender();
        if (gender != null) {
            builder.addFormDataPart("gender", gender);
        }
        String phone = userRegisterBody.getPhone();
        if (phone != null) {
            builder.addFormDataPart("phone", phone);
        }
        String email = userRegisterBody.getEmail();
        if (email != null) {
            builder.addFormDataPart("email", email);
        }
        String password = userRegisterBody.getPassword();
        // A null password skips the getRsaCipher() call entirely, so a form without a password
        // does no cipher work and omits the password part.
        if (password != null) {
            // Only the output of getRsaCipher().encrypt goes into the body. The plain password is never
            // added here.
            String encrypt = userRegisterBody.getRsaCipher().encrypt(new Object[]{password});
            builder.addFormDataPart("password", encrypt);
        }
        return (RequestBody) builder.build();
    }
}
