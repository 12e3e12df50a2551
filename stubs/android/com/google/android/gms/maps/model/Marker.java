/*
 * Stand-in for Google Maps v2's Marker (com.google.android.gms.maps.model): a marker the stand-in
 * map keeps, with its id and position. Nothing is drawn, so showInfoWindow shows nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final LatLng position;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        // The stand-in map has no rendering, so there is no info window to open.
    }
}
