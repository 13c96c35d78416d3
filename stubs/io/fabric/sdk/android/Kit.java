// Stand-in for Fabric (io.fabric.sdk.android.Kit): a component Fabric starts, like Crashlytics.
package io.fabric.sdk.android;

public abstract class Kit {
}
