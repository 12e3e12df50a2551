/*
 * Stand-in for Google Maps v2's UiSettings (com.google.android.gms.maps): keeps the one setting the
 * app changes; the stand-in map draws no buttons.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
