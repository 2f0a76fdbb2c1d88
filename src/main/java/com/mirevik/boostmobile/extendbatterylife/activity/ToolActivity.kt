package com.mirevik.boostmobile.extendbatterylife.activity

import android.os.Bundle
import android.widget.TextView
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.utilsb.AdsClass

// The shared screen of the drawer's tools: does the work and shows its result, with the ads
abstract class ToolActivity(private val titleId: Int) : BaseActivity() {
    abstract fun work(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool)
        findViewById<TextView>(R.id.txtToolTitle).setText(titleId)
        AdsClass.showNativeFan(this)
        findViewById<TextView>(R.id.txtResult).text = work()
        AdsClass.showFullFacebookAds(this)
    }
}
