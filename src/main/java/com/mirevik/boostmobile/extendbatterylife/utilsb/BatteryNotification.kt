/*
 * Receiver that follows battery broadcasts, logs each charge session into the stored history and
 * keeps a battery notification current. It also handles the app's own update_notification_enable
 * action. Its tracking state lives only in the instance that register creates.
 */
package com.mirevik.boostmobile.extendbatterylife.utilsb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mirevik.boostmobile.extendbatterylife.R

class BatteryNotification : BroadcastReceiver() {
    companion object {
        fun register(context: Context) {
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            filter.addAction("update_notification_enable")
            // Not exported, so other apps cannot send to it, while the system battery broadcast
            // still arrives.
            context.registerReceiver(BatteryNotification(), filter, Context.RECEIVER_NOT_EXPORTED)
        }
    }

    private var battery: Intent? = null
    /**
     * Starts at 0, so a receiver registered while charging treats its first broadcast as the start
     * of a charge.
     */
    private var plugged = 0
    private var startTime = 0L
    private var startLevel = 0

    override fun onReceive(context: Context, intent: Intent) {
        val pref = SharePreferenceUtils.getInstance(context)
        if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
            battery = intent
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val nowPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
            // Plugging in records the start; unplugging prepends "start,startLevel,endLevel", so
            // plugging at 20 and unplugging at 85 adds "…,20,85" as newest. trim drops the
            // trailing newline when the history was empty.
            if (plugged == 0 && nowPlugged != 0) {
                startTime = System.currentTimeMillis()
                startLevel = level
            } else if (plugged != 0 && nowPlugged == 0) {
                pref.chargeHistory = ("$startTime,$startLevel,$level\n" + pref.chargeHistory).trim()
            }
            plugged = nowPlugged
        }
        // Mode 1 cancels the notification and mode 0 forces it. Any other value, including an
        // absent one, shows it only when the notification setting is on.
        val mode = intent.getIntExtra("NOTIFICATION_UPDATE_MODE", -1)
        if (mode == 1) NotificationManagerCompat.from(context).cancel(1)
        else if (mode == 0 || pref.notification) show(context)
    }

    private fun show(context: Context) {
        val battery = battery ?: return
        val temperature = Utils.formatTemperature(context, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0))
        val notification = NotificationCompat.Builder(context, "notification_channel_id")
            .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
            .setContentTitle(context.getString(R.string.tabs_level, battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)))
            .setContentText(context.getString(R.string.tabs_temperature, temperature))
            .setOnlyAlertOnce(true)
            .build()
        NotificationManagerCompat.from(context).notify(1, notification)
    }
}
