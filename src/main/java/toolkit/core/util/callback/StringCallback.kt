/*
 * A single-method callback that receives one string result.
 */
package toolkit.core.util.callback

interface StringCallback {
    fun onResult(s: String)
}
