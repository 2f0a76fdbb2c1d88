// Stand-in for Audience Network's AdOptionsView: a native ad's choices icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) { super(context); }
}
