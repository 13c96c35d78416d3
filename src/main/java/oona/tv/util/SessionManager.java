/*
 * Keeps the login session in preferences: logged-in flag, access token, user id, login method and
 * a JSON copy of the profile. One shared instance holds the application context, so the Context
 * passed to later getInstance calls is ignored. saveLogin and logout both call refreshRetrofit on
 * the shared Repository after changing the stored values.
 */
package oona.tv.util;

import android.content.Context;

import com.google.gson.Gson;

import oona.tv.network.Repository;
import oona.tv.network.model.Profile;

public class SessionManager {
    private Context context;
    private static SessionManager instance;
    private SessionManager(Context context) {
        // Holding the application context lets the static instance outlive the activity that first
        // requested it.
        this.context = context.getApplicationContext();
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return CommonUtils.getPrefBoolean(context, "isLoggedIn", false);
    }

    public String getAccessToken() {
        return CommonUtils.getPrefString(context, "accessToken", null);
    }

    /**
     * The flag is set to false rather than removed. The four removed keys make their getters
     * return defaults: null token, and login method 10.
     */
    public void logout() {
        CommonUtils.putPrefBoolean(context, "isLoggedIn", false);
        CommonUtils.removePref(context, "accessToken");
        CommonUtils.removePref(context, "userId");
        CommonUtils.removePref(context, "loginMethod");
        CommonUtils.removePref(context, "userProfile");
        Repository.Companion.getInstance().refreshRetrofit();
    }

    public void saveAccessToken(String accessToken){
        CommonUtils.putPrefString(context, "accessToken", accessToken);
    }

    public void saveLogin(String accessToken, String userId, int loginMethod) {
        CommonUtils.putPrefBoolean(context, "isLoggedIn", true);
        CommonUtils.putPrefString(context, "accessToken", accessToken);
        CommonUtils.putPrefString(context, "userId", userId);
        CommonUtils.putPrefInt(context, "loginMethod", loginMethod);
        Repository.Companion.getInstance().refreshRetrofit();
    }

    public void setProfile(Profile profile) {
        CommonUtils.putPrefString(context, "userProfile", JsonUtils.toJson(profile));
    }

    /**
     * An absent profile yields a new empty Profile rather than null, so saveParentInviteCode can
     * update it directly.
     */
    public Profile getProfile() {
        String json = CommonUtils.getPrefString(context, "userProfile", "");
        if ("".equals(json)) return new Profile();
        return new Gson().fromJson(json, Profile.class);
    }

    public int getLoginMethod(){
        return CommonUtils.getPrefInt(context, "loginMethod", 10);
    }


    /**
     * Read-modify-write of the whole stored profile; the other fields are written back as they
     * were read.
     */
    public void saveParentInviteCode(String parentInviteCode) {
        Profile profile = getProfile();
        profile.setParentInviteCode(parentInviteCode);
        setProfile(profile);
    }
}
