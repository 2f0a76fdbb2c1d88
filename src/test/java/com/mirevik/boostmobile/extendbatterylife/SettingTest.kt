/*
 * Checks the settings tab of MainActivity: its switch rows, the broadcasts some rows send, and the
 * remove-ads banner with its purchase. Each settings() call builds a new MainActivity on the same
 * application. Preferences, ShareUtils values and the static billing store therefore carry over
 * between calls within one test. emptyStore clears the store after each test so stocked products
 * and purchases do not leak into the next.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.billingUtils.SubHelper
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun prefs() = SharePreferenceUtils.getInstance(context)
    /**
     * Builds a fresh MainActivity, selects the settings tab and idles the main looper so the tab's
     * views exist when the caller looks them up.
     */
    private fun settings() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_cart
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun emptyStore() = BillingClient.clearForTest()

    @Test
    fun eachSwitchRowFlipsAndKeepsItsValue() {
        // Each triple pairs a row, the switch it shows and a reader of the stored flag. The reader
        // is a lambda so it is evaluated again after each click.
        val rows = listOf(Triple(R.id.lrEnableNotification, R.id.swEnableNotification) { prefs().notification },
            Triple(R.id.lrKillApp, R.id.swKillApp) { prefs().killApp },
            Triple(R.id.lrLowPower, R.id.swLowPower) { prefs().lowBatteryReminder },
            Triple(R.id.lrBatteryFull, R.id.swBatteryFull) { prefs().chargeFullReminder },
            Triple(R.id.lrCoolDown, R.id.swCoolDown) { prefs().coolDownReminder },
            Triple(R.id.lrBoost, R.id.swBoost) { prefs().boostReminder },
            Triple(R.id.lrTemperture, R.id.swTemp) { prefs().tempFormat })
        val a = settings()
        // Every click must invert the stored flag, and the switch must then show the new value.
        for ((row, switch, stored) in rows) {
            val before = stored()
            a.findViewById<View>(row).performClick()
            assertEquals(!before, stored())
            assertEquals(!before, a.findViewById<SwitchCompat>(switch).isChecked)
        }
        // A second MainActivity must show each switch as stored, so the values come back from
        // preferences rather than from the first screen.
        val again = settings()
        for ((_, switch, stored) in rows) assertEquals(stored(), again.findViewById<SwitchCompat>(switch).isChecked)
    }

    @Test
    fun notificationAndTemperatureRowsBroadcast() {
        val a = settings()
        // Two notification clicks and one temperature click must send three
        // update_notification_enable broadcasts with modes 1, 0 and -1. Since -1 is also the
        // default passed to getIntExtra, the last one matches whether it sends -1 or no extra at
        // all.
        a.findViewById<View>(R.id.lrEnableNotification).performClick()
        a.findViewById<View>(R.id.lrEnableNotification).performClick()
        a.findViewById<View>(R.id.lrTemperture).performClick()
        val sent = shadowOf(context).broadcastIntents.filter { it.action == "update_notification_enable" }
        assertEquals(listOf(1, 0, -1), sent.map { it.getIntExtra("NOTIFICATION_UPDATE_MODE", -1) })
    }

    @Test
    fun removeAdsBannerFollowsTheFlagsAndToastsWithNothingOnOffer() {
        // Each pair is (country allows removal, ads already removed). The banner shows only for a
        // set country flag with ads not yet removed: (false,false) and (true,true) hide it, and
        // (true,false) shows it.
        for ((country, removed) in listOf(false to false, true to true, true to false)) {
            ShareUtils.putBooleanValue("COUNTRY_REMOVE_ADS", country, context)
            ShareUtils.putBooleanValue("IS_REMOVE_ADS", removed, context)
            val banner = settings().findViewById<View>(R.id.bannerAdsSetting)
            assertEquals(if (country && !removed) View.VISIBLE else View.GONE, banner.visibility)
        }
        // With nothing stocked in the billing store, the click finds no product and must show this
        // toast.
        settings().findViewById<View>(R.id.bannerAdsSetting).performClick()
        assertEquals("Item is not available, please try again!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun purchaseFromTheBannerRemovesAdsAndHidesIt() {
        // Both the regular and the sale product are stocked, each with a purchase, so the test
        // holds whichever product the banner offers.
        BillingClient.stockForTest(SkuDetails(SubHelper.KEY_REMOVE_ADS, "$2.99"), SkuDetails(SubHelper.KEY_REMOVE_ADS_SALE, "$0.99"))
        ShareUtils.putBooleanValue("COUNTRY_REMOVE_ADS", true, context)
        val banner = settings().findViewById<View>(R.id.bannerAdsSetting)
        val bought = listOf(Purchase(SubHelper.KEY_REMOVE_ADS, "a"), Purchase(SubHelper.KEY_REMOVE_ADS_SALE, "b"))
        bought.forEach { BillingClient.stockPurchaseForTest(it) }
        banner.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase is processed on a background thread, which hands the banner to the main thread
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 seconds until some purchase is acknowledged. The next idle
        // then runs what the background thread posted.
        while (bought.none { it.isAcknowledged } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        // Only one acknowledgement is required, since either product may be the one bought.
        assertTrue(bought.any { it.isAcknowledged })
        assertEquals(View.GONE, banner.visibility)
        assertTrue(ShareUtils.getBooleanValue("IS_REMOVE_ADS", context))
    }
}
