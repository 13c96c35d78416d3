/*
 * A single callback that hands back an IntentBuilder once one is ready.
 */
package oona.tv.callback;

import oona.tv.navigation.IntentBuilder;

public interface IntentCallback {
    void onIntentReady(IntentBuilder intentBuilder);
}
