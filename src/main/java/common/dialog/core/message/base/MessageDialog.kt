/*
 * Collects a message and one positive button; show then builds and displays an AlertDialog from
 * them, so both must be set before calling it.
 */
package common.dialog.core.message.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A message with one positive button.
 */
class MessageDialog(private val context: Context) {
    var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: DialogInterface.OnClickListener? = null

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
        positiveText = text
        positiveListener = listener
    }

    /**
     * Each call makes a fresh dialog from the current field values.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
        .show()
}
