/*
 * Robolectric tests of RemoveAdsActivity against a stocked in-memory store. They check the layout
 * and price shown, the toast when nothing is on offer, a purchase that sets IS_REMOVE_ADS and
 * restarts through the splash screen, and a run without a purchase that clears the flag. The
 * expected screen depends on whether today is in the sale window, so tests pick their button and
 * assertions from sale.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.mirevik.boostmobile.extendbatterylife.activity.SplashActivity
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.billingUtils.SubHelper
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val today = Calendar.getInstance()
    /**
     * Worked out from the device clock on each run, so the same tests check the sale layout inside
     * the window and the normal one outside it.
     */
    private val sale = today[Calendar.MONTH] == Calendar.DECEMBER && today[Calendar.DAY_OF_MONTH] in 23..28
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Stocks both products: the regular one at $2.99 and the sale one at $0.99.
     */
    private fun stockProducts() = BillingClient.stockForTest(SkuDetails(SubHelper.KEY_REMOVE_ADS, "$2.99"), SkuDetails(SubHelper.KEY_REMOVE_ADS_SALE, "$0.99"))
    private fun open() = Robolectric.buildActivity(RemoveAdsActivity::class.java).setup().get().also { idle() }
    private fun buy(a: RemoveAdsActivity) {
        a.findViewById<View>(if (sale) R.id.btnSale else R.id.imageRemoveAds).performClick()
        idle()
    }

    @After
    fun emptyStore() = BillingClient.clearForTest()

    @Test
    fun showsTheScreenOfTheDayWithPrices() {
        stockProducts()
        val a = open()
        assertEquals(if (sale) View.VISIBLE else View.GONE, a.findViewById<View>(R.id.bgXmas).visibility)
        assertEquals(if (sale) View.GONE else View.VISIBLE, a.findViewById<View>(R.id.bgRemoveAds).visibility)
        // The sale price is expected in textSale in either layout.
        assertEquals("$0.99", a.findViewById<android.widget.TextView>(R.id.textSale).text)
    }

    @Test
    fun nothingOnOfferToasts() {
        // Nothing is stocked, so the click finds no product and a toast is expected.
        buy(open())
        assertEquals("Item is not available, please try again!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun purchaseRemovesAdsAndRestartsThroughSplash() {
        stockProducts()
        BillingClient.stockPurchaseForTest(Purchase(if (sale) SubHelper.KEY_REMOVE_ADS_SALE else SubHelper.KEY_REMOVE_ADS, "token"))
        val a = open()
        // Reset after opening so the wait below sees only the value that buying writes.
        ShareUtils.putBooleanValue("IS_REMOVE_ADS", false, context)
        buy(a)
        // Polls for up to five seconds instead of idling the looper, since the write comes from
        // another thread.
        val deadline = System.currentTimeMillis() + 5000
        // The purchase is processed on a background thread
        while (!ShareUtils.getBooleanValue("IS_REMOVE_ADS", context) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(ShareUtils.getBooleanValue("IS_REMOVE_ADS", context))
        assertTrue(a.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelClearsRemovedFlag() {
        stockProducts()
        ShareUtils.putBooleanValue("IS_REMOVE_ADS", true, context)
        buy(open())
        // No purchase is stocked, so buying ends without one and the earlier true flag is expected
        // to be cleared.
        assertFalse(ShareUtils.getBooleanValue("IS_REMOVE_ADS", context))
    }
}
