/*
 * Tests the splash consent flow through the popup window it shows. launch runs setup and idles the
 * looper, popup reads the latest popup window Robolectric recorded, and desc finds its consent
 * text. The tests cover first-launch dimming and text, disagreeing, agreeing with a saved flag and
 * a later launch, and the two agreement links opening WebviewActivity.
 */
package com.brivodex.wifimyml

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.TextView
import app.core.common.WebUrls
import app.core.common.prefs.PrivacyPrefs
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.new_.NewMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launch(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun desc() = popup()!!.contentView.findViewById<TextView>(R.id.dialog_privacy_desc)

    @Test
    fun firstLaunchDimsAndShowsComposedConsentText() {
        val activity = launch()
        assertTrue(popup()!!.isShowing)
        // The splash window itself drops to half alpha while the popup is up.
        assertEquals(0.5f, activity.window.attributes.alpha)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
        val text = desc().text.toString()
        assertTrue(text.contains(activity.getString(R.string.app_name)))
        assertFalse(text.contains("app_name") || text.contains("—s"))
        // A missing phrase gives -1. For example, [12, 30, -1, 50, 70] sorts with -1 first and
        // fails, and a missing first phrase fails the > 0 check, so all five must appear in this
        // order after some lead-in text.
        val order = listOf("《用户协议》", "《隐私政策》", "位置权限", "设备信息权限", "手机文件存储权限").map { text.indexOf(it) }
        assertEquals(order.sorted(), order)
        assertTrue(order.first() > 0)
    }

    @Test
    fun disagreeToastsAndKeepsThePopup() {
        val activity = launch()
        popup()!!.contentView.findViewById<TextView>(R.id.disagree_button).performClick()
        assertEquals(activity.getString(R.string.please_agree_to_use), ShadowToast.getTextOfLatestToast())
        assertTrue(popup()!!.isShowing)
        assertFalse(PrivacyPrefs.isAgreed())
        // Back must not close the splash while consent is pending.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun agreeSavesConsentOpensMainAndLaterLaunchSkipsPopup() {
        val activity = launch()
        val shown = popup()!!
        shown.contentView.findViewById<TextView>(R.id.agree_button).performClick()
        assertFalse(shown.isShowing)
        assertTrue(PrivacyPrefs.isAgreed())
        // Alpha back at 1 shows that the dimming is undone when the popup closes.
        assertEquals(1f, activity.window.attributes.alpha)
        assertEquals(NewMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        val later = launch()
        // The consent saved above persists within the test, so the later launch creates no new
        // popup and the latest one is still the dismissed one.
        assertSame(shown, popup())
        assertEquals(NewMainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenTheirShippedPages() {
        val activity = launch()
        val text = desc().text as Spanned
        val pages = listOf(Triple("《用户协议》", "用户服务协议", WebUrls.userAgreement()), Triple("《隐私政策》", "隐私条款", WebUrls.privacy()))
        for ((name, title, url) in pages) {
            val at = text.indexOf(name)
            // The link span is found at its phrase's first character, and single requires exactly
            // one span there.
            text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(desc())
            val intent = shadowOf(activity).nextStartedActivity
            // The captured intent is replayed into a real WebviewActivity to check what that
            // activity shows.
            val page = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
            val views = views(page.window.decorView)
            assertTrue(views.any { it is TextView && it.text == title })
            assertEquals(url, shadowOf(views.filterIsInstance<WebView>().single()).lastLoadedUrl)
            RuntimeEnvironment.getApplication().assets.open(url.substringAfterLast('/')).close()
        }
    }
}
