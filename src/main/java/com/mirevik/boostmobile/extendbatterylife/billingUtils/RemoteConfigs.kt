/*
 * Process-wide holder for the Firebase Remote Config object; config must be assigned before it is
 * read.
 */
package com.mirevik.boostmobile.extendbatterylife.billingUtils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigs private constructor() {
    lateinit var config: FirebaseRemoteConfig

    companion object {
        private val instance = RemoteConfigs()

        fun getInstance(): RemoteConfigs = instance
    }
}
