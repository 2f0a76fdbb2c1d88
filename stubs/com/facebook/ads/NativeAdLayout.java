// Stand-in for Audience Network's NativeAdLayout: the container of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context c) { super(c); }
    public NativeAdLayout(Context c, AttributeSet a) { super(c, a); }
}
