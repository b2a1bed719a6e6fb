/*
 * Inflates the main layout without a parent and looks up, once, the settings and more buttons, the
 * tab layout, the view pager and the toolbar frame that NewMainActivity drives.
 */
package app.wifi.scan.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.brivodex.kulawieveryfi.R
import com.google.android.material.tabs.TabLayout

/**
 * View binding for activity_main.xml.
 */
class ActivityMainBinding private constructor(val root: View) {
    val setting: View = root.findViewById(R.id.setting)
    val mainTablayout: TabLayout = root.findViewById(R.id.main_tablayout)
    val mainViewpager: ViewPager = root.findViewById(R.id.main_viewpager)
    /**
     * The tests expect this frame hidden while tab 1 is selected and shown on tab 0.
     */
    val toolBarFl: FrameLayout = root.findViewById(R.id.tool_bar_fl)
    val more: View = root.findViewById(R.id.more)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
