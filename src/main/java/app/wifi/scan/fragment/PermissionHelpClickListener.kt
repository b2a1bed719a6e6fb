/*
 * Dialog button handler that requests permissions through the given fragment, marks the home
 * fragment as having checked permissions, and shows a help toast.
 */
package app.wifi.scan.fragment

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.AppApplication
import toolkit.core.util.helper.PermissionHelper

class PermissionHelpClickListener(private val fragment: Fragment, private val homeFragment: FeatureWifiFragment, permissions: IntArray) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // The request goes through the fragment, which also supplies the toast text.
        PermissionHelper.DEFAULT.request(fragment)
        // The flag is set right after the request is issued, before the user has answered it.
        homeFragment.permissionChecked = true
        Toast.makeText(AppApplication.appContext(), fragment.getString(R.string.setting_permission_help), Toast.LENGTH_SHORT).show()
    }
}
