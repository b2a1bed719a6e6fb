/*
 * Inflates the privacy dialog layout and looks up its description text and its agree and disagree
 * buttons once, so callers reach them without further lookups.
 */
package app.core.common.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brivodex.kulawieveryfi.R

/**
 * View binding for dialog_privacy.xml.
 */
class DialogPrivacyBinding private constructor(val root: View) {
    /**
     * These lookups run during construction; if the layout lacks one of the ids, assigning the
     * null result to a non-null property throws.
     */
    val dialogPrivacyDesc: TextView = root.findViewById(R.id.dialog_privacy_desc)
    val agreeButton: Button = root.findViewById(R.id.agree_button)
    val disagreeButton: Button = root.findViewById(R.id.disagree_button)

    companion object {
        // Parent and attachToParent pass straight to the inflater, which takes layout params from
        // the parent.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogPrivacyBinding(inflater.inflate(R.layout.dialog_privacy, parent, attachToParent))
    }
}
