/*
 * Start screen that copies the remote country_remove_ads value into the billing flag
 * COUNTRY_REMOVE_ADS, then opens the main screen and closes.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mirevik.boostmobile.extendbatterylife.MainActivity
import com.mirevik.boostmobile.extendbatterylife.billingUtils.RemoteConfigs
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RemoteConfigs.config must be assigned by now; reading an unset lateinit throws.
        ShareUtils.putBooleanValue("COUNTRY_REMOVE_ADS", RemoteConfigs.getInstance().config.getBoolean("country_remove_ads"), this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
