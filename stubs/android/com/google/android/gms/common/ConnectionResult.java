/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), compiled with
 * the app because Play services cannot be had here. It only carries the SUCCESS status code the app
 * compares against; the stand-in never reports a failed connection.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
