/*
 * Provides one shared StringCallback whose onResult discards every string it receives.
 */
package app.wifi.scan.fragment

import toolkit.core.util.callback.StringCallback

object EmptyStringCallback : StringCallback {
    override fun onResult(s:String) {

    }
}
