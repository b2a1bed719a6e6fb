/*
 * Provides one shared WiFiBean consumer that does nothing with its argument.
 */
package app.wifi.scan.fragment

import com.useful.featurewifi.bean.WiFiBean

object EmptyWiFiBeanConsumer : (WiFiBean)->Unit {
    override inline fun invoke(it: WiFiBean) {

    }
}
