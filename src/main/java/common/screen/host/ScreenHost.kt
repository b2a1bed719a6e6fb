package common.screen.host

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

/**
 * A screen that asks for permissions through its activity and supplies its texts.
 */
interface ScreenHost {
    fun requireActivity(): FragmentActivity

    fun getString(@StringRes resId: Int): String
}
