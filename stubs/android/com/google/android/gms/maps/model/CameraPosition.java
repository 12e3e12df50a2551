/*
 * Stand-in for Google Maps v2's CameraPosition (com.google.android.gms.maps.model): the target and
 * zoom the stand-in map's camera is at.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
