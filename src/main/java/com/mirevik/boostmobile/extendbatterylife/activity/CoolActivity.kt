/*
 * Tool screen reporting the battery temperature and how many background apps it stopped.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

class CoolActivity : ToolActivity(R.string.tool_cool) {
    override fun work(): String {
        // A null receiver only fetches the sticky battery broadcast; if there is none, the
        // temperature falls back to 0.
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val temp = Utils.formatTemperature(this, battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0)
        return getString(R.string.tool_cool_result, temp, Utils.killBackgroundApps(this))
    }
}
