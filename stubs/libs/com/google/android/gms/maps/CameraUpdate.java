// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps needs Google Play
// services on the device): the camera position a GoogleMap moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
