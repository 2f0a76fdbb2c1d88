// Stand-in for Google Mobile Ads' LoadAdError: a failed load (there is only one reason here: no network).
package com.google.android.gms.ads;

public class LoadAdError {
}
