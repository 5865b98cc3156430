/*
 * Entry screen for login: a full-screen layout whose button opens LoginMobileActivity. While
 * CSLocalRepo.installed is false, it shows a dialog that cannot be dismissed with the consent
 * text, where the two bracketed titles open ComWebActivity with a title and URL. Rejecting
 * finishes the activity; granting starts the launch task and records the install flag. When the
 * flag is already set, the launch task starts at once.
 */
package cn.welviren.customer.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSSpanTextClick
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.dialog.CSDialogStandard

class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Only builds the Intent; the caller has to start it.
         */
        fun obtain(context: Context) = Intent(context, LoginActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_v_2)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Rejecting never sets the flag, so the consent dialog returns on every launch until the
        // user grants.
        if (!CSLocalRepo.installed) {
            initPrivate()
        } else {
            CSSysUtil.startLaunchAppTask(this)
        }
        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener { startActivity(LoginMobileActivity.obtain(this)) }
    }


    fun initPrivate() {
        val msg = SpannableStringBuilder("欢迎使用练多多APP，我们非常重视您的个人信息和隐私保护，请您在使用“练多多”服务之前，务必审慎阅读")
        // apply acts on the builder returned by append, so these indices are builder-wide. The
        // opening sentence is 50 chars, and length becomes 56 after the six-char title, so the
        // click covers only 《隐私政策》; editing the opening text means changing 50.
        msg.append(SpannableString("《隐私政策》")).apply {
            setSpan(object : CSSpanTextClick(txtColor = rcolor(R.color.yellow_ffd43f)) {
                override fun onClick(widget: View) {
                    Log.e(javaClass.simpleName, "onClick: 隐私政策")
                    startActivity(ComWebActivity.obtain(context = this@LoginActivity)
                        .putExtra("adsTitle", "隐私政策")
                        .putExtra("adsUrl", Constants.H5_PLOLIY))
                }
            }, 50, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
            .append("和")
            .append(SpannableString("《用户协议》").apply {
                // This span is set on the standalone string before it is appended, so 0..length is
                // local to it, and the builder keeps the span when appending.
                setSpan(object : CSSpanTextClick(txtColor = rcolor(R.color.yellow_ffd43f)) {
                    override fun onClick(widget: View) {
                        Log.e(javaClass.simpleName, "onClick: 用户协议")
                        startActivity(ComWebActivity.obtain(context = this@LoginActivity)
                            .putExtra("adsTitle", "用户协议")
                            .putExtra("adsUrl", Constants.H5_AGREEMENT))
                    }
                }, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            .append("，并充分理解协议内容，您的一切个人信息仅用于为您提供服务，“练多多”将会全力保护您的信息安全。")
        // cancel(false) forces a choice between the two buttons.
        CSDialogStandard.with()
            .scroll()
            .messageS(msgS = msg)
            .contentLineSpace(space = 4f)
            .contentTxtSize(sizeSp = 13f)
            .title(c = "用户服务协议及隐私政策")
            .cancel(enable = false)
            .bleft(t = rstr(R.string.btn_reject), listener = { d, _, _ ->
                d.dismiss()
                finish()
            })
            .bright(t = rstr(R.string.btn_grant), listener = { d, _, _ ->
                d.dismiss()
                CSSysUtil.startLaunchAppTask(this@LoginActivity)
                CSLocalRepo.isInstalled(true)
            })
            .show(supportFragmentManager)
    }
}
