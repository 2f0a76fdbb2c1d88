/*
 * Base for the app's screens. Before resources load, it swaps in a context whose locale is the
 * stored language code. It also offers a gate that runs an action only once the app may draw over
 * other apps.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import java.util.Locale
import java.util.concurrent.Callable

open class BaseActivity : AppCompatActivity() {
    // Applies the language that LanguageActivity stored
    override fun attachBaseContext(newBase: Context) {
        val language = SharePreferenceUtils.getInstance(newBase).language
        // An empty stored code leaves the device locale in place.
        if (language.isEmpty()) {
            super.attachBaseContext(newBase)
            return
        }
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale(language))
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /**
     * Without the permission the callable is not run; the user lands on the overlay settings and
     * must start the action again.
     */
    fun checkDrawPermission(callable: Callable<Void?>) {
        if (Settings.canDrawOverlays(this)) {
            callable.call()
        } else {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        }
    }
}
