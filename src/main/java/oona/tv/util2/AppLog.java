/*
 * Holds a global log tag and a Logger whose methods write to Android's Log at error or info level,
 * each method guarded by isEnabled.
 */
package oona.tv.util2;

import android.util.Log;

public final class AppLog {
    public static final Logger logger = new Logger();
    private static String tag = "MEDIA_APP";

    public static final String getTag() {
        return tag;
    }

    public static final class Logger {

        /**
         * Returns false, so every Logger method returns before calling Log and nothing is written.
         */
        private final boolean isEnabled() {
            return false;
        }

        /**
         * Wraps the message in dashes with spaces, e.g. "x" becomes "----- x -----".
         */
        private final String decorate(String message) {
            String DECORATOR = "-----";
            return DECORATOR + ' ' + message + ' ' + DECORATOR;
        }

        /**
         * Uses the fixed tag API_Message, not the class tag from getTag.
         */
        public final void logError(String message) {
            if (!isEnabled())
                return;

            Log.e("API_Message", message);
        }

        public final void logErrorTagged(String tag, String message) {
            if (!isEnabled())
                return;

            Log.e(tag, String.valueOf(message));
        }

        public final void logErrorDecorated(String message) {
            if (!isEnabled())
                return;

            Log.e(AppLog.getTag(), decorate(message));
        }

        public final void logInfoTagged(String tag, String message) {
            if (!isEnabled())
                return;

            Log.i(tag, String.valueOf(message));
        }
    }
}
