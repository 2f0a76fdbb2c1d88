// Stand-in for Audience Network's NativeAd: an ad drawn in the app's own views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

// Nothing ever loads here, so it has no content and no media.
public class NativeAd implements Ad {
    private NativeAdListener listener;
    public NativeAd(Context context, String placementId) {}
    public void setAdListener(NativeAdListener l) { listener = l; }
    public void loadAd() { AdError.noNetwork(listener, this); }
    public void downloadMedia() {}
    public void unregisterView() {}
    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickable) {}
    public boolean isAdLoaded() { return false; }
    public boolean isAdInvalidated() { return false; }
    public boolean hasCallToAction() { return false; }
    public String getAdvertiserName() { return null; }
    public String getAdBodyText() { return null; }
    public String getAdSocialContext() { return null; }
    public String getAdCallToAction() { return null; }
    public String getSponsoredTranslation() { return null; }
}
