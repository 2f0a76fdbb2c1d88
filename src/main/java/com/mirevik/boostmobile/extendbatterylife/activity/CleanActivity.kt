/*
 * Tool screen that empties the internal and external cache folders and reports the freed size.
 */
package com.mirevik.boostmobile.extendbatterylife.activity

import android.text.format.Formatter
import com.mirevik.boostmobile.extendbatterylife.R

class CleanActivity : ToolActivity(R.string.tool_clean) {
    // Deletes everything in the cache folders and reports the bytes freed
    override fun work(): String {
        var freed = 0L
        listOfNotNull(cacheDir, externalCacheDir).flatMap { it.listFiles()!!.asList() }.forEach { f ->
            freed += f.walk().filter { it.isFile }.sumOf { it.length() }
            f.deleteRecursively()
        }
        return getString(R.string.tool_clean_result, Formatter.formatFileSize(this, freed))
    }
}
