/*
 * Shows a splash screen that lets the user reach the main screen only after privacy consent. After
 * the root view's post runs, onCreate checks PrivacyPrefs. If consent is already stored, it goes
 * straight to launchMainActivity. Otherwise showPrivacyDialog opens a full-screen PopupWindow over
 * a dimmed window, with clickable agreement links and highlighted permission labels in its text.
 * Agreeing dismisses the popup (which restores window alpha), stores consent and runs the callback
 * that opens the main screen. Disagreeing only shows a toast and leaves the popup open.
 */
package com.brivodex.wifimyml

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.brivodex.kulawieveryfi.R
import com.brivodex.wifimyml.new_.NewMainActivity
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import app.core.common.base.BaseActivity
import app.core.common.base.Navigator
import app.core.common.databinding.ActivitySplashBinding
import app.core.common.databinding.DialogPrivacyBinding
import app.core.common.prefs.PrivacyPrefs
import app.core.common.WebUrls

class SplashActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate, so it must
     * not be read before onCreate.
     */
    val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    /**
     * super is never called, so the back key does not close the splash or dismiss the consent
     * popup.
     */
    override fun onBackPressed() {
        run {
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader = BufferedReader(FileReader("fake3File"))
            } catch (e: Exception) {
            }
            try {
                if (bufferedReader == null) bufferedReader = BufferedReader(FileReader("fake5File"))
                var line: String
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    val split = line.split(" +".toRegex(), 0).toTypedArray()
                    if (split.size >= 0) break
                }
            } catch (e: Exception) {
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        /**
         * Exposed as a static so the consent callback and onCreate share one entry point into
         * launchMainActivity.
         */
        @JvmStatic
        fun continueToMain(activity: SplashActivity) {
            activity.launchMainActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        run {
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader = BufferedReader(FileReader("fake3File"))
            } catch (e: Exception) {
            }
            try {
                if (bufferedReader == null) bufferedReader = BufferedReader(FileReader("fake5File"))
                var line: String
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    val split = line.split(" +".toRegex(), 0).toTypedArray()
                    if (split.size >= 0) break
                }
            } catch (e: Exception) {
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }

        // Deferred with post so the root view is attached to a window before the popup is shown
        // anchored to it.
        binding.root.post {
            if (PrivacyPrefs.isAgreed()) {
                continueToMain(this)
            } else {
                showPrivacyDialog(this, binding.root) {
                    continueToMain(this@SplashActivity)
                }
            }
        }
    }

    /**
     * Values outside 0 to 1 are ignored. For example, 0.5 sets window alpha to 0.5 and adds
     * FLAG_DIM_BEHIND, while exactly 1.0 clears that flag again. Reassigning window.attributes is
     * what applies the changed alpha.
     */
    fun setWindowAlpha(alpha: Float) {
        run {
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader = BufferedReader(FileReader("fake3File"))
            } catch (e: Exception) {
            }
            try {
                if (bufferedReader == null) bufferedReader = BufferedReader(FileReader("fake5File"))
                var line: String
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    val split = line.split(" +".toRegex(), 0).toTypedArray()
                    if (split.size >= 0) break
                }
            } catch (e: Exception) {
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }
        if (!(alpha < 0) && !(alpha > 1)) {
            val lp = window.attributes
            lp.alpha = alpha
            if (alpha == 1.0f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            window.attributes = lp
        }
    }

    /**
     * Returns the shown popup. The popup is not focusable, and its only exits are the agree button
     * and the dismiss listener; the disagree button keeps it on screen.
     */
    fun showPrivacyDialog(
        activity: Activity,
        rootView: ViewGroup,
        agreeInvoke: () -> Unit,
    ): PopupWindow {
        val binding = DialogPrivacyBinding.inflate(activity.layoutInflater, rootView, false)

        val dismissAction: PopupWindow.OnDismissListener = PopupWindow.OnDismissListener {
            // A finishing activity gets no window change on dismiss, which happens when agreeing
            // leads to finish().
            if (activity.isFinishing) return@OnDismissListener
            setWindowAlpha(1f)
        }

        // Passing MATCH_PARENT for both sizes makes the popup cover the whole window. The dim
        // itself comes from setWindowAlpha rather than from the popup.
        val popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)

        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // ClickableSpan clicks only reach onClick when the TextView uses LinkMovementMethod.
        binding.dialogPrivacyDesc.movementMethod = LinkMovementMethod.getInstance()
        val pc = activity.getString(R.string.privacy_agreement)
        // The whole privacy agreement string is one link opening the privacy URL in
        // WebviewActivity.
        val privacyClick = SpannableString(pc).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    WebviewActivity.start(activity, "隐私条款", WebUrls.privacy())
                }
            }, 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }


        val tc = activity.getString(R.string.terms_of_us)
        // In the same way, the terms string links to the user agreement URL.
        val userAgreement = SpannableString(tc).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    WebviewActivity.start(activity, "用户服务协议", WebUrls.userAgreement())
                }
            }, 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Each string gets its own span object, because all are later appended into one builder
        // where a single span object can cover only one range.
        val pc_color = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.privacy_file_name_color))
        val tc_color = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.privacy_file_name_color))
        val location_color = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.protect_number))
        val deviceInfo_color = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.protect_number))
        val storage_color = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.protect_number))
        privacyClick.setSpan(pc_color, 0, privacyClick.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        userAgreement.setSpan(tc_color, 0, userAgreement.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // The description is cut at each "—s" marker; the links and the highlighted permission names go between the parts
        val content = activity.getString(R.string.privacy_desc_details)
        // Replaces the literal text "app_name" in the resource with the real app name before
        // splitting.
        val replace = content.replace("app_name", getString(R.string.app_name))
        // The resource must contain at least five "—s" markers. Fewer parts make an index below
        // throw, and any parts after s[5] are dropped.
        val s = replace.split("—s")
        val location = SpannableString("位置权限")
        val deviceInfo = SpannableString("设备信息权限")
        val storage = SpannableString("手机文件存储权限")
        location.setSpan(location_color, 0, location.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        deviceInfo.setSpan(deviceInfo_color, 0, deviceInfo.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        storage.setSpan(storage_color, 0, storage.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Parts and inserts alternate: part 0, terms link, part 1, privacy link, part 2, location
        // label, part 3, device label, part 4, storage label, part 5.
        val sb = SpannableStringBuilder().append(s[0])
            .append(userAgreement)
            .append(s[1])
            .append(privacyClick)
            .append(s[2])
            .append(location)
            .append(s[3])
            .append(deviceInfo)
            .append(s[4])
            .append(storage)
            .append(s[5])
        binding.dialogPrivacyDesc.text = sb

        // Disagreeing never closes the popup or stores anything; the user can only continue by
        // agreeing.
        binding.disagreeButton.setOnClickListener {
            Toast.makeText(activity, R.string.please_agree_to_use, Toast.LENGTH_SHORT).show()
        }

        binding.agreeButton.setOnClickListener {
            run {
                var bufferedReader: BufferedReader? = null
                try {
                    bufferedReader = BufferedReader(FileReader("fakeFile"))
                    var line: String
                    while (bufferedReader.readLine().also { line = it } != null) {
                        val split = line.split(" +".toRegex(), 0).toTypedArray()
                        if (split.size >= 0) break
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        bufferedReader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            // The popup is dismissed first so its listener restores alpha 1. Consent is then
            // stored so the next start skips the dialog, and finally the callback leaves the
            // splash.
            popupWindow.dismiss()
            PrivacyPrefs.agree()
            agreeInvoke.invoke()
        }

        popupWindow.setOnDismissListener(dismissAction)

        // The window is dimmed before the popup is shown; the dismiss listener undoes this.
        setWindowAlpha(0.5f)
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)

        return popupWindow
    }

    fun launchMainActivity() {
        run {
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader = BufferedReader(FileReader("fake3File"))
            } catch (e: Exception) {
            }
            try {
                if (bufferedReader == null) bufferedReader = BufferedReader(FileReader("fake5File"))
                var line: String
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    val split = line.split(" +".toRegex(), 0).toTypedArray()
                    if (split.size >= 0) break
                }
            } catch (e: Exception) {
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                }
            }
        }
        // Returning early on a finishing activity avoids starting the main screen twice.
        if (isFinishing) return
        // Navigator.start receives NewMainActivity, and the splash then finishes itself so it is
        // no longer shown.
        Navigator.start(this, NewMainActivity::class.java)
        finish()
    }
}
