/*
 * Runs the app's main screen, a three-tab TabLayout paired with a ViewPager holding the home, more
 * and detect fragments. onCreate sets the content view and then calls setupTabs, which builds each
 * tab's custom view through createTabView, attaches the pager adapter and wires listeners both
 * ways so that tapping a tab and swiping a page stay in step. Each tab selection restyles the tab
 * views and switches the status bar color, the status bar icon style and the toolbar's visibility.
 * The one homeFragment instance is shared by the pager adapter and by permission-result
 * forwarding, so both act on the same fragment.
 */
package com.brivodex.wifimyml.new_

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.wifi.scan.base.BaseActivity
import app.wifi.scan.databinding.ActivityMainBinding
import app.wifi.scan.ui.fragment.DetectFragment
import app.wifi.scan.ui.fragment.HomeFragment
import app.wifi.scan.ui.fragment.MoreFragment
import com.google.android.material.tabs.TabLayout
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.AppApplication
import com.brivodex.wifimyml.SettingActivity
import java.io.BufferedReader
import java.io.FileReader
import androidx.fragment.app.FragmentPagerAdapter
import toolkit.core.util.helper.PermissionHelper

class NewMainActivity : BaseActivity() {

    // ✅ ViewBinding 实例
    val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    // ✅ 通过 AppApplication 获取资源
    val appResources: Resources by lazy {
        AppApplication.currentApplication()!!.resources
    }

    /**
     * This same instance is handed to MainPagerAdapter and receives forwarded permission results,
     * so replacing it after the adapter is created would split the two apart.
     */
    var homeFragment = HomeFragment()

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is moved to the
     * resumed state.
     */
    val pagerAdapter: FragmentPagerAdapter by lazy {
        MainPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, homeFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val spaces =Regex(" +")
        setContentView(binding.root)

        // Must run after setContentView, because it reads the tab layout and view pager from the
        // binding and applies the starting highlight to the first tab.
        setupTabs()
        // ✅ 设置初始状态栏颜色
        setStatusColor(Color.parseColor("#FFAF26"))

        // 设置按钮
        binding.setting.setOnClickListener {
            startActivity(Intent(AppApplication.currentApplication(), SettingActivity::class.java))
        }

        // 读取占位文件的首行，结果不使用
        var bufferedReader : BufferedReader? = null
        try{
            bufferedReader = BufferedReader(FileReader("fake3File"))
        }catch (e:Exception){
        }finally {
            try {
                bufferedReader = bufferedReader?:BufferedReader(FileReader("fake5File"))
                var string =""
                while (null != (bufferedReader.readLine().also { string = it })) {
                    val list = string.split(spaces).toTypedArray()
                    if (list.size >= 0) {
                        break
                    }
                }
            }catch (e:Exception){
            }finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Results are routed by request code, and any other code goes only to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Shows one toast for each denied entry, so denying two permissions queues two toasts; if
        // all are granted, nothing is shown.
        if (requestCode == requestCodeFor("SCAN_QR_CODE")) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请检查权限", Toast.LENGTH_SHORT).show()
                }
            }
        }else if (requestCode == PermissionHelper.REQUEST_CODE) {
            // PermissionHelper requests belong to the home page, so the full arrays are passed to
            // it unchanged.
            homeFragment.onPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * pos is 1-based (setupTabs passes 1, 2, 3), unlike TabLayout's 0-based tab.position; only pos
     * 1 starts in the selected look.
     */
    fun createTabView(pos: Int, @StringRes title: Int, drawable: Drawable): View {
        val spaces =Regex(" +")
        var bufferedReader : BufferedReader? = null
        try{
            bufferedReader = BufferedReader(FileReader("fake3File"))
        }catch (e:Exception){
        }finally {
            try {
                bufferedReader = bufferedReader?:BufferedReader(FileReader("fake5File"))
                var string =""
                while (null != (bufferedReader.readLine().also { string = it })) {
                    val list = string.split(spaces).toTypedArray()
                    if (list.size >= 0) {
                        break
                    }
                }
            }catch (e:Exception){
            }finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }
        // Passing false for attachToRoot lets TabLayout attach the view itself when it is set as
        // the tab's customView.
        return layoutInflater.inflate(R.layout.home_tab_item, binding.mainTablayout, false).apply {
            findViewById<ImageView>(R.id.home_tab_iv_icon).setImageDrawable(drawable)
            val tv = findViewById<TextView>(R.id.home_tab_tv_tab)
            tv.setText(title)
            val bg_rl = findViewById<RelativeLayout>(R.id.bg_rl)

            // The first tab starts with the highlighted background and a visible title, and the
            // others hide their titles while keeping their space, which matches what onTabSelected
            // and onTabUnselected later toggle.
            if (pos == 1) {
                bg_rl?.setBackgroundResource(R.drawable.bg_withe_tra_corner_8)
                tv.visibility = View.VISIBLE
            } else {
                tv.visibility = View.INVISIBLE
                bg_rl?.setBackgroundResource(R.drawable.bg_withe_tra_n_corner_8)
            }

        }
    }

    fun setupTabs() {
        val spaces =Regex(" +")
        var bufferedReader : BufferedReader? = null
        try{
            bufferedReader = BufferedReader(FileReader("fake3File"))
        }catch (e:Exception){
        }finally {
            try {
                bufferedReader = bufferedReader?:BufferedReader(FileReader("fake5File"))
                var string =""
                while (null != (bufferedReader.readLine().also { string = it })) {
                    val list = string.split(spaces).toTypedArray()
                    if (list.size >= 0) {
                        break
                    }
                }
            }catch (e:Exception){
            }finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }

        // 设置 TabMode 使用 ViewBinding
        binding.mainTablayout.tabMode = TabLayout.MODE_FIXED

        // Tabs are added in the order home, more, detect, which must match the page order in
        // MainPagerAdapter.getItem.
        binding.mainTablayout.addTab(binding.mainTablayout.newTab().apply {
            customView = createTabView(1, R.string.tab_1, appResources.getDrawable(R.drawable.tab_home_p))
        })
        binding.mainTablayout.addTab(binding.mainTablayout.newTab().apply {
            customView = createTabView(2, R.string.tab_2, appResources.getDrawable(R.drawable.tab_more_p))
        })
        binding.mainTablayout.addTab(binding.mainTablayout.newTab().apply {
            customView = createTabView(3, R.string.tab_3, appResources.getDrawable(R.drawable.tab_jiance_n))
        })

        // ViewPager 设置
        binding.mainViewpager.adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
        binding.mainViewpager.offscreenPageLimit = 3
        // Swiping the pager selects the matching tab, which in turn fires onTabSelected below.
        binding.mainViewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.mainTablayout))

        // Reverts the old tab's look and applies the new tab's look; the two handlers must stay
        // symmetric on background, title visibility and icon.
        binding.mainTablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val icon = tab?.customView?.findViewById<ImageView>(R.id.home_tab_iv_icon)
                val tv = tab?.customView?.findViewById<TextView>(R.id.home_tab_tv_tab)
                val bg_rl = tab?.customView?.findViewById<RelativeLayout>(R.id.bg_rl)
                bg_rl?.setBackgroundResource(R.drawable.bg_withe_tra_n_corner_8)
                tv?.visibility = View.INVISIBLE
                val pos = tab?.position
                // Positions outside 0 to 2 fall back to the home icon.
                val resource = when (pos) {
                    0 -> R.drawable.tab_home_n
                    1 -> R.drawable.tab_more_p
                    2 -> R.drawable.tab_jiance_n
                    else -> R.drawable.tab_home_n
                }
                icon?.setImageResource(resource)


            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moves the pager when a tab is tapped; when the change came from a swipe, the
                // pager is already on this item.
                binding.mainViewpager.currentItem = tab.position

                val icon = tab.customView?.findViewById<ImageView>(R.id.home_tab_iv_icon)
                val tv = tab.customView?.findViewById<TextView>(R.id.home_tab_tv_tab)
                tv?.visibility = View.VISIBLE
                val bg_rl = tab.customView?.findViewById<RelativeLayout>(R.id.bg_rl)
                bg_rl?.setBackgroundResource(R.drawable.bg_withe_tra_corner_8)

                val resource = when (tab.position) {
                    0 -> R.drawable.tab_home_p
                    1 -> R.drawable.tab_more_n
                    2 -> R.drawable.tab_jiance_p
                    else -> R.drawable.tab_home_p
                }

                // Only the home page shows the toolbar and light status bar icons; every other
                // page hides the toolbar and uses dark icons.
                if (tab.position == 0) {
                    // ✅ 首页：使用自定义 Toolbar 背景色
                    setStatusColor(Color.parseColor("#FFAF26"))

                    binding.toolBarFl.visibility = View.VISIBLE
                    applyStatusBarStyle(this@NewMainActivity, false) // 状态栏使用浅色图标

                } else {
                    // ✅ 其他页面：使用白色背景
                    setStatusColor(Color.parseColor("#ffffff"))

                    binding.toolBarFl.visibility = View.GONE
                    applyStatusBarStyle(this@NewMainActivity, true) // 状态栏使用深色图标
                }

                icon?.setImageResource(resource)

                Log.d("TAG", "frag: " + supportFragmentManager.findFragmentByTag("f" + tab.position))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Returns to the home page, which also hides this button through selectPage.
        binding.more.setOnClickListener {
            selectPage(0)
        }
    }

    /**
     * 根据图标颜色设置状态栏的系统 UI 标志
     *
     * @param activity 当前的 Activity
     * @param useDarkIcons 是否使用深色图标（通常用于浅色背景）
     */
    fun applyStatusBarStyle(activity: Activity, useDarkIcons: Boolean) {
        val window = activity.window
        val decorView = window.decorView

        // Light-status-bar mode asks for dark icons; the other branch drops that flag, so the
        // icons turn light.
        val flags = if (useDarkIcons) {
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
        } else {
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )

        }
        // Assigns instead of OR-ing, so any system UI flags set earlier on the decor view are
        // cleared.
        decorView.systemUiVisibility = flags
    }
    /**
     * Page 0 hides the more button and any other page shows it; setting currentItem also selects
     * the matching tab through the page-change listener.
     */
    fun selectPage(pos: Int) {
        if (pos == 0) {
            binding.more.visibility = View.GONE
        } else {
            binding.more.visibility = View.VISIBLE
        }
        binding.mainViewpager.currentItem = pos
    }

    /**
     * getCount is fixed at 3, and indexes 0, 1 and 2 map to home, more and detect.
     */
    class MainPagerAdapter(
        fm: FragmentManager,
        behavior: Int,
        val home: HomeFragment
    ) : FragmentPagerAdapter(fm, behavior) {

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position, so the
         * more and detect fragments are created once per position while they are retained; any
         * out-of-range index returns home.
         */
        override fun getItem(i: Int): Fragment = when (i) {
            0 -> home
            1 -> MoreFragment()
            2 -> DetectFragment()
            else -> home
        }

        override fun getCount() = 3

        /**
         * Any index other than 0 or 1 gets the third title, and the !! throws if the application
         * is unavailable.
         */
        override fun getPageTitle(i: Int): CharSequence {
            val resources = AppApplication.currentApplication()?.resources
            return when (i) {
                0 -> resources!!.getString(R.string.tab_1)
                1 -> resources!!.getString(R.string.tab_2)
                else -> resources!!.getString(R.string.tab_3)
            }
        }
    }
}
