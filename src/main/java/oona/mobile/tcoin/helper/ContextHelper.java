package oona.mobile.tcoin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks a context before work that needs a live screen, such as a Glide load, which fails on a
 * destroyed activity.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * False for null and for a context belonging to a finishing or destroyed activity; any other
     * context (the application, a service) counts as valid.
     */
    public static boolean isValid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
