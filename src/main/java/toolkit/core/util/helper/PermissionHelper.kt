package toolkit.core.util.helper

import android.Manifest
import androidx.core.app.ActivityCompat
import common.screen.host.ScreenHost

/**
 * Asks the host's activity for the location permissions, so that the answer reaches the
 * activity's onRequestPermissionsResult with REQUEST_CODE.
 */
class PermissionHelper {

    fun request(host: ScreenHost) {
        ActivityCompat.requestPermissions(host.requireActivity(), PERMISSIONS, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 3210
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        @JvmField
        val DEFAULT = PermissionHelper()
    }
}
