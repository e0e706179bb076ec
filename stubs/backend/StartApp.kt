/*
 * Stand-in for the phone's launcher: starts the stubs/ backend on 127.0.0.1, points the app at it
 * with the khodkhan.server setting, and starts the app under Robolectric the way Android would
 * (the manifest's Application class, then the launcher activity). It prints what the screen shows.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package ir.dalritra.khodkhan.stubs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = StubBackend().start()
        System.setProperty("khodkhan.server", server.url("/").toString().removeSuffix("/"))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val component = launch.component!!.className
        val activity = Robolectric.buildActivity(Class.forName(component).asSubclass(android.app.Activity::class.java), launch)
            .setup().get()
        // Let the first requests (the version check) answer before the screen is read.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("=== ${app.packageName}: ${activity.javaClass.simpleName} ===")
        printViews(activity.window.decorView, 0)
        server.shutdown()
    }

    private fun printViews(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val label = when (view) {
            is TextInputLayout -> "[field] ${view.hint}"
            is TextView -> if (view.text.isNullOrBlank()) null
                else if (view.isClickable) "[button] ${view.text}" else view.text.toString()
            else -> null
        }
        if (label != null) println("  ".repeat(depth.coerceAtMost(1)) + label)
        if (view is ViewGroup && view !is TextInputLayout) {
            for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
        }
    }
}
