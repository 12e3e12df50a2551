/*
 * Stand-in for Google Maps v2's MapFragment (com.google.android.gms.maps), placed in a layout with
 * <fragment android:name="com.google.android.gms.maps.MapFragment">. Its view is a blank FrameLayout
 * (no map is rendered); getMap() answers the stand-in GoogleMap that keeps markers and camera.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
