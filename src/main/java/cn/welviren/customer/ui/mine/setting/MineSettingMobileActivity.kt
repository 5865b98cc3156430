/*
 * Runs a two-step phone-number change. Opened with type 0, it shows the stored number masked and
 * read-only, asks for confirmation in a dialog and sends a code to the stored number. Its commit
 * button then closes this screen and opens a new instance with type 2. There the user enters a new
 * number, requests a code for it, and commit submits both through presenter.mineMobileUpdate. The
 * presenter reports back through onVerifyCode, onData or onFailed, and each of these hides the
 * loading indicator.
 */
package cn.welviren.customer.ui.mine.setting

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.login.IBaseAnyView
import cn.welviren.customer.ui.login.IVerifyCodeView
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.ui.login.LoginPresenter
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CountdownView
import cn.welviren.customer.widget.RegexEditText

/**
 * +---------------------------------------
 *
 * 修改手机号
 *
 *  1. 输入手机和验证码
 *  2. 修改手机号输入
 *
 * +---------------------------------------
 */
class MineSettingMobileActivity : BaseActivityWrapperStandard(), IVerifyCodeView, IBaseAnyView {

    companion object {
        /**
         * Builds the launch intent. init reads "type" back with the same default of 0, and any
         * value other than 0 is handled as the second step.
         */
        fun obtain(context: Context, type: Int = 0) = Intent(context, MineSettingMobileActivity::class.java).putExtra("type", type)
    }

    /**
     * 0 means "verify current number". Any other value means "enter new number". It is set only in
     * init.
     */
    private var type = 0
    val TAG = javaClass.simpleName
    /**
     * Attached in initPre, so it must be attached before any click or init code calls it.
     */
    protected val presenter = LoginPresenter()

    override fun initPre() {
        super.initPre()
        presenter.attach(this)
    }

    override fun setupViewClick() {
        super.setupViewClick()

        // The title's back image closes the screen without submitting anything.
        findViewById<CSStandardBlockTitle>(R.id.mobile_update_title).leftImage()!!.setOnClickListener {
            this.finish()
        }

        findViewById<RegexEditText>(R.id.et_phone_reset_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Commit is enabled only when the phone field has exactly 11 characters and the
                // code field exactly 4. For example, 10 digits plus a 4-digit code stays disabled.
                // Both watchers repeat this check, so typing in either field updates the button.
                findViewById<CSTextView>(R.id.bottom_btn_commit)
                        .isEnabled = findViewById<RegexEditText>(R.id.et_phone_reset_phone).text!!.length == 11
                        && findViewById<AppCompatEditText>(R.id.et_phone_reset_code).text!!.length == 4

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        findViewById<AppCompatEditText>(R.id.et_phone_reset_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same rule as the phone watcher, re-evaluated when the code changes.
                findViewById<CSTextView>(R.id.bottom_btn_commit)
                        .isEnabled = findViewById<RegexEditText>(R.id.et_phone_reset_phone).text!!.length == 11
                        && findViewById<AppCompatEditText>(R.id.et_phone_reset_code).text!!.length == 4
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<CountdownView>(R.id.cv_phone_reset_countdown).setOnClickListener {
            obtainVerifyCode()
        }

        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            // In step one, commit only advances to step two. Otherwise it shows loading and sends
            // the typed number and code.
            if (type == 0) {
                finish()
                startActivity(obtain(this, 2))
            } else
            {
                loading()
                presenter.mineMobileUpdate(
                        findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_phone_reset_code).text.toString())
            }
        }
    }

    override fun init() {
        // Read before any view setup below, because every branch depends on it.
        type = getIntent().getIntExtra("type", 0)
        // In step one the field holds masked text, so any non-whitespace is accepted. In step two
        // the input must start with 1 followed by 0 to 10 digits, giving at most 11 characters,
        // which matches the length check.
        findViewById<RegexEditText>(R.id.et_phone_reset_phone).setInputRegex(if (type == 0) "\\S+" else "[1]\\d{0,10}")

        if (type == 0) {
            findViewById<RegexEditText>(R.id.et_phone_reset_phone).setText(CSSCharTool.hidePhoneNo(CSLocalRepo.userMobile()))
        }

        findViewById<CSTextView>(R.id.bottom_btn_commit).text = if (type == 0) "下一步" else "完成"
        // Starts disabled, and only the text watchers can enable it.
        findViewById<CSTextView>(R.id.bottom_btn_commit).isEnabled = false
        findViewById<CSStandardBlockTitle>(R.id.mobile_update_title).setCenterTitle(if (type == 0) "修改账号" else "修改手机号")
        findViewById<TextView>(R.id.mobile_update_show).text = if (type == 0) "为了验证账号安全，需要验证您当前手机号" else "验证通过"
        findViewById<RegexEditText>(R.id.et_phone_reset_phone).hint = rstr(if (type == 0) R.string.login_input_hint_mobile else R.string.login_input_hint_mobile_new)
        // The number can be edited only in step two.
        findViewById<RegexEditText>(R.id.et_phone_reset_phone).isEnabled = type != 0
        val tv = findViewById<TextView>(R.id.mobile_update_show)
        CSViewUtils.setDrawables(tv, 0, if (type == 0) -1 else R.mipmap.icon_mine_mobile_tip)

        if (type == 0) {
            // The left button dismisses the dialog and closes the screen. The right button only
            // dismisses it, so the flow continues.
            CSDialogStandard
                    .with()
                    .center()
                    .message("修改手机号后我们将把您的手机号同步到门店，是否确认修改?")
                    .bleft("再想想") { f, v, _ -> f.dismiss(); finish() }
                    .bright(rstr(R.string.btn_confirm)) { f, v, _ -> f.dismiss() }
                    .show(supportFragmentManager)
        }
    }

    /**
     * Rejects an empty field. In step two it also rejects a number equal to the stored one. It
     * starts the countdown before the request.
     */
    fun obtainVerifyCode() {
        if (findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.isNullOrEmpty()) {
            CSToast.t(this, "请输入手机号")
            return
        }

        if (type != 0 && findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString() == CSLocalRepo.userMobile()) {
            CSToast.t(this, "当前手机号与原手机号相同哦~无需修改")
            return
        }

        loading()
        findViewById<CountdownView>(R.id.cv_phone_reset_countdown).start()
        // Step one sends the stored number rather than the field text, because the field shows
        // only the masked form.
        presenter.verifyCode(if (type == 0) CSLocalRepo.userMobile() else findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString(), type)
    }

    override fun onVerifyCode(code: String) {
        // The returned code is not used here, and only the loading state is cleared.
        loadingHide()
    }

    override fun onData() {
        loadingHide()
        // Saves the new number locally, then logs out.
        CSLocalRepo.mobile(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString())
        CSToast.t(this, "修改成功")
        CSLocalRepo.exitLogin()
        // CLEAR_TASK with NEW_TASK removes the existing back stack, so login becomes the only
        // screen.
        startActivity(LoginActivity
                .obtain(this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Stopping the countdown lets the user request a code again. A null message appears as the
        // text "null".
        findViewById<CountdownView>(R.id.cv_phone_reset_countdown).stop()
        CSToast.t(this, "${e.message}")
    }

    /**
     * User info is not needed by this screen.
     */
    override fun onUserInfo(b: UserInfoBasic?) {

    }

    override fun layoutResId() = R.layout.activity_mobile_update

}
