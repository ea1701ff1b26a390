// Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps needs Google
// Play services on the device): where a map's camera points and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
