/*
 * Application class that, at process start, creates the notification channel on Android O and
 * later, registers BatteryNotification, initialises the Audience Network SDK and sets up Firebase
 * Remote Config. The Remote Config instance is stored in the RemoteConfigs singleton before
 * defaults are loaded and a fetch starts, so other code reads it through that holder.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.multidex.MultiDexApplication
import com.mirevik.boostmobile.extendbatterylife.billingUtils.RemoteConfigs
import com.mirevik.boostmobile.extendbatterylife.utilsb.BatteryNotification
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class App : MultiDexApplication() {
    companion object{
        /**
         * Creates the channel with id notification_channel_id. Its importance ends as
         * IMPORTANCE_HIGH because the setter replaces the constructor's low value. There is no
         * version check here, so callers must guard it.
         */
        fun createChanelID(mContext: Context) {
            try {
                val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val name: CharSequence = mContext.getString(R.string.app_name)
                val description = mContext.getString(R.string.app_name)
                val mChannel = NotificationChannel("notification_channel_id", name, NotificationManager.IMPORTANCE_LOW)
                mChannel.importance = NotificationManager.IMPORTANCE_HIGH
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.lightColor = Color.RED
                mChannel.enableVibration(true)
                mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                notificationManager.createNotificationChannel(mChannel)
            } catch (e: Exception) {
            }
        }
    }
    override fun onCreate() {
        super.onCreate()
        
        // NotificationChannel exists only from API 26, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChanelID(this)
        }
        BatteryNotification.register(this)
        AudienceNetworkAds.initialize(this)
        
        //Initial Remote Config
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        RemoteConfigs.getInstance().config = mFirebaseRemoteConfig
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config)
        // A minimum fetch interval of zero asks the server on every launch; only on success does
        // fetchAndActivate run to make the fetched values active.
        mFirebaseRemoteConfig.fetch(0)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    RemoteConfigs.getInstance().config.fetchAndActivate()
                }
            }
    }
}
