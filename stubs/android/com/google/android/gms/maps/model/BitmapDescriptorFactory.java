/*
 * Stand-in for Google Maps v2's BitmapDescriptorFactory (com.google.android.gms.maps.model): wraps a
 * drawable resource id; nothing is decoded, as the stand-in map draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
