/*
 * Robolectric tests of MainActivity's visible behaviour. They cover the splash hand-off and start
 * tab, the bottom tabs with their fragments and titles, and the drawer items with the intents they
 * start. They also cover the remove-ads icon and auto-open driven by two billing flags, the rate
 * dialog on back, and the reset of flagAds on destroy. Each test builds a fresh main screen and
 * drains the main looper before asserting.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.mirevik.boostmobile.extendbatterylife.activity.*
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * setup drives create, start and resume; idling afterwards runs anything the screen posted.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    /**
     * Writes both flags to the billing preferences before the screen reads them.
     */
    private fun flags(country: Boolean, removed: Boolean) {
        ShareUtils.putBooleanValue("COUNTRY_REMOVE_ADS", country, context)
        ShareUtils.putBooleanValue("IS_REMOVE_ADS", removed, context)
    }

    @Test
    fun splashStoresRemoteConfigFlagAndOpensMainOnBatteryTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Relies on country_remove_ads reading true in the test environment.
        assertTrue(ShareUtils.getBooleanValue("COUNTRY_REMOVE_ADS", context))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        val a = main().get()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.frame_container) is fmBatterySaveMain)
        assertEquals(R.id.navigation_shop, a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun eachTabShowsItsScreenAndTitle() {
        val a = main().get()
        for ((id, screen, title) in listOf(Triple(R.id.navigation_app, fmAppManager::class.java, R.string.app_manager),
            Triple(R.id.navigation_gifts, fmChart::class.java, R.string.title_activity_charge_history),
            Triple(R.id.navigation_cart, fmSetting::class.java, R.string.title_activity_setting),
            Triple(R.id.navigation_shop, fmBatterySaveMain::class.java, R.string.app_name))) {
            // Setting selectedItemId fires the same listener a tap would; idling lets the fragment
            // transaction commit before the lookup.
            a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
            idle()
            assertEquals(screen, a.supportFragmentManager.findFragmentById(R.id.frame_container)!!.javaClass)
            assertEquals(a.getString(title), a.findViewById<TextView>(R.id.txtTitle).text)
            // The action bar title is trimmed, so padding is tolerated there but not in txtTitle.
            assertEquals(a.getString(title), a.supportActionBar!!.title!!.trim())
        }
    }

    @Test
    fun drawerItemsOpenTheirScreenAndClose() {
        val a = main().get()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        for ((id, expected) in listOf(R.id.navJunk to CleanActivity::class.java.name, R.id.nav_cool_master to CoolActivity::class.java.name,
            R.id.nav_speed_booster to BoostActivity::class.java.name, R.id.nav_policy to a.getString(R.string.link_policy),
            R.id.nav_send to "mailto:" + a.getString(R.string.email_feedback), R.id.nav_share to Intent.ACTION_SEND)) {
            // Opened without animation, so every item starts from an open drawer.
            drawer.openDrawer(GravityCompat.START, false)
            a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
            // The close animation advances when the drawer is drawn, which only a screen does
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); drawer.computeScroll() }
            // nextStartedActivity removes the intent it returns, so each pass sees only its own
            // item's start.
            val started = shadowOf(a).nextStartedActivity
            assertTrue(expected in listOf(started.component?.className, started.dataString, started.action))
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
    }

    @Test
    fun removeAdsIconAndAutoOpenFollowTheTwoFlags() {
        // The offer appears only when the country flag is set and ads are not removed. In all
        // three cases a click on the icon still opens RemoveAdsActivity, even when it is hidden.
        for ((country, removed) in listOf(true to false, true to true, false to false)) {
            flags(country, removed)
            val a = main().get()
            val offered = country && !removed
            // Being offered means the screen opens the remove-ads screen by itself at start.
            assertEquals(offered, shadowOf(a).nextStartedActivity?.component?.className == RemoveAdsActivity::class.java.name)
            val icon = a.findViewById<View>(R.id.imgRemoveAds)
            assertEquals(if (offered) View.VISIBLE else View.GONE, icon.visibility)
            icon.performClick()
            assertEquals(RemoveAdsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun backShowsRateDialogWhoseExitLeavesTheApp() {
        val a = main().get()
        // Back does not leave at once; it shows a dialog whose negative button finishes the
        // screen.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun destroyingMainResetsAdsFlag() {
        val settings = context.getSharedPreferences("settings", 0)
        // commit writes synchronously, so true is in place before the screen is built.
        settings.edit().putBoolean("flagAds", true).commit()
        main().destroy()
        assertFalse(settings.getBoolean("flagAds", true))
    }
}
