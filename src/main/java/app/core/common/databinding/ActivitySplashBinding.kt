/*
 * Inflates the splash layout detached from any parent and keeps its root, which must be a
 * ViewGroup or the cast throws.
 */
package app.core.common.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivodex.kulawieveryfi.R

/**
 * View binding for activity_splash.xml.
 */
class ActivitySplashBinding private constructor(val root: ViewGroup) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false) as ViewGroup)
    }
}
