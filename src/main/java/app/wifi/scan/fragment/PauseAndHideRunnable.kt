/*
 * Pauses a Lottie animation and sets its view to GONE when run, ignoring any exception thrown by
 * either step.
 */
package app.wifi.scan.fragment

import android.view.View
import com.airbnb.lottie.LottieAnimationView

class PauseAndHideRunnable(private val view: LottieAnimationView) : Runnable {
    override fun run() {
        try {
            view.pauseAnimation()
            view.visibility = View.GONE
        } catch (e: Exception) {
        }
    }
}
