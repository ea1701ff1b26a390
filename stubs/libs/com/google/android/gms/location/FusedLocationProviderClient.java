// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location
// needs Google Play services on the device, which this host lacks): the last position, taken from
// the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds with the newest position the platform's providers know, or with null. Throws
     * SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationServices.lastKnownLocation(context));
    }
}
