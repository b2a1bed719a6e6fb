/*
 * Provides one shared Boolean callback that ignores its argument and does nothing.
 */
package app.wifi.scan.fragment

object NoOpBooleanAction : (Boolean)->Unit {
    override inline fun invoke(it:Boolean) {}

}
