/*
 * Singleton over the Hawk store: initialize builds Hawk for a Context, and store forwards a key
 * and value to Hawk.put and returns its result.
 */
package oona.tv.storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public final class LocalStorage {
    public static final LocalStorage INSTANCE = new LocalStorage();

    private LocalStorage() {
    }

    public final void initialize(Context context) {
        Hawk.init(context).build();
    }

    public final <T> boolean store(String key, T value) {
        return Hawk.put(key, value);
    }
}
