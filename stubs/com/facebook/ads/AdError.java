// Stand-in for Audience Network's AdError: why an ad did not load.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int code;
    private final String message;
    public AdError(int code, String message) { this.code = code; this.message = message; }
    public int getErrorCode() { return code; }
    public String getErrorMessage() { return message; }

    // Every load fails later on the main thread: there is no ad network here.
    static void noNetwork(AdListener l, Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> l.onError(ad, new AdError(1000, "no network")));
    }
}
