// Stand-in for the InMobi SDK entry point, under the obfuscated name the code uses (com.c.f.a_2 =
// InMobiSdk): init with the account id and consent, and the user's gender and age for targeting.
package com.c.f;

import android.content.Context;

import org.json.JSONObject;

public class a_2 {

    /** Gender. */
    public enum a_3 {
        MALE,
        FEMALE
    }

    private static String accountId;
    private static JSONObject consent;
    private static a_3 gender;
    private static int age;

    /** Init. */
    public static void a(Context context, String accountId, JSONObject consent) {
        a_2.accountId = accountId;
        a_2.consent = consent;
    }

    /** Set gender. */
    public static void a(a_3 gender) {
        a_2.gender = gender;
    }

    /** Set age. */
    public static void a(int age) {
        a_2.age = age;
    }
}
