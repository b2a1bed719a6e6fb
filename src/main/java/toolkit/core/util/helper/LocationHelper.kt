/*
 * Stateless checks for the fine location permission and the location service, plus WiFi switching
 * through the application's WifiManager; DEFAULT is the shared instance.
 */
package toolkit.core.util.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import com.brivodex.wifimyml.AppApplication

class LocationHelper {

    /**
     * Only fine location is checked, so a coarse-only grant counts as not granted.
     */
    fun isPermissionGranted(activity: Activity) =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on is enough.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Returns whether the WiFi state change was accepted.
     */
    @Suppress("DEPRECATION")
    fun setWifiEnabled(enabled: Boolean) =
        (AppApplication.appContext().getSystemService(Context.WIFI_SERVICE) as WifiManager).setWifiEnabled(enabled)

    companion object {
        @JvmField
        val DEFAULT = LocationHelper()
    }
}
