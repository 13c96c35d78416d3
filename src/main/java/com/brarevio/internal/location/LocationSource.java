/*
 * Contract for toggling location updates and reading the latest fix and country code.
 */
package com.brarevio.internal.location;

import android.location.Location;

public interface LocationSource {
    void startUpdates();
    void stopUpdates();
    Location getLastLocation();
    String getCountryCode();
}
