// Stand-in for Firebase's FirebaseAnalytics: writes each event to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Events only reach logcat, where the real class sends them to Analytics.
 */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder(name);
        for (String k : params.keySet()) s.append(' ').append(k).append('=').append(params.get(k));
        Log.i("FirebaseAnalytics", s.toString());
    }
}
