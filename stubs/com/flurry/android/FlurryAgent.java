/*
 * Stand-in for the Flurry analytics SDK (the one served lacks onStartSession(Context, String); see
 * the README). Sessions are neither recorded nor sent.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
