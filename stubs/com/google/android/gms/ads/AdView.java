// Stand-in for Google Mobile Ads' AdView: a banner view; with no ad network every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Every load fails on the main thread, whereas the real AdView requests an ad.
 */
public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context c) { super(c); }
    public AdView(Context c, AttributeSet a) { super(c, a); }

    public void setAdSize(AdSize size) {}
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener l) { adListener = l; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(new LoadAdError()));
    }
}
