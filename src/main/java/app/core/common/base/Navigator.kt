/*
 * Starts an activity of the given class from another activity, passing no extras.
 */
package app.core.common.base

import android.app.Activity
import android.content.Intent

object Navigator {
    @JvmStatic
    fun start(activity: Activity, target: Class<out Activity>) {
        activity.startActivity(Intent(activity, target))
    }
}
