/*
 * Collects stateless Android helpers: dp-to-pixel conversion, translate animations, color parsing,
 * soft keyboard control, screen size queries, a root check and typed access to the private
 * preferences file PREF_DEMO. That file also holds a generated uuid and the API domain and region.
 * The preference getters return the default for a null context, while the writers dereference
 * theirs. Some writers use apply, which saves asynchronously, and others use commit, which blocks
 * until written.
 */
package oona.tv.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.UUID;

public class CommonUtils {

    /**
     * Truncates the rounded float from dpToPx: at density 2.625, 10 dp gives 26.25 + 0.5 = 26.75,
     * then 26.
     */
    public static int dpToPxInt(int dp, Context context) {
        return (int) dpToPx(dp, context);
    }

    /**
     * The added 0.5 makes truncating callers round to the nearest pixel, so the float returned
     * here is half a pixel above the exact value.
     */
    public static float dpToPx(float dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density + 0.5F;
        return px;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Only X moves, and Y stays at 0 absolute. type_L1 and type_L2 are Animation position types
     * such as ABSOLUTE or RELATIVE_TO_SELF that say how L1 and L2 are read.
     */
    public static Animation createHorizontalAnimation(int duration, int type_L1, float L1, int type_L2, float L2, boolean fillAfter) {
        TranslateAnimation anim = new TranslateAnimation(type_L1, L1, type_L2, L2, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }

    /**
     * Mirror of the horizontal version: X is fixed at 0 and only the Y start and end vary.
     */
    public static Animation createVerticalAnimation(int duration, int type_T1, float T1, int type_T2, float T2, boolean fillAfter) {
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, type_T1, T1, type_T2, T2);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }

    /**
     * Accepts colors with or without a leading #, so FF0000 becomes #FF0000. Color.parseColor
     * throws IllegalArgumentException for a format it doesn't recognize.
     */
    public static int parseColor(String colorStr) {
        return colorStr.startsWith("#") ? Color.parseColor(colorStr) : Color.parseColor("#" + colorStr);
    }

    /**
     * Needs an Activity context. Any other context throws ClassCastException, which the catch logs
     * instead of rethrowing. With nothing focused, a new unattached View stands in.
     */
    public static void hideKeyboard(Context context) {
        try {
            Log.d("GlobalFunction", "Close Keyboard ");
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = new View(context);
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("GlobalFunction", "Close Keyboard Error: " + e.getMessage());
        }
    }

    /**
     * Focus is requested first so the input method targets this EditText. toggleSoftInput flips
     * the current state, so calling it while the keyboard is shown can hide it.
     */
    public static void showKeyboard(EditText editText, Activity activity) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Log.e("GlobalFunction", "Show Keyboard Error: " + e.getMessage());
        }
    }

    /**
     * A null context returns defaultValue without touching storage.
     */
    public static String getPrefString(Context context, String name, String defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getString(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Saves asynchronously with apply. Unlike the getters, a null context throws.
     */
    public static void putPrefBoolean(Context context, String name, boolean value) {
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();


    }

    public static boolean getPrefBoolean(Context context, String name, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getBoolean(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putPrefInt(Context context, String name, int value) {
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().putInt(name, value).apply();

    }

    public static int getPrefInt(Context context, String name, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getInt(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * commit writes synchronously on the calling thread, so the change is stored by the time the
     * method returns.
     */
    public static void removePref(Context context, String name) {
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().remove(name).commit();
    }

    public static void putPrefString(Context context, String name, String value) {
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }


    /**
     * Accepts 8 to 13 characters that start with 8 or with 08. For example, 081234567 passes,
     * 0712345678 fails on its second digit and 8123456 fails on length. Other characters are not
     * checked.
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (phone.length() > 1) {
            boolean isStartWith0 = Character.toString(phone.charAt(1)).equals("8");
            if (phone.equals("") || phone.length() < 8 || phone.length() > 13 || (!phone.startsWith("8") && !phone.startsWith("0")) || (phone.startsWith("0") && !Character.toString(phone.charAt(1)).equals("8"))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * getMetrics may leave out system decoration areas, unlike getRealScreenWidth.
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Returns 0 for a null context; any other context must be an Activity. getRealSize includes
     * the system bars.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getRealScreenWidth(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        Point size = new Point();
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        try {
            display.getRealSize(size);
        } catch (NoSuchMethodError e) {
            // fall back to the size without system decorations
            display.getSize(size);
        }
        return size.x;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getRealScreenHeight(Context mContext) {
        Point size = new Point();
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        try {
            display.getRealSize(size);
        } catch (NoSuchMethodError e) {
            // fall back to the size without system decorations
            display.getSize(size);
        }
        return size.y;
    }

    /**
     * A missing or empty stored value leads to a new random UUID, saved with commit. Later calls
     * return that same value until the preference is removed.
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = getPrefString(context, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            putPrefString(context, "uuid", uuid);
        }

        return uuid;
    }

    /**
     * getApiDomain returns "" until this has been saved.
     */
    public static void saveApiDomain(Context context, String domain) {
        Log.e("Testing", "saveApiDomain domain=" + domain);
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().putString("apiDomain", domain).apply();
    }

    public static void saveApiRegion(Context context, String region) {
        Log.e("Testing", "saveApiDomain region=" + region);
        context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit().putString("apiRegion", region).apply();
    }

    public static String getApiDomain(Context context) {
        if (context != null) {
            return context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getString("apiDomain", "");
        } else {
            return "";
        }
    }

    /**
     * Returns null when unset or when the context is null; AnalyticsTracker skips the user_region
     * property in that case.
     */
    public static String getApiRegion(Context context) {
        if (context != null) {
            return context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getString("apiRegion", null);
        } else {
            return null;
        }
    }

    /**
     * True when the build carries test keys or an su binary sits in one of the usual places.
     */
    public static boolean isRooted(Context context) {
        // Build.TAGS can be null, hence the check before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
