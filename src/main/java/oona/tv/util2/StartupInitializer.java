package oona.tv.util2;

import android.content.Context;
import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide setup run once from the application's onCreate. Network requests are RxJava
 * subscriptions that screens cancel (Request.unsubscribe); an error that arrives after that has
 * no subscriber left, and RxJava's default would rethrow it and end the process. It is logged
 * instead; any other error still goes to the thread's uncaught-exception handler.
 */
public final class StartupInitializer {
    public static final StartupInitializer INSTANCE = new StartupInitializer();

    private StartupInitializer() {
    }

    public final void initialize(Context context) {
        RxJavaPlugins.setErrorHandler(error -> {
            if (error instanceof UndeliverableException) {
                Log.w(AppLog.getTag(), "Error after the request was cancelled", error.getCause());
                return;
            }
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
        });
    }
}
