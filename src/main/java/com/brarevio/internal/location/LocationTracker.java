/*
 * Tracks device location through LocationManager for the host SDK. startUpdates reads throttling
 * values from preferences, picks a provider from the granted permissions, seeds lastLocation with
 * the last known fix and registers this object as the listener. onLocationChanged then replaces
 * lastLocation, getLastLocation and getCountryCode read it, and stopUpdates unregisters.
 * locationManager is assigned only in startUpdates, so stopUpdates does nothing unless updates
 * were started with a permission granted.
 */
package com.brarevio.internal.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.brarevio.internal.SdkContext;
import com.brarevio.internal.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationTracker implements LocationListener, LocationSource {

    private final String TAG = LocationTracker.class.getSimpleName();

    private SdkContext host;
    /**
     * Shared between the listener callback and the getters; null until startUpdates finds a last
     * known fix or an update arrives.
     */
    private Location lastLocation;
    private LocationManager locationManager;

    public LocationTracker(SdkContext host) {
        this.host = host;
        this.lastLocation = null;
    }

    private boolean hasFineLocationPermission() {
        return ActivityCompat.checkSelfPermission(host.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCoarseLocationPermission() {
        return ActivityCompat.checkSelfPermission(host.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fine permission selects the passive provider, coarse permission alone selects the network
     * provider, and null means neither permission is held.
     */
    private String getBestProvider() {
        if (hasFineLocationPermission()) {
            return LocationManager.PASSIVE_PROVIDER;
        } else if (hasCoarseLocationPermission()) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    @Override
    @SuppressLint("MissingPermission") // permissions are checked below before requesting updates.
    public void startUpdates() {

        // Defaults are 35000 ms and 100 metres when the preferences hold no values.
        Long minUpdateTime = host.getPrefs().getLong("dlm.min_update_time",35000L);
        float minUpdateDistance = host.getPrefs().getFloat("dlm.min_update_distance", 100.0F);

        // In this branch locationManager is never assigned, so a later stopUpdates call has
        // nothing to remove.
        if (!hasCoarseLocationPermission() && !hasFineLocationPermission()) {
            Logger.logWarn(TAG, "Location permission not granted.");
        } else {
            String bestProvider;
            bestProvider = getBestProvider();
            locationManager = (LocationManager) host.getContext().getSystemService(Context.LOCATION_SERVICE);

            if (bestProvider != null && locationManager != null) {
                // Gives getLastLocation a value before the first callback; it can still be null if
                // the provider has no cached fix.
                lastLocation = locationManager.getLastKnownLocation(bestProvider);

                // start the listener to track the location updates.
                locationManager.requestLocationUpdates(bestProvider,
                        minUpdateTime,
                        minUpdateDistance, this);
            } else {
                Logger.logWarn(TAG, "Location not enabled.");
            }
        }
    }

    @Override
    public void stopUpdates() {
        // Removal is attempted only after startUpdates assigned the manager and while a location
        // permission is still held.
        if (locationManager != null && (hasFineLocationPermission() || hasCoarseLocationPermission())) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Retrieve the last location recorded by this tracker. Updates are only received
     * after {@link #startUpdates()} has been called.
     *
     * @return a location object containing the most recent known location.
     */
    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public String getCountryCode() {
        // Reverse-geocodes lastLocation on every call, which is a blocking lookup. It returns null
        // when there is no lastLocation, on an I/O failure or when nothing matches.
        final Location location = lastLocation;
        if (location == null) {
            return null;
        }
        final Geocoder geocoder = new Geocoder(host.getContext(), Locale.getDefault());
        try {
            // Asks for at most one address, and its country code is taken as the answer.
            final List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (!addresses.isEmpty()) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public void onLocationChanged (Location location) {
        // Without an explicit looper, callbacks arrive on the looper of the thread that called
        // startUpdates.
        lastLocation = location;
    }

    /**
     * Provider and status changes are ignored; only new fixes update state.
     */
    @Override
    public void onProviderDisabled (String provider) {
    }

    @Override
    public void onProviderEnabled (String provider)	{
    }

    @Override
    public void onStatusChanged (String provider, int status, Bundle extras) {
    }
}
