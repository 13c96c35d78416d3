package oona.tv.util;

import com.oonatv.mobile.R;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private com.google.firebase.remoteconfig.a_2 remoteConfig = com.google.firebase.remoteconfig.a_2.a();

    /**
     * Runs once per process, on the first getInstance call, and starts a fetch with no listener.
     */
    private RemoteConfigManager() {
        remoteConfig.a(new com.google.firebase.remoteconfig.j.a_2()
                .a(false)
                .a());
        remoteConfig.a(R.xml.firebase_remote_config);
        fetchConfig(null);
    }

    /**
     * Created lazily on first use; later calls return the same instance.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private void onFetchComplete(com.google.android.gms.e.h_2<Void> task) {
        if (task.b()) {
            remoteConfig.b();
        }
    }

    private void fetchConfig(com.google.android.gms.e.c_2<Void> onCompeteListener) {
        // Cache lifetime is in seconds, 3600 by default.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // When the settings flag is enabled, cacheExpiration is 0 so each fetch
        // retrieves values from the service.
        if (remoteConfig.c().a().a()) {
            cacheExpiration = 0;
        }

        com.google.android.gms.e.h_2<Void> fetchTask = remoteConfig.a(cacheExpiration)
                .a((task) -> {
                    onFetchComplete(task);
                });
        // The listener is optional. The internal completion handler is always attached first, and
        // the caller's listener is added after it.
        if (onCompeteListener != null) {
            fetchTask.a(onCompeteListener);
        }
    }

    public void fetchRemoteConfig(com.google.android.gms.e.c_2<Void> onCompeteListener) {
        fetchConfig(onCompeteListener);
    }

    /**
     * The feature name is passed through unchanged as the config key.
     */
    public boolean isFeatureEnabled(String featureName) {
        return remoteConfig.a(featureName);
    }
}
