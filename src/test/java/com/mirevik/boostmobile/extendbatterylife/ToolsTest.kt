/*
 * Builds each tool screen alone and compares the text in txtResult with the app's result strings.
 * Clean gets a 3000-byte cache file, boost two installed packages with one on the white list, and
 * cool a sticky battery broadcast. The result is read right after setup, so each screen must
 * finish its work by then.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.text.format.Formatter
import android.widget.TextView
import com.mirevik.boostmobile.extendbatterylife.activity.BoostActivity
import com.mirevik.boostmobile.extendbatterylife.activity.CleanActivity
import com.mirevik.boostmobile.extendbatterylife.activity.CoolActivity
import com.mirevik.boostmobile.extendbatterylife.activity.ToolActivity
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun result(c: Class<out ToolActivity>) =
        Robolectric.buildActivity(c).setup().get().findViewById<TextView>(R.id.txtResult).text.toString()

    @Test
    fun cleanDeletesCacheAndShowsFreedSize() {
        val junk = File(ctx.cacheDir, "junk").apply { writeBytes(ByteArray(3000)) }
        // The expected text formats the same 3000 bytes through Formatter, so it matches whatever
        // unit and rounding the locale gives.
        assertEquals(ctx.getString(R.string.tool_clean_result, Formatter.formatFileSize(ctx, 3000)), result(CleanActivity::class.java))
        assertFalse(junk.exists())
    }

    @Test
    fun boostStopsAppsNotIgnored() {
        for (p in listOf("a.kept", "b.stopped")) shadowOf(ctx.packageManager).installPackage(
            PackageInfo().apply { packageName = p; applicationInfo = ApplicationInfo().apply { packageName = p } })
        SharePreferenceUtils.getInstance(ctx).whiteList = setOf("a.kept")
        // Two packages are installed and a.kept is ignored, so exactly one is stopped. The shadow
        // records the package last passed to killBackgroundProcesses.
        assertEquals(ctx.getString(R.string.tool_boost_result, 1), result(BoostActivity::class.java))
        assertEquals("b.stopped", shadowOf(ctx.getSystemService(ActivityManager::class.java)).backgroundPackage)
    }

    @Test
    fun coolShowsBatteryTemperature() {
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315))
        // 315 tenths of a degree is 31.5°C. The result string takes the temperature text and a
        // number, which is 0 here.
        assertEquals(ctx.getString(R.string.tool_cool_result, "31.5°C", 0), result(CoolActivity::class.java))
    }
}
