// Stand-in for Audience Network's AdView: a banner view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;
    public AdView(Context context, String placementId, AdSize size) { super(context); }
    public void setAdListener(AdListener l) { listener = l; }
    public void loadAd() { AdError.noNetwork(listener, this); }
}
