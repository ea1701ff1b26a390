// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps needs Google Play
// services on the device): a marker a GoogleMap keeps, with its position, title and drag setting.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private final boolean draggable;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * The stand-in map draws nothing, so there is no info window to show.
     */
    public void showInfoWindow() {
    }
}
