/*
 * Keeps the consent flag in a private preferences file, read through AppApplication's context, so
 * the application must already be created.
 */
package app.core.common.prefs

import android.content.Context
import com.brivodex.wifimyml.AppApplication

/**
 * Remembers that the user agreed to the privacy policy, so later launches skip the popup.
 */
object PrivacyPrefs {
    private const val KEY_AGREED = "agreed"

    private fun prefs() = AppApplication.appContext().getSharedPreferences("privacy", Context.MODE_PRIVATE)

    @JvmStatic
    fun isAgreed() = prefs().getBoolean(KEY_AGREED, false)

    /**
     * apply makes the change visible to isAgreed at once.
     */
    @JvmStatic
    fun agree() = prefs().edit().putBoolean(KEY_AGREED, true).apply()
}
