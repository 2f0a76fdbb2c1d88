/*
 * Robolectric tests of AdsClass on a CleanActivity screen. A banner whose first ad load fails is
 * expected to leave an AdMob AdView in the container with every ad container hidden. The
 * IS_REMOVE_ADS flag is expected to stop ads entirely.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.mirevik.boostmobile.extendbatterylife.activity.CleanActivity
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.utilsb.AdsClass
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsClassTest {
    /**
     * Setting up CleanActivity also runs its cache-clearing work and its ad calls.
     */
    private val activity = Robolectric.buildActivity(CleanActivity::class.java).setup().get()
    private val container = FrameLayout(activity)

    @Test
    fun failedFacebookLoadsFallBackToAdmob() {
        AdsClass.showBannerFacebook(activity, container)
        // Runs the queued main-thread work so the failed load and its fallback finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(container.getChildAt(0) is com.google.android.gms.ads.AdView)
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.native_ad_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutAdmob).visibility)
    }

    @Test
    fun removedAdsHideTheContainers() {
        ShareUtils.putBooleanValue("IS_REMOVE_ADS", true, activity)
        AdsClass.showBannerFacebook(activity, container)
        AdsClass.showNativeFan(activity)
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.native_ad_container).visibility)
        // With ads removed, nothing at all is added to the container.
        assertEquals(0, container.childCount)
    }
}
