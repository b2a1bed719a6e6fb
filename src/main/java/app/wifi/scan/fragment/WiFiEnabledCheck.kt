package app.wifi.scan.fragment

import kotlinx.coroutines.CoroutineScope
import toolkit.core.util.helper.LocationHelper

// Switches WiFi on and returns the helper's result
suspend inline fun CoroutineScope.checkWiFiEnabled() = LocationHelper.DEFAULT.setWifiEnabled(true)
