package oona.tv.network.param;

import g.f.b.j;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.ab;
import okhttp3.w;

public final class UserRegisterBodyKt {
    /**
     * The cipher exceptions are declared as checked, so every caller must catch or rethrow them.
     */
    public static final ab buildUserRegisterBody(UserRegisterBody userRegisterBody)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        j.b(userRegisterBody, "userRegisterBody");
        w.a_2 builder = new w.a_2().a(w.e);
        // offset is always sent, even when every other field below is null and skipped.
        builder.a("offset", String.valueOf(userRegisterBody.getCallNextOffset()));
        String firstName = userRegisterBody.getFirstName();
        if (firstName != null) {
            builder.a("firstName", firstName);
        }
        String lastName = userRegisterBody.getLastName();
        if (lastName != null) {
            builder.a("lastName", lastName);
        }
        String gender = userRegisterBody.getGender();
        if (gender != null) {
            builder.a("gender", gender);
        }
        String phone = userRegisterBody.getPhone();
        if (phone != null) {
            builder.a("phone", phone);
        }
        String email = userRegisterBody.getEmail();
        if (email != null) {
            builder.a("email", email);
        }
        String password = userRegisterBody.getPassword();
        if (password != null) {
            // Only the output of getRsaCipher().a goes into the body. The plain password is never
            // added here.
            String encrypt = userRegisterBody.getRsaCipher().a(new Object[]{password});
            builder.a("password", encrypt);
        }
        return (ab) builder.a();
    }
}
