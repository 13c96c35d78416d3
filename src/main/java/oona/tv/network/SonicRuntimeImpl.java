package oona.tv.network;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app side of the Sonic engine, created once with the application context.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}
