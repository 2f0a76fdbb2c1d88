// Stand-in for Audience Network's AudienceNetworkAds: SDK start-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    // No ad network here, so there is nothing to set up.
    public static void initialize(Context context) {}
}
