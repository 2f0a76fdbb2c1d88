// Stand-in for Audience Network's InterstitialAd: a full-screen ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    public InterstitialAd(Context context, String placementId) {}
    public void setAdListener(InterstitialAdListener l) { listener = l; }
    public void loadAd() { AdError.noNetwork(listener, this); }
    // Nothing ever loads, so nothing is shown.
    public boolean show() { return false; }
}
