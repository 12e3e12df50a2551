/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics): keeps the screen
 * name; send() drops the hit, nothing leaves the device.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // No network: the hit is not sent anywhere.
    }
}
