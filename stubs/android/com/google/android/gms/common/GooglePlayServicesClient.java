/*
 * Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common): only
 * the two callback interfaces a client (here LocationClient) reports its connection through.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
