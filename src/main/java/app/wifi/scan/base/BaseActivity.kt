/*
 * Base activity that sets the status bar color and hands out per-name request codes kept in one
 * map for the whole process.
 */
package app.wifi.scan.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    fun setStatusColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * Each name gets a request code of its own, counted from 1, so none reaches 3210, the home
     * page's location request.
     */
    fun requestCodeFor(name: String) = requestCodes.getOrPut(name) { requestCodes.size + 1 }

    companion object {
        /**
         * The first name asked gets 1 and the next gets 2; a repeated name keeps its code.
         */
        private val requestCodes = HashMap<String, Int>()
    }
}
