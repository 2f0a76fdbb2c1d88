/*
 * Charge history tab: parses the history lines that BatteryNotification stores and shows each one
 * as a formatted row.
 */
package com.mirevik.boostmobile.extendbatterylife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import java.text.DateFormat
import java.util.Date

class fmChart : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        val rows = SharePreferenceUtils.getInstance(requireContext()).chargeHistory.split("\n")
            .filter { it.isNotEmpty() }
            .map {
                // Each line holds start millis, start level and end level; "<millis>,20,85" shows
                // the start in short date-time form with 20 and 85. A line with fewer than three
                // fields throws.
                val (start, startLevel, endLevel) = it.split(",")
                getString(R.string.tabs_charge_entry, format.format(Date(start.toLong())), startLevel, endLevel)
            }
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        return list
    }
}
