/*
 * printTexts walks the view tree depth-first for visible text. start builds the launcher activity
 * from the package's launch intent and idles the looper so posted UI such as the popup appears. It
 * then prints and draws the decor view, drawing any showing popup over a dimmed layer.
 */
package com.brivodex.wifimyml

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test: starts the app from the manifest's launcher entry under Robolectric, as
 * Android would, prints the text on screen, the privacy popup's included, and saves a screenshot
 * to target/screen.png. It asserts and taps nothing. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private fun printTexts(view: View) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run if the manifest declares no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // Only a popup that is still showing counts; a dismissed one is ignored.
        val popup = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView

        println("== ${launcher.simpleName}")
        printTexts(screen)
        popup?.let { println("== popup"); printTexts(it) }

        // The bitmap is sized from the decor view as setup laid it out.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        popup?.let {
            // Alpha 128 of 255 lays roughly half-dark black over the screen before the popup is
            // drawn on top.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            it.draw(canvas)
        }
        // PNG is lossless, so the quality value 100 has no effect; the path is relative to the
        // working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/screen.png")
    }
}
