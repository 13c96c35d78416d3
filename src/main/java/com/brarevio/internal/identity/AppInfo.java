package com.brarevio.internal.identity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarevio.internal.SdkContext;

import java.util.UUID;

public class AppInfo {

    private SdkContext host;
    private ApplicationInfo applicationInfo;
    private PackageInfo packageInfo;
    private String packageName;

    /**
     * Lookup failures are only printed. applicationInfo and packageInfo then stay null, and
     * getAppLabel and getVersionName depend on them.
     */
    public AppInfo(SdkContext host) {
        this.host = host;

        packageName = "";
        try {
            PackageManager packageManager = this.host.getContext().getPackageManager();
            // This is read before the package manager calls, so packageName stays set even if they
            // throw. It is "" only when this call itself fails.
            packageName = this.host.getContext().getPackageName();
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSdkVersion() {
        return "4.4.1";
    }

    public static String getSdkName() {
        return "SpotX SDK";
    }

    /**
     * if there is an internal value stored in shared preferences, it returns that value.
     * otherwise generate a new value and store it in shared preferences for future use.
     * @return the stored or newly created uid
     */
    public String getOrCreateUid() {
        String uid = host.getPrefs().getString("app_info.uid", null);
        if ( uid == null ) {
            // create the uid.
            uid = UUID.randomUUID().toString();
            // save the uid into the shared prefs.
            SharedPreferences.Editor prefs = host.getPrefs().edit();
            prefs.putString("app_info.uid", uid);
            // apply writes in the background, and the uid is returned without waiting for the
            // write.
            prefs.apply();
        }
        return uid;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppLabel() {
        PackageManager packageManager = host.getContext().getPackageManager();
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public String getVersionName() {
        return this.packageInfo.versionName;
    }

    @Override
    public String toString() {
        // The label is fetched from the package manager on every call.
        return "AppInfo: \n" +
                "          appPkg: " + this.getPackageName() + "\n" +
                "         appName: " + this.getAppLabel() + "\n" +
                "  appVersionName: " + this.getVersionName() + "\n";
    }
}
