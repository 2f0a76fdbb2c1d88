/*
 * Lists the supported languages by name and stores the chosen code, then returns RESULT_OK and
 * closes; BaseActivity applies the code to screens created afterwards.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils

class LanguageActivity : BaseActivity() {
    /**
     * Pairs of stored locale code and shown name; a list position is the index into this list.
     */
    private val languages = listOf("en" to "English", "es" to "Español", "fr" to "Français", "de" to "Deutsch", "vi" to "Tiếng Việt")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.id = android.R.id.list
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, languages.map { it.second })
        list.setOnItemClickListener { _, _, i, _ ->
            val prefs = SharePreferenceUtils.getInstance(this)
            prefs.language = languages[i].first
            prefs.saveLanguageChange(true)
            setResult(RESULT_OK)
            finish()
        }
        setContentView(list)
    }
}
