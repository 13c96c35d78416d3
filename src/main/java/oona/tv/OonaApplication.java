/*
 * Application subclass that runs process-wide setup once in onCreate and keeps a few values in
 * static fields for the rest of the app. onCreate records the instance, maps the sans-serif family
 * names to the app's typefaces, initializes local storage and the repository, then Firebase, whose
 * instance-ID token is saved to preferences whenever it arrives. It then runs the startup
 * initializer, restores the saved language and applies it to the resources, and starts
 * Crashlytics. The Companion and the static bridge methods give access to the instance, token and
 * server time string.
 */
package oona.tv;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

import oona.tv.network.Repository;
import oona.tv.storage.LocalStorage;
import oona.tv.util.CommonUtils;
import oona.tv.util.LocaleManager;
import oona.tv.util2.FontLoader;
import oona.tv.util2.StartupInitializer;

public final class OonaApplication extends Application {
    private static OonaApplication instance;
    private static String token;
    private static String serverCurrentTime;

    public final void initFonts() {
        Context context = this;
        Typeface fontRegular = FontLoader.resolveFont(8, context);
        Typeface fontLight = FontLoader.resolveFont(4, context);
        Typeface fontCondensed = FontLoader.resolveFont(5, context);
        Typeface fontThin = FontLoader.resolveFont(6, context);
        Typeface fontMedium = FontLoader.resolveFont(7, context);
        Typeface fontBold = FontLoader.resolveFont(0, context);

        // Register the app typefaces under the sans-serif family names
        Map<String, Typeface> fontMap = new HashMap<>();
        fontMap.put("sans-serif", fontRegular);
        fontMap.put("sans-serif-light", fontLight);
        fontMap.put("sans-serif-condensed", fontCondensed);
        fontMap.put("sans-serif-thin", fontThin);
        fontMap.put("sans-serif-medium", fontMedium);
        fontMap.put("sans-serif-bold", fontBold);

        FontLoader.injectSystemFonts(fontMap);
    }

    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other setup step, so getInstance already returns this object while those
        // steps run.
        instance = this;

        initFonts();

        Context base = this;

        LocalStorage.INSTANCE.initialize(base);
        Repository.Companion.initRepository(base);

        FirebaseApp.initializeApp(base);
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // The token request is asynchronous: onCreate goes on without waiting, failures are passed
        // to FailureLogger and a result arrives later through onSuccess.
        instance.getInstanceId().addOnFailureListener(FailureLogger.INSTANCE).addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                onTokenResult(instanceIdResult);
            }

            public final void onTokenResult(InstanceIdResult instanceIdResult) {
                String firebaseToken = instanceIdResult.getToken();
                // Stored under the preference key firebaseToken; the static token field is not
                // touched here.
                CommonUtils.putPrefString(OonaApplication.this, "firebaseToken", firebaseToken);
            }
        });

        StartupInitializer.INSTANCE.initialize(base);

        LocaleManager.from(base).initLanguage();
        // Feeds the saved language back into changeLanguage, so the stored choice is the one in
        // force after initLanguage.
        LocaleManager.from(base).changeLanguage(LocaleManager.from(base).getSavedLanguage());

        Context baseContext = getBaseContext();
        Resources resources = baseContext.getResources();
        LocaleManager.applyLocale(this, resources.getConfiguration());

        // Crashlytics is registered as a Fabric kit with debug output turned off.
        Fabric.with(new Fabric.Builder(base).kits(new Kit[]{new Crashlytics()}).debuggable(false).build());

        com.h.a.c_2 build = new com.h.a.c_2.a_2(base).a();
        com.h.a.a_2.a().a(build);
    }

    // Kotlin callers reach the Companion's members through these: Kotlin reads
    // OonaApplication.Companion as the nested class, not as the field.
    public static OonaApplication getInstance() {
        return Companion.getInstance();
    }

    public static void updateServerTime(String currentTime) {
        Companion.setServerTime(currentTime);
    }

    public static String getServerCurrentTime() {
        return Companion.getServerCurrentTime();
    }

    /**
     * Holds no state of its own; each accessor reads or writes a static field of OonaApplication,
     * so values are shared process-wide and stay until overwritten.
     */
    public static final class Companion {
        private Companion() {
        }

        public final OonaApplication getInstance() {
            // Null until onCreate has run.
            return OonaApplication.instance;
        }

        public final void setToken(String str) {
            OonaApplication.token = str;
        }

        public final String getToken() {
            return OonaApplication.token;
        }

        /**
         * Stores the string as given, with no parsing; updateServerTime on the outer class
         * forwards here.
         */
        public final void setServerTime(String currentTime) {
            OonaApplication.serverCurrentTime = currentTime;
        }

        public final String getServerCurrentTime() {
            return OonaApplication.serverCurrentTime;
        }
    }
}
