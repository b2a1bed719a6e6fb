/*
 * Robolectric tests of the home page's scan loop, run through a full NewMainActivity launch.
 * Helpers set the shadow permission and location state, fake the scan results, and idle the paused
 * main looper so posted work and coroutines run. Time-based steps are driven with idleFor. Each
 * test then checks the list, the animation, the dialogs shown, or whether message 1, the next
 * scan, is pending.
 */
package app.wifi.scan.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ListView
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.new_.NewMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeatureWifiFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val wifi = shadowOf(wifiManager)
    private val looper = shadowOf(Looper.getMainLooper())
    private val locationOffMessage = "您未开启定位服务，请手动开启定位功能才能扫描附近WiFI"

    private fun setSystem(permission: Boolean, location: Boolean) {
        // This only grants and never revokes; each test starts from a fresh environment, so false
        // means not granted.
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(location)
    }

    private fun networks(vararg names: String) =
        wifi.setScanResults(names.map { ShadowScanResult.newInstance(it, "00:00:00:00:00:01", "", -50, 2412) })

    private fun launch(): NewMainActivity {
        // setup runs create, start and resume; idling then runs the main-thread work they posted.
        val activity = Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
        looper.idle()
        return activity
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun clickOk(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
    }

    @Test
    fun switchesWifiOnListsAndRefreshesNetworksThenStopsAnimation() {
        setSystem(permission = true, location = true)
        // Starting with WiFi off checks that the launch scan switches it on.
        wifiManager.isWifiEnabled = false
        networks("Home", "Office")
        val home = launch().homeFragment
        assertTrue(wifiManager.isWifiEnabled)
        val list = home.requireView().findViewById<ListView>(R.id.wifi_list)
        assertEquals(2, list.adapter.count)
        assertTrue(list.adapter.getItem(1).toString().contains("Office"))
        assertEquals(View.VISIBLE, home.scanAnimation.visibility)

        // After 5 s of looper time the animation is expected to be hidden.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, home.scanAnimation.visibility)

        networks("Home", "Office", "Cafe")
        // The check reads wall-clock time, which the paused looper does not move.
        home.lastCheckTime -= 20_000
        // 5 + 15 = 20 s after launch, message 1 fires: the rescan shows the third network, and the
        // check posts the next rescan.
        looper.idleFor(Duration.ofSeconds(15))
        assertEquals(3, list.adapter.count)
        assertTrue(home.handler.hasMessages(1))
    }

    @Test
    fun locationOffWithoutPermissionSendsToLocationSettings() {
        setSystem(permission = false, location = false)
        val activity = launch()
        // Several dialogs may be up, so the location-off one is picked by its text; single fails
        // if it is missing or appears twice.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single { shadowOf(it).message == locationOffMessage }
        clickOk(dialog)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.homeFragment.permissionChecked)
    }

    @Test
    fun locationOffWithPermissionAsksForLocationAndSchedulesNoScan() {
        setSystem(permission = true, location = false)
        val home = launch().homeFragment
        assertEquals(locationOffMessage, shadowOf(latestDialog()).message)
        // With location off, the check schedules no rescan even though the permission is held.
        assertFalse(home.handler.hasMessages(1))
    }

    @Test
    fun permissionAskRequestsCode3210OnceAndToasts() {
        setSystem(permission = false, location = true)
        val controller = Robolectric.buildActivity(NewMainActivity::class.java).setup()
        looper.idle()
        val activity = controller.get()
        val dialog = latestDialog()
        assertEquals(activity.getString(R.string.location_permission_ask), shadowOf(dialog).message)
        clickOk(dialog)
        // Clicking the question's button requests permissions with PermissionHelper's code.
        assertEquals(3210, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(activity.getString(R.string.setting_permission_help), ShadowToast.getTextOfLatestToast())

        // Pausing and resuming must not ask again, so the latest dialog is still the first one.
        controller.pause().resume()
        looper.idle()
        assertEquals(dialog, latestDialog())
    }

    @Test
    fun checkRunsOnceIn10sUnlessForced() {
        setSystem(permission = true, location = true)
        // There are no networks, because this test only watches the scheduling.
        networks()
        val activity = launch()
        val home = activity.homeFragment
        // Clears any rescan pending from launch, so only the calls below can post one.
        home.handler.removeMessages(1)
        // The launch check just ran, well inside 10 s, so this unforced call schedules nothing.
        LocationCheckTask(activity, home, force = false, reschedule = false).invoke()
        assertFalse(home.handler.hasMessages(1))
        // force skips the 10 s wait, and reschedule posts message 1.
        LocationCheckTask(activity, home, force = true, reschedule = true).invoke()
        assertTrue(home.handler.hasMessages(1))
    }
}
