/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves (see the README). No ad server
 * exists here, so no ad ever loads and no listener is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
