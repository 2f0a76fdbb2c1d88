// Stand-in for Google Mobile Ads' AdSize: width and height in dp (-1 full width, -2 auto).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250), SMART_BANNER = new AdSize(-1, -2);
    private final int width, height;
    public AdSize(int width, int height) { this.width = width; this.height = height; }
}
