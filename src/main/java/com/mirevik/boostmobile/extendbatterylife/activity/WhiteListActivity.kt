/*
 * Lets the user tick launcher apps to keep on the white list that killBackgroundApps skips; each
 * tick or untick is saved at once.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

class WhiteListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = SharePreferenceUtils.getInstance(this)
        // One row per package, since a package can have several launcher entries; the row index is
        // the index into apps.
        val apps = Utils.launchableApps(this).distinctBy { it.activityInfo.packageName }
        val list = ListView(this)
        list.id = android.R.id.list
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, apps.map { it.loadLabel(packageManager) })
        val white = prefs.whiteList
        apps.forEachIndexed { i, app -> list.setItemChecked(i, app.activityInfo.packageName in white) }
        list.setOnItemClickListener { _, _, i, _ ->
            val set = prefs.whiteList
            val pkg = apps[i].activityInfo.packageName
            if (list.isItemChecked(i)) set.add(pkg) else set.remove(pkg)
            prefs.whiteList = set
        }
        setContentView(list)
    }
}
