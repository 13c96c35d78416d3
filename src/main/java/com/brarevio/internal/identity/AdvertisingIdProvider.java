/*
 * Looks up an advertising identifier and a limit-ad-tracking flag once, in a background task
 * started by the constructor, and lets the getters block until that task has finished. createTask
 * chooses one of three strategies in order: the Google Play services ad ID client when the
 * availability check passes, then the system secure settings on devices whose manufacturer matches
 * the checked string, then a random GUID kept in host preferences. The task writes the shared
 * fields advertisingId, idSource and limitAdTracking, and getAdvertisingId reads them after
 * waiting on task.get().
 */
package com.brarevio.internal.identity;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brarevio.internal.SdkContext;
import com.brarevio.internal.util.Logger;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Asynchronous Threaded Wrapper for Advertising.Id
 */
public class AdvertisingIdProvider {

    private static final String TAG = "a";

    private SdkContext host;
    /**
     * Null until the task finishes, and it stays null if the Play services lookup fails, so every
     * getter may return null.
     */
    private String advertisingId = null;
    /**
     * One of "aaid", "afaid" or "sessionid", always set in the same task step as advertisingId.
     */
    private String idSource = null;
    private boolean limitAdTracking = false;
    /**
     * Built and submitted exactly once, so later get() calls return at once without repeating the
     * lookup.
     */
    private FutureTask<Void> task = null;

    public AdvertisingIdProvider(SdkContext host) {
        this.host = host;
        this.task = createTask();
        // Running the task off the calling thread matters because
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main
        // thread.
        Executors.newCachedThreadPool().submit(task);
    }

    private void storeGuid(String guid) {
        SharedPreferences.Editor prefs = host.getPrefs().edit();
        prefs.putString("advertising_info.guid", guid);
        prefs.apply();
    }

    /**
     * Reuses the GUID stored under "advertising_info.guid", so the same value comes back across
     * runs; only the first call generates and saves one.
     */
    private String loadOrCreateGuid() {
        String guid = host.getPrefs().getString("advertising_info.guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            storeGuid(guid);
        }
        return guid;
    }

    /**
     * The first matching branch returns its task; if the availability class is missing, the
     * NoClassDefFoundError is caught and the later branches are tried.
     */
    private FutureTask<Void> createTask() {
        try {
            // a status of 0 means Google Play services are available
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(host.getContext()) == 0) {
                return new FutureTask<>(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        try {
                            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(host.getContext());
                            limitAdTracking = idInfo.isLimitAdTrackingEnabled();
                            // When tracking is limited the real ID is dropped and the persisted
                            // GUID is reported with source "sessionid".
                            if (!limitAdTracking) {
                                advertisingId = idInfo.getId();
                                idSource = "aaid";
                            } else {
                                advertisingId = loadOrCreateGuid();
                                idSource = "sessionid";
                            }
                        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                            // On any of these failures no field is assigned, so advertisingId and
                            // idSource remain null and limitAdTracking stays false.
                            Logger.info(TAG, "Google Play Services Not Found!");
                        }


                        return null;
                    }
                });
            }
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, "Google Api Availability Not Found!");
        }
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            return new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ContentResolver cr = host.getContext().getContentResolver();
                    // A missing setting yields -1, which falls into the default branch: GUID with
                    // limitAdTracking false, whereas 1 gives the GUID with limitAdTracking true.
                    switch (Settings.Secure.getInt(cr, "limit_ad_tracking", -1)) {
                        case 0:
                            advertisingId = Settings.Secure.getString(cr, "advertising_id");
                            idSource = "afaid";
                            limitAdTracking = false;
                            break;
                        case 1:
                            advertisingId = loadOrCreateGuid();
                            idSource = "sessionid";
                            limitAdTracking = true;
                            break;
                        default:
                            advertisingId = loadOrCreateGuid();
                            idSource = "sessionid";
                            limitAdTracking = false;
                            break;
                    }
                    return null;
                }
            });
        }
        // Used when neither platform source applies, so the result is always the persisted GUID.
        return new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                advertisingId = loadOrCreateGuid();
                idSource = "sessionid";
                limitAdTracking = false;
                return null;
            }
        });
    }

    /**
     * Returns the cached value when present; otherwise waits for the task and reads the field
     * again, logging and returning null if waiting is interrupted or the task threw.
     */
    public String getAdvertisingId() {
        if (advertisingId != null) {
            return advertisingId;
        } else {
            String errorMessage = "AdvertisingInfo.Info.getInfo() ";
            try {
                // Blocks the calling thread until the background lookup completes.
                task.get();
                if (advertisingId != null) {
                    return advertisingId;
                } else {
                    return null;
                }
            } catch (InterruptedException e) {
                errorMessage += "Interrupted: %s";
                errorMessage = String.format(errorMessage, e.getMessage());
            } catch (ExecutionException e) {
                errorMessage += "Execution Exception: %s";
                errorMessage = String.format(errorMessage, e.getMessage());
            } catch (Exception e) {
                errorMessage += "Exception: %s";
                errorMessage = String.format(errorMessage, e.getMessage());
            }
            Logger.error(TAG, errorMessage);

            return null;
        }
    }

    public boolean isLimitAdTrackingEnabled() {
        // Called only to wait for the task; its return value is ignored because the flag is read
        // directly afterwards.
        getAdvertisingId();
        return limitAdTracking;
    }

    public String getIdSource() {
        getAdvertisingId();
        return idSource;
    }
}
