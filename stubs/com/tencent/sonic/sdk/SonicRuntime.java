// Stand-in for VasSonic's SonicRuntime (com.tencent.sonic.sdk), a library no registry serves: the
// app-side runtime handed to SonicEngine.createInstance. The stand-in engine asks it for nothing
// but the context, so a subclass only needs a constructor passing a Context to super.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
