/*
 * Main battery tab showing level, charging state and temperature. They are refreshed from battery
 * broadcasts while the fragment is resumed, and AdsClass is asked for its native ad once the view
 * exists.
 */
package com.mirevik.boostmobile.extendbatterylife.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.AdsClass
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

class fmBatterySaveMain : Fragment() {
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast can arrive when there is no view, and it is dropped then.
            val v = view ?: return
            v.findViewById<TextView>(R.id.tvLevel).text = getString(R.string.tabs_level, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0))
            v.findViewById<TextView>(R.id.tvCharging).setText(
                if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) R.string.tabs_charging else R.string.tabs_not_charging)
            v.findViewById<TextView>(R.id.tvTemperature).text = getString(R.string.tabs_temperature,
                Utils.formatTemperature(context, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_battery_save_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AdsClass.showNativeFanFragment(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest state at once and
        // the texts fill on resume.
        requireActivity().registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        requireActivity().unregisterReceiver(batteryReceiver)
    }
}
