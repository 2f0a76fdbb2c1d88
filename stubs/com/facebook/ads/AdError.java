// Stand-in for Audience Network's AdError: a failed load (there is only one reason here).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    // Every load fails later on the main thread: there is no ad network here.
    static void noNetwork(AdListener l, Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> l.onError(ad, new AdError()));
    }
}
