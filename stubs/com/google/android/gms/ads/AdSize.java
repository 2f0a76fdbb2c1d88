// Stand-in for Google Mobile Ads' AdSize: the sizes the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(), SMART_BANNER = new AdSize();
    private AdSize() {}
}
