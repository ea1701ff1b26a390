// Stand-in for com.google.android.libraries.places.api.model.Place (the Places SDK is not usable
// here): a place the autocomplete screen picked, its name and its position.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * The details a caller asks the autocomplete screen for.
     */
    public enum Field {
        ID,
        NAME,
        ADDRESS,
        LAT_LNG
    }
}
