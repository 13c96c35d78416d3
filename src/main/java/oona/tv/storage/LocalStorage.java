package oona.tv.storage;

import android.content.Context;

import com.e.a.g_2;

public final class LocalStorage {
    /**
     * One shared instance; the private constructor keeps others from being made.
     */
    public static final LocalStorage INSTANCE = new LocalStorage();

    private LocalStorage() {
    }

    public final void initialize(Context context) {
        g_2.a(context).g();
    }

    public final <T> boolean store(String key, T value) {
        return g_2.a(key, value);
    }
}
