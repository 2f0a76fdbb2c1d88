/*
 * Lists launcher apps by label; tapping one opens the system app-details settings for its package.
 */
package com.mirevik.boostmobile.extendbatterylife.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

class fmAppManager : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Queried once when the view is built, so the list does not change while it is shown.
        val apps = Utils.launchableApps(requireContext())
        val pm = requireContext().packageManager
        val list = ListView(requireContext())
        // Labels follow the order of apps, so the clicked position indexes the right entry; an app
        // with several launcher entries appears once per entry.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, apps.map { it.loadLabel(pm) })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + apps[position].activityInfo.packageName)))
        }
        return list
    }
}
