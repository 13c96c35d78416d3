/*
 * Wraps Firebase Remote Config in a lazily created singleton. The first getInstance call turns
 * developer mode off, loads defaults from an XML resource and starts a fetch, and a successful
 * fetch is then activated. isFeatureEnabled reads a boolean from the values active at call time,
 * so reads before activation see the defaults. fetchRemoteConfig starts another fetch and can
 * notify the caller when it finishes.
 */
package oona.tv.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.oonatv.mobile.R;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    private RemoteConfigManager() {
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
        remoteConfig.setDefaults(R.xml.firebase_remote_config);
        fetchConfig(null);
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private void onFetchComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            remoteConfig.activateFetched();
        }
    }

    private void fetchConfig(OnCompleteListener<Void> onCompeteListener) {
        // With developer mode off, as the constructor sets it, fetched values are cached for an
        // hour and fetches within that window reuse them.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // When the settings flag is enabled, cacheExpiration is 0 so each fetch
        // retrieves values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        Task<Void> fetchTask = remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener((task) -> {
                    onFetchComplete(task);
                });
        if (onCompeteListener != null) {
            fetchTask.addOnCompleteListener(onCompeteListener);
        }
    }

    public void fetchRemoteConfig(OnCompleteListener<Void> onCompeteListener) {
        fetchConfig(onCompeteListener);
    }

    public boolean isFeatureEnabled(String featureName) {
        return remoteConfig.getBoolean(featureName);
    }
}
