/*
 * Wraps a no-argument action as a dialog click listener that runs it for any button pressed.
 */
package app.wifi.scan.fragment

import android.content.DialogInterface

class RunOnClickListener(private val action: ()->Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) = action.invoke()
}
