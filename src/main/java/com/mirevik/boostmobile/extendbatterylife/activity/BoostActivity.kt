/*
 * Tool screen whose result reports how many background apps killBackgroundApps stopped.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

class BoostActivity : ToolActivity(R.string.tool_boost) {
    override fun work(): String = getString(R.string.tool_boost_result, Utils.killBackgroundApps(this))
}
