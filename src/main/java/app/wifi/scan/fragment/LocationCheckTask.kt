/*
 * Runs a throttled location check for the WiFi fragment, at most once per 10 seconds unless
 * forced. It either prompts the user to open location settings or queues handler message 1, then
 * stamps the check time on the fragment. All scheduling goes through the fragment's shared
 * handler, and each message code is removed before being re-sent so only one of each stays
 * pending.
 */
package app.wifi.scan.fragment

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import com.brivodex.wifimyml.AppApplication
import com.brivodex.wifimyml.new_.NewMainActivity
import common.dialog.core.message.base.MessageDialog
import toolkit.core.util.helper.LocationHelper

class LocationCheckTask(private val activity:NewMainActivity, private val homeFragment:FeatureWifiFragment, private val force:Boolean, private val reschedule:Boolean):() -> Unit {
    override fun invoke() {
        // Math.abs measures the gap either way in time: a call 4000 ms after the last check is
        // skipped, one 12000 ms after runs.
        if (force || Math.abs(homeFragment.lastCheckTime - System.currentTimeMillis()) >= 10000) {
            // The dialog appears only when location services are off, and no scan is scheduled
            // then or while permission is missing. A missing permission alone shows nothing.
            if (!LocationHelper.DEFAULT.isPermissionGranted(activity) || !LocationHelper.DEFAULT.isLocationEnabled(AppApplication.appContext())){
                if (!LocationHelper.DEFAULT.isLocationEnabled(AppApplication.appContext())){
                    MessageDialog(activity).apply {
                        message = "您未开启定位服务，请手动开启定位功能才能扫描附近WiFI"
                        setPositiveButton("确定",DialogInterface.OnClickListener { di, i ->
                            try {
                                // permissionChecked is set only if the settings screen opened
                                // without throwing; otherwise a toast is shown and the flag stays
                                // unchanged.
                                homeFragment.startIntent(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                homeFragment.permissionChecked = true
                            } catch (e: Exception) {
                                Toast.makeText(AppApplication.appContext(), "您的手机暂不支持", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }.show()
                }
            } else {
                // Clearing first keeps at most one message 1 queued; the new one fires 20 seconds
                // later.
                homeFragment.handler.removeMessages(1)
                homeFragment.handler.sendEmptyMessageDelayed(1, 20000L)
            }
            // The time is stamped on every path past the throttle, including when the dialog is
            // shown.
            homeFragment.lastCheckTime = System.currentTimeMillis()
            // Message 2 is re-queued 5 seconds out only when reschedule is false.
            if (!reschedule){
                homeFragment.handler.removeMessages(2)
                homeFragment.handler.sendEmptyMessageDelayed(2, 5000)
            }
        }

    }
}
