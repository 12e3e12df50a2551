/*
 * Stand-in for Google Play services' LocationClient (com.google.android.gms.location), as there is
 * no device location here. It does not track the device: getLastLocation answers the location the
 * stand-in holds, which a test sets with setLastLocation; null (the default) is a device whose
 * location is off or unknown. connect() reports onConnected on the main looper, as the real client
 * answers asynchronously; it never reports a failed connection.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

    private static Location lastLocation;

    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    /**
     * Test hook: the location every client answers from now on; null reports location off/unavailable.
     */
    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before the callback runs cancels it.
                if (connected) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
