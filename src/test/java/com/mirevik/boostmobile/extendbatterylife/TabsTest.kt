/*
 * Checks MainActivity's tabs: the battery tab's text, the app manager list, the charge history and
 * the status notification. Battery state reaches the app through ACTION_BATTERY_CHANGED intents
 * built by battery(). Sticky ones still reach receivers registered later; plain ones reach only
 * receivers already registered. tab() builds a fresh MainActivity, selects one tab and idles the
 * main looper. list() casts the shown fragment's root view to ListView, so it fails for a tab
 * whose root is some other view.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.BatteryManager.*
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Temperature is in tenths of a degree, so 305 is 30.5°C, or 30.5 × 9/5 + 32 = 86.9°F.
     */
    private fun battery(level: Int, plugged: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_PLUGGED, plugged).putExtra(EXTRA_TEMPERATURE, 305)

    private fun tab(id: Int) = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }
    private fun list(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.frame_container)!!.view as ListView
    private fun texts(a: MainActivity) = listOf(R.id.tvLevel, R.id.tvCharging, R.id.tvTemperature)
        .joinToString(" | ") { a.findViewById<TextView>(it).text }

    @Test
    fun batteryTabShowsBroadcastInBothUnits() {
        // This is sent before the activity exists, so it must be sticky for the tab to see it. AC
        // plugged must read Charging.
        context.sendStickyBroadcast(battery(57, BATTERY_PLUGGED_AC))
        val a = tab(R.id.navigation_shop)
        assertEquals("Battery: 57% | Charging | Temperature: 30.5°C", texts(a))
        // After tempFormat is set to false, a new broadcast must redraw the text in Fahrenheit.
        // Plugged 0 must read Not charging.
        SharePreferenceUtils.getInstance(context).tempFormat = false
        context.sendStickyBroadcast(battery(57, 0))
        idle()
        assertEquals("Battery: 57% | Not charging | Temperature: 86.9°F", texts(a))
    }

    @Test
    fun appManagerListsLauncherAppAndOpensItsInfo() {
        // Registers Notes as a launcher entry. Clicking its row must open the app details screen
        // for its package.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ResolveInfo().apply {
                nonLocalizedLabel = "Notes"
                activityInfo = ActivityInfo().apply { packageName = "com.example.notes"; name = "Main" }
            })
        val a = tab(R.id.navigation_app)
        val l = list(a)
        // AdapterView.performItemClick takes a view, a position and an id. The view is null here.
        l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it) == "Notes" }, 0)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:com.example.notes", started.dataString)
    }

    @Test
    fun chargePluggedAndUnpluggedAppearsInHistory() {
        // These are plain broadcasts, sent before any MainActivity exists. A receiver living
        // outside the activity must therefore record plugging in at 20% and unplugging at 80% as
        // one history entry.
        context.sendBroadcast(battery(20, BATTERY_PLUGGED_USB))
        context.sendBroadcast(battery(80, 0))
        idle()
        val l = list(tab(R.id.navigation_gifts))
        assertEquals(1, l.count)
        // Only the text after the first ': ' is compared, leaving the label before it unchecked.
        assertEquals("20% → 80%", l.adapter.getItem(0).toString().substringAfter(": "))
    }

    @Test
    fun settingsShowRefreshAndRemoveNotification() {
        // Starts with the notification off, so the first click turns it on.
        SharePreferenceUtils.getInstance(context).notification = false
        context.sendStickyBroadcast(battery(57, 0))
        val a = tab(R.id.navigation_cart)
        // Clicks a row, idles, and returns the text of each notification currently posted. An
        // empty list means the notification was removed.
        fun click(id: Int): List<String?> {
            a.findViewById<View>(id).performClick()
            idle()
            return shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
                .map { it.extras.getString(Notification.EXTRA_TEXT) }
        }
        // The notification must show 30.5°C, switch to 86.9°F after the unit row is clicked, and
        // disappear when the notification row is clicked again.
        assertEquals(listOf("Temperature: 30.5°C"), click(R.id.lrEnableNotification))
        assertEquals(listOf("Temperature: 86.9°F"), click(R.id.lrTemperture))
        assertEquals(listOf<String>(), click(R.id.lrEnableNotification))
    }
}
