/*
 * Lets the user set the do-not-disturb start and stop times, saving each picker change at once in
 * HHMM form.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.os.Bundle
import android.widget.TimePicker
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils

class DoNotDisturbActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_not_disturb)
        val prefs = SharePreferenceUtils.getInstance(this)
        bind(findViewById(R.id.tpStart), prefs.dndStart) { prefs.dndStart = it }
        bind(findViewById(R.id.tpStop), prefs.dndStop) { prefs.dndStop = it }
    }

    // Shows a stored HHMM time and stores each change
    private fun bind(picker: TimePicker, time: Int, save: (Int) -> Unit) {
        picker.setIs24HourView(true)
        // Splits HHMM: 2230 gives hour 22 and minute 30, and saving reverses it, 22*100+30 = 2230.
        picker.hour = time / 100
        picker.minute = time % 100
        // Fires on every change, so each step of the picker is written to the preferences.
        picker.setOnTimeChangedListener { _, h, m -> save(h * 100 + m) }
    }
}
