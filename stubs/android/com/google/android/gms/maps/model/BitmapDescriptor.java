/*
 * Stand-in for Google Maps v2's BitmapDescriptor (com.google.android.gms.maps.model): names the
 * drawable a marker would be drawn with; the stand-in map draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
