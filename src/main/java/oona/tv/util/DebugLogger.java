/*
 * Writes info-level log lines tagged with the simple class name of the Activity or Application it
 * was built from; every line passes through log, whose flag is a constant false, so as written
 * nothing reaches the log.
 */
package oona.tv.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class DebugLogger {
    private final boolean enabled = false;

    private Context context;

    public static DebugLogger from(Context context) {
        return new DebugLogger(context);
    }

    public DebugLogger(Context context) {
        this.context = context;
    }

    public void logWithClassName(String log) {
        // An Activity or Application supplies the tag; any other context leaves it null.
        String className = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            className = activity.getClass().getSimpleName();
        } else if (context instanceof Application) {
            Application application = (Application) context;
            className = application.getClass().getSimpleName();
        }

        log(className, log);
    }

    public void log(String className, String log) {
        if (!enabled) return;

        Log.i(className, log);
    }
}
