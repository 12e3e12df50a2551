/*
 * Stand-in for an unknown third-party SDK whose shrunk start call the app makes as com.a.a.d.a(context)
 * (in non-debuggable builds only); its real name is not known, so the shrunk name is kept. Does nothing.
 */
package com.a.a;

import android.content.Context;

public class d {

    public static void a(Context context) {
    }
}
