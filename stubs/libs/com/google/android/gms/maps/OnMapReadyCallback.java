// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps needs Google Play
// services on the device): told when a SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
