/*
 * Tests NewMainActivity's tab bar, settings button and permission answers after a full launch with
 * the looper idled. The tab test checks that tab selection drives the pager, the status bar color
 * and icon flag, the toolbar frame, the tab titles and the icons, and that paging drives the tabs
 * back. The permission test checks the denial toasts and that code 3210 reaches the home page.
 */
package com.brivodex.wifimyml.new_

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewMainActivityTest {

    private fun launch(): NewMainActivity {
        val activity = Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun tabsDrivePagerStatusBarAndToolbar() {
        val activity = launch()
        val binding = activity.binding
        val tabs = binding.mainTablayout
        fun tabView(i: Int) = tabs.getTabAt(i)!!.customView!!
        fun title(i: Int) = tabView(i).findViewById<TextView>(R.id.home_tab_tv_tab)
        // createdFromResId is the resource the shadow drawable was built from, which identifies
        // the icon.
        fun icon(i: Int) = shadowOf((tabView(i).findViewById<ImageView>(R.id.home_tab_iv_icon)).drawable).createdFromResId
        assertEquals(3, tabs.tabCount)
        assertEquals(activity.getString(R.string.tab_1), title(0).text)
        assertEquals(View.VISIBLE, title(0).visibility)

        tabs.getTabAt(1)!!.select()
        assertEquals(1, binding.mainViewpager.currentItem)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertEquals(View.GONE, binding.toolBarFl.visibility)
        // Masks out the light status bar flag, which is set on the white bar.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        assertEquals(activity.getString(R.string.tab_2), title(1).text)
        assertEquals(View.VISIBLE, title(1).visibility)
        // Unselected titles go INVISIBLE rather than GONE, so they keep their space.
        assertEquals(View.INVISIBLE, title(0).visibility)
        assertEquals(R.drawable.tab_home_n, icon(0))
        assertEquals(R.drawable.tab_more_n, icon(1))

        tabs.getTabAt(0)!!.select()
        assertEquals(0, binding.mainViewpager.currentItem)
        assertEquals(Color.parseColor("#FFAF26"), activity.window.statusBarColor)
        assertEquals(View.VISIBLE, binding.toolBarFl.visibility)
        assertEquals(R.drawable.tab_home_p, icon(0))

        // Setting the pager directly must move the tab selection too.
        binding.mainViewpager.currentItem = 2
        assertEquals(2, tabs.selectedTabPosition)
        // The more button returns to the first page and hides itself.
        binding.more.performClick()
        assertEquals(0, binding.mainViewpager.currentItem)
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(View.GONE, binding.more.visibility)
    }

    @Test
    fun settingOpensSettingActivity() {
        val activity = launch()
        activity.binding.setting.performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun permissionAnswersToastPerDenialOrReachTheHomePage() {
        val activity = launch()
        // Takes a code from BaseActivity's counter rather than 3210.
        val code = activity.requestCodeFor("SCAN_QR_CODE")
        val denied = PackageManager.PERMISSION_DENIED
        // Two of the three results are denied, so there are two toasts; the empty answer below
        // adds none, giving 2 in all.
        activity.onRequestPermissionsResult(code, arrayOf("a", "b", "c"), intArrayOf(denied, PackageManager.PERMISSION_GRANTED, denied))
        activity.onRequestPermissionsResult(code, arrayOf(), intArrayOf())
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("请检查权限", ShadowToast.getTextOfLatestToast())

        val app = RuntimeEnvironment.getApplication()
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        wifi.setScanResults(listOf(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", -40, 2412)))
        // The home page rechecks the actual permission, so it is granted before the 3210 answer
        // arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(3210, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Idling runs the scan coroutine that fills wifiList.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Home"), activity.homeFragment.wifiList.map { it.name })
    }
}
