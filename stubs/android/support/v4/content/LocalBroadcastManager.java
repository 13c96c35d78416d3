// Stand-in for the old support library's LocalBroadcastManager (com.android.support, left out: it clashes with androidx).
// Facebook 5.15.3 calls it (access-token and profile changes); this one hands each call to androidx's
// LocalBroadcastManager, the same class under its new name.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final androidx.localbroadcastmanager.content.LocalBroadcastManager target;

    private LocalBroadcastManager(Context context) {
        target = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null || instance.target != androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)) {
            instance = new LocalBroadcastManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        target.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        target.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return target.sendBroadcast(intent);
    }
}
