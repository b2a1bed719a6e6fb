/*
 * Drives the home page's scan loop. onResume shows the animation, runs an unforced location check,
 * then scans or asks once for the permission. Message 1 on the main handler rescans and runs a
 * rescheduling check, so the loop repeats while that check keeps posting it. Scans run as
 * main-thread coroutines that refill wifiList, which the list's adapter shows. NewMainActivity
 * passes permission answers to onPermissionsResult, and onDestroy clears the handler and cancels
 * the scope.
 */
package app.wifi.scan.fragment

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.new_.NewMainActivity
import com.useful.featurewifi.bean.WiFiBean
import common.dialog.core.message.base.MessageDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import toolkit.core.util.helper.LocationHelper

/**
 * The home page: checks location and its permission, switches WiFi on and lists the networks
 * around, rescanning every 20 s while the permission is held.
 */
class FeatureWifiFragment : Fragment() {

    /**
     * Compared with the wall clock by the location check; the tests move it back to fake elapsed
     * time.
     */
    var lastCheckTime = 0L
    /**
     * Once true, onResume stops showing the permission question.
     */
    var permissionChecked = false
    /**
     * The adapter wraps this same list, so scan clears and refills it in place rather than
     * replacing it.
     */
    val wifiList = ArrayList<WiFiBean>()
    lateinit var scanAnimation: LottieAnimationView
    private lateinit var adapter: ArrayAdapter<WiFiBean>
    private val scope = MainScope()

    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    scan()
                    LocationCheckTask(requireActivity() as NewMainActivity, this@FeatureWifiFragment, force = false, reschedule = true).invoke()
                }
                2 -> PauseAndHideRunnable(scanAnimation).run()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feature_wifi, container, false).apply {
            scanAnimation = findViewById(R.id.scan_animation)
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, wifiList)
            findViewById<ListView>(R.id.wifi_list).adapter = adapter
        }

    override fun onResume() {
        super.onResume()
        scanAnimation.visibility = View.VISIBLE
        scanAnimation.playAnimation()
        val activity = requireActivity() as NewMainActivity
        LocationCheckTask(activity, this, force = false, reschedule = false).invoke()
        // Decides by the permission held right now; without it, and only before the user has been
        // asked, shows the question whose button goes to PermissionHelpClickListener.
        if (LocationHelper.DEFAULT.isPermissionGranted(activity)) {
            scan()
        } else if (!permissionChecked) {
            MessageDialog(activity).apply {
                message = getString(R.string.location_permission_ask)
                setPositiveButton("确定", PermissionHelpClickListener(this@FeatureWifiFragment, this@FeatureWifiFragment, intArrayOf()))
            }.show()
        }
    }

    override fun onDestroy() {
        // A null token removes every pending message, so no scan or animation step runs after
        // destroy.
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        super.onDestroy()
    }

    fun startIntent(intent: Intent) = startActivity(intent)

    /**
     * The answer to PermissionHelper's request, handed on by NewMainActivity.
     */
    fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val activity = requireActivity() as NewMainActivity
        // Reads the permission state again instead of grantResults; the check is forced and
        // rescheduling, which restarts the 20 s loop.
        if (LocationHelper.DEFAULT.isPermissionGranted(activity)) {
            scan()
            LocationCheckTask(activity, this, force = true, reschedule = true).invoke()
        }
    }

    fun scan() {
        scope.launch {
            val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) checkWiFiEnabled()
            @Suppress("DEPRECATION")
            wifiManager.startScan()
            wifiList.clear()
            // Each result becomes one row, with duplicate names kept; empty results leave an empty
            // list.
            wifiManager.scanResults.mapTo(wifiList) { WiFiBean(it.SSID, it.level) }
            adapter.notifyDataSetChanged()
        }
    }
}
