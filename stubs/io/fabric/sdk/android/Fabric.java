// Stand-in for Fabric (io.fabric.sdk.android.Fabric): holds the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** Starts Fabric with this instance's kits; a second call keeps the first instance. */
    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                // Only stores the first instance and starts nothing, unlike Fabric, which
                // initializes each kit given to its builder when with is first called.
                singleton = fabric;
            }
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    Collections.unmodifiableList(Arrays.asList(kits)), debuggable);
        }
    }
}
