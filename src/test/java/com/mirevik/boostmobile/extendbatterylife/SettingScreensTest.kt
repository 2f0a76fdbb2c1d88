package com.mirevik.boostmobile.extendbatterylife

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun openSettingsTab() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_cart
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Taps a settings row and returns the screen it starts
    private fun tap(row: Int): Intent {
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(row).performClick()
        idle()
        return shadowOf(main).nextStartedActivity
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun writeSettings(mode: Int) = shadowOf(main.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, mode)

    @Test
    fun fastChargeNeedsBothPermissionsAndDimsTheScreen() {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, tap(R.id.lrFastCharge).action)
        ShadowSettings.setCanDrawOverlays(true)
        writeSettings(AppOpsManager.MODE_ERRORED)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, tap(R.id.lrFastCharge).action)
        writeSettings(AppOpsManager.MODE_ALLOWED)
        val charge = open(tap(R.id.lrFastCharge))
        charge.findViewById<SwitchCompat>(R.id.swFastCharge).performClick()
        val cr = charge.contentResolver
        assertTrue(SharePreferenceUtils.getInstance(charge).fastCharge)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(20, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS))
    }

    @Test
    fun checkedAppIsStoredAndSkipped() {
        val game = ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(main.packageManager).addActivityIfNotPresent(game)
        shadowOf(main.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val before = Utils.killBackgroundApps(main)
        val list = open(tap(R.id.lrIngoreList)).findViewById<ListView>(android.R.id.list)
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it).toString() == "com.example.game" })
        assertEquals(setOf("com.example.game"), SharePreferenceUtils.getInstance(main).whiteList)
        assertEquals(before - 1, Utils.killBackgroundApps(main))
    }

    @Test
    fun pickedLanguageRestartsMainInIt() {
        val intent = tap(R.id.lrLanguage)
        val language = open(intent)
        shadowOf(language.findViewById<ListView>(android.R.id.list)).performItemClick(1)
        assertTrue(language.isFinishing)
        shadowOf(main).receiveResult(intent, shadowOf(language).resultCode, shadowOf(language).resultIntent)
        idle()
        assertTrue(main.isFinishing)
        assertEquals("es", open(shadowOf(main).nextStartedActivity).resources.configuration.locales[0].language)
    }

    @Test
    fun setTimesShowInTheSettingsRow() {
        val dnd = open(tap(R.id.lrDnd))
        dnd.findViewById<TimePicker>(R.id.tpStart).apply { hour = 23; minute = 5 }
        dnd.findViewById<TimePicker>(R.id.tpStop).apply { hour = 6; minute = 30 }
        controller.pause().resume()
        idle()
        assertEquals("23:05 - 06:30", main.findViewById<TextView>(R.id.tvDNDDes).text.toString())
    }
}
