// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location
// needs Google Play services on the device): positions through a GoogleApiClient connected to
// LocationServices.API, taken from the platform's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * The newest position the platform's providers know, or null when there is none or the
     * client is not connected.
     */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Sends the platform's updates to the listener until the client disconnects. Throws
     * IllegalStateException while the client is not connected.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
