/*
 * Shows a fast-charge switch backed by the stored setting; turning it on also puts system
 * brightness on manual at a low fixed level.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.widget.SwitchCompat
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils

class ChargeSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_setting)
        val sw = findViewById<SwitchCompat>(R.id.swFastCharge)
        // Set before the listener is attached, so restoring the saved state does not touch
        // brightness.
        sw.isChecked = SharePreferenceUtils.getInstance(this).fastCharge
        sw.setOnCheckedChangeListener { _, on ->
            SharePreferenceUtils.getInstance(this).fastCharge = on
            if (on) {
                // A dim screen draws less power while charging
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            }
        }
    }
}
