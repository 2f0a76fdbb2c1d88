package com.mirevik.boostmobile.extendbatterylife.utilsb

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings

object Utils {
    fun checkSystemWritePermission(context: Context?): Boolean = Settings.System.canWrite(context)

    fun openAndroidPermissionsMenu(context: Context?) {
        context!!.startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName)))
    }

    // Battery temperature (tenths of a degree Celsius, as the battery broadcast gives it) in the unit chosen in the settings
    fun formatTemperature(context: Context, tenths: Int): String =
        if (SharePreferenceUtils.getInstance(context).tempFormat) String.format("%.1f°C", tenths / 10f)
        else String.format("%.1f°F", tenths / 10f * 9 / 5 + 32)

    // The installed apps that have a launcher entry
    fun launchableApps(context: Context): List<ResolveInfo> = context.packageManager
        .queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)

    // Stops the background processes of the installed apps that are neither on the ignore list nor this app
    fun killBackgroundApps(context: Context): Int {
        val skip = SharePreferenceUtils.getInstance(context).whiteList + context.packageName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val apps = context.packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName !in skip }
        apps.forEach { am.killBackgroundProcesses(it.packageName) }
        return apps.size
    }
}
