/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms.analytics): only the
 * screen view builder, which builds an empty hit map for the stand-in Tracker to drop.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
