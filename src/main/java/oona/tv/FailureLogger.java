/*
 * Shared task failure listener that prints the exception's stack trace and reports it to
 * Crashlytics as a non-fatal exception.
 */
package oona.tv;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;

final class FailureLogger implements OnFailureListener {
    public static final FailureLogger INSTANCE = new FailureLogger();

    FailureLogger() {
    }

    @Override
    public final void onFailure(Exception exc) {
        exc.printStackTrace();
        Crashlytics.logException(exc);
    }
}
