/*
 * Stand-in for Google's ads SDK listener (not served by any registry here); onAdClosed() is the
 * callback after an interstitial closes, which the stand-in never raises.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
