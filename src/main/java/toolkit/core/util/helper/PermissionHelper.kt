/*
 * Requests fine and coarse location together under code 3210, which stays clear of BaseActivity's
 * codes counted from 1.
 */
package toolkit.core.util.helper

import android.Manifest
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Asks the fragment's activity for the location permissions, so that the answer reaches the
 * activity's onRequestPermissionsResult with REQUEST_CODE.
 */
class PermissionHelper {

    fun request(fragment: Fragment) {
        ActivityCompat.requestPermissions(fragment.requireActivity(), PERMISSIONS, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 3210
        /**
         * Both are asked for in one request, so a single answer comes back for the pair.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        @JvmField
        val DEFAULT = PermissionHelper()
    }
}
