/*
 * Stand-in for Google's ads SDK interstitial (not served by any registry here): it never loads,
 * so a.a() always says no ad is ready and a.c() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final State a = new State();
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public static final class State {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
