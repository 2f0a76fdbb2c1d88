/*
 * Runs the app's launch path once under Robolectric and prints what it shows. It follows each
 * activity started from the launcher intent until one starts nothing. It then prints
 * MainActivity's toolbar title, its bottom tabs and the visible text of the shown tab. Finally it
 * lays the window out at 480 by 800 pixels, draws it with native graphics and saves the picture as
 * target/start.png.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Starts the app as a phone's launcher would, Robolectric being the host: not part of the test run.
// mvn -q test -Dtest=StartExample
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        // The broadcast is sticky, so receivers registered later still get level 80 of 100 and 315
        // tenths of a degree, that is 31.5°C.
        val app = RuntimeEnvironment.getApplication()
        // The phone's battery, as the system announces it
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315))
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var main: Activity? = null
        // Each pass builds the activity the previous one started, passing the intent along so it
        // gets its extras. The chain ends when nextStartedActivity gives null.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("Started " + activity.javaClass.simpleName)
            if (activity is MainActivity) main = activity
            intent = shadowOf(activity).nextStartedActivity
        }
        // main!! throws if no MainActivity was started along the chain.
        val activity = main!!
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar).title.trim())
        val menu = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        println("Tabs: " + (0 until menu.size()).joinToString { menu.getItem(it).title.toString() + if (menu.getItem(it).isChecked) " (selected)" else "" })
        println("Shown tab: " + texts(activity.findViewById(R.id.frame_container)).joinToString(" | "))
        val root = activity.window.decorView
        // The decor view must be measured and laid out with exact specs before draw. A view never
        // laid out has zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target folder must exist or opening the stream throws; use closes the stream even if
        // compress fails.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }

    /**
     * Gathers text from visible TextViews depth-first in child order. A hidden view drops its
     * whole subtree, and views that are neither text nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
