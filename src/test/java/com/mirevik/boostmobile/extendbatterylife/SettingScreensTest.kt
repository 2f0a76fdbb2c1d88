/*
 * Drives the settings tab of MainActivity under Robolectric. Each test taps a row, takes the
 * activity that the tap started, and builds that screen itself to act on it. It then checks the
 * effect in preferences, system settings, the app list or MainActivity's own views. JUnit makes a
 * new instance per test, so each test gets its own MainActivity from the controller field.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.app.Activity
import android.app.AppOpsManager
import android.content.*
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.provider.Settings.System.*
import android.view.View
import android.widget.*
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mirevik.boostmobile.extendbatterylife.utilsb.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()

    // Taps a row of the settings tab and returns the screen it starts
    private fun tap(row: Int): Intent {
        // Selecting navigation_cart shows the settings tab. Idling the main looper runs any work
        // the switch posted before the row is looked up.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_cart
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(row).performClick()
        // This takes one recorded started intent off the shadow, or null if the click started
        // nothing.
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Builds the screen named by the intent's component and hands it the intent so it sees the
     * extras. An intent with no component makes !! throw.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * The fast-charge test sets this app op to MODE_ERRORED and then MODE_ALLOWED, for this app's
     * uid and package, to reach each outcome of the row's permission checks.
     */
    private fun writeSettings(mode: Int) = shadowOf(main.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, mode)

    @Test
    fun fastChargeNeedsBothPermissionsAndDimsTheScreen() {
        // With no overlay permission the tap must open the overlay permission screen. Only once
        // overlay and write-settings are both granted does it open the fast-charge screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, tap(R.id.lrFastCharge).action)
        ShadowSettings.setCanDrawOverlays(true)
        writeSettings(AppOpsManager.MODE_ERRORED)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, tap(R.id.lrFastCharge).action)
        writeSettings(AppOpsManager.MODE_ALLOWED)
        val charge = open(tap(R.id.lrFastCharge))
        // Turning the switch on must store the flag, set brightness to manual mode and set the
        // level to 20.
        charge.findViewById<SwitchCompat>(R.id.swFastCharge).performClick()
        assertTrue(SharePreferenceUtils.getInstance(main).fastCharge)
        assertEquals(SCREEN_BRIGHTNESS_MODE_MANUAL, getInt(main.contentResolver, SCREEN_BRIGHTNESS_MODE))
        assertEquals(20, getInt(main.contentResolver, SCREEN_BRIGHTNESS))
    }

    @Test
    fun checkedAppIsStoredAndSkipped() {
        // Registers one launcher activity so the app sees one more app. Once its package is on the
        // white list, killBackgroundApps must count one fewer than before.
        val game = ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(main.packageManager).addActivityIfNotPresent(game)
        shadowOf(main.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val before = Utils.killBackgroundApps(main)
        val list = open(tap(R.id.lrIngoreList)).findViewById<ListView>(android.R.id.list)
        // The list items are class names, so the row is found by comparing each item to
        // game.className; first throws if none matches.
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it) == game.className })
        assertEquals(setOf(game.packageName), SharePreferenceUtils.getInstance(main).whiteList)
        assertEquals(before - 1, Utils.killBackgroundApps(main))
    }

    @Test
    fun pickedLanguageRestartsMainInIt() {
        val intent = tap(R.id.lrLanguage)
        val language = open(intent)
        // Picks item 1, then replays the language screen's result code into MainActivity. Both
        // must finish, and the restarted MainActivity must have Spanish as its first locale.
        shadowOf(language.findViewById<ListView>(android.R.id.list)).performItemClick(1)
        shadowOf(main).receiveResult(intent, shadowOf(language).resultCode, null)
        assertTrue(language.isFinishing && main.isFinishing)
        assertEquals("es", open(shadowOf(main).nextStartedActivity).resources.configuration.locales[0].language)
    }

    @Test
    fun setTimesShowInTheSettingsRow() {
        val dnd = open(tap(R.id.lrDnd))
        dnd.findViewById<TimePicker>(R.id.tpStart).apply { hour = 23; minute = 5 }
        dnd.findViewById<TimePicker>(R.id.tpStop).apply { hour = 6; minute = 30 }
        // After MainActivity pauses and resumes, the row must show both times in zero-padded
        // 24-hour form, so 23:05 and 06:30.
        controller.pause().resume()
        assertEquals("23:05 - 06:30", main.findViewById<TextView>(R.id.tvDNDDes).text.toString())
    }
}
