/*
 * Collects a phone number and the user's consent, asks the presenter for a verification code, and
 * opens the verification screen with that number once onVerifyCode arrives. The presenter is
 * attached to this activity in init before any request, and it answers through the IVerifyCodeView
 * callbacks: onVerifyCode, onUserInfo after a login, and onFailed. Each request shows a loading
 * state that the matching callback hides. When the debugger helper reports that it is running, a
 * hidden button appears on resume that logs in straight from the typed number. A successful login
 * clears the task and opens the main screen.
 */
package cn.welviren.customer.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.widget.CSLoginInputBlockView
import im.ashen1.debugger2.CSDebuggerHelper
import kotlinx.android.synthetic.main.activity_login_mobile.*

/**
登录页，输入手机号
 */
class LoginMobileActivity : BaseActivityWrapperStandard(), IVerifyCodeView {

    companion object {
        /**
         * Builds a plain launch intent, since this screen takes no extras and the number is typed
         * here.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, LoginMobileActivity::class.java)
        }
    }


    // Created with the activity and attached in init, so presenter results come back to this
    // activity through the view interface.
    private val presenter = LoginPresenter()

    override fun init() {
        // Attaching first lets every later request, including the debug login, report back to this
        // view.
        presenter.attach(this)

        cs_login_title.leftImage()!!.setOnClickListener {
            finish()
        }

        //下一步，获取验证码
        btn_login_next.setOnClickListener {
            // When FastClickController reports a repeat tap, the handler returns before the
            // consent check, so neither a toast nor a request follows.
            if (FastClickController.isFastDoubleClick())
                return@setOnClickListener
            // Consent is the selected state of acb_agree, which setAgreeText sets to false and
            // each tap on it flips, so no code is requested until the user has tapped it.
            if (!acb_agree.isSelected) {
                CSToast.t(this, "请阅读并勾选同意用户协议!")
                return@setOnClickListener
            }
            // Leading and trailing blanks are trimmed, and a missing input view yields an empty
            // string, which is still sent.
            val mobile = acsi_input_mobile.inputView()?.text?.trim()?.toString() ?: ""
            obtainVerifyCode(mobile)

        }
        //输入事件
        inputEventForMobile(acsi_input_mobile)
        //用户协议
        setAgreeText()
    }

    //模拟自动登录
    private fun setVisibleShow() {
        // When the helper is not running nothing is changed here, so the button keeps the
        // visibility given by the layout.
        if (CSDebuggerHelper.isDebuggerRunning(this)) {
            if (btn_sus.visibility != View.VISIBLE) {
                btn_sus.visibility = View.VISIBLE
            }
            btn_sus.setOnClickListener {
                var msgMobile = acsi_input_mobile.inputView()?.text?.trim()?.toString() ?: ""
                // An empty number is ignored; otherwise the presenter logs in by number alone,
                // with no code, and reports through the view callbacks.
                if (msgMobile.isEmpty()) return@setOnClickListener
                msgMobile = acsi_input_mobile.inputView()?.text?.trim()?.toString()?:""
                presenter.loginScs(msgMobile)
            }
        }
    }

    //获取验证码,跳转至验证码登录页
    private fun obtainVerifyCode(mobile: String) {
        // The loading state shown here is hidden again in onVerifyCode or onFailed.
        loading()
        presenter.verifyCode(mobile)
    }

    //输入事件（手机号）
    private fun inputEventForMobile(targetView: CSLoginInputBlockView) {
        // A view keeps only one click listener, so the clearing listener set at the end of this
        // method replaces this one.
        targetView.endEleView()?.setOnClickListener { targetView.inputView()?.setText(CSLocalRepo.userMobile()) }
        //watchers
        targetView.inputView()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The watcher is added before the stored number is filled in, so that prefill also
            // passes through here and sets the button states.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                targetView.endEleView()?.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
                // Both buttons need exactly 11 characters, counted before trimming: 10 typed
                // digits leave them disabled, 11 enable them, and a 12th disables them again.
                btn_login_next.isEnabled = s != null && s.length == 11
                btn_sus.isEnabled =  s != null && s.length == 11
            }
        })
        //默认拉取上一次登录手机号
        targetView.inputView()?.setText(CSLocalRepo.userMobile())
        //清空
        targetView.endEleView()?.setOnClickListener { targetView.inputView()?.setText("") }
    }

    //用户协议
    private fun setAgreeText() {
        // Builds the consent line 登录即同意《隐私政策》及《用户协议》, where each bracketed title is its own
        // clickable span that opens the web screen with a title and a URL extra.
        val agreeSmb = SpannableStringBuilder("登录即同意")
        val privacy = SpannableString("《隐私政策》")
        privacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(ComWebActivity.obtain(this@LoginMobileActivity)
                        .putExtra("adsTitle", "服务政策")
                        .putExtra("adsUrl", Constants.H5_PLOLIY))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the underline that ClickableSpan draws by default, leaving the colour
                // span to mark the title.
                ds.isUnderlineText = false
            }
        }, 0, privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(ForegroundColorSpan(Color.parseColor("#FF0C0C0C")), 0, privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreeSmb.append(privacy)
        agreeSmb.append("及")
        val service = SpannableString("《用户协议》")
        service.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(ComWebActivity.obtain(this@LoginMobileActivity)
                        .putExtra("adsTitle", "用户协议")
                        .putExtra("adsUrl", Constants.H5_AGREEMENT))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, service.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        service.setSpan(ForegroundColorSpan(Color.parseColor("#FF0C0C0C")), 0, service.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        agreeSmb.append(service)
        // Without LinkMovementMethod the text view would not pass touches to the ClickableSpans,
        // and the titles would not open.
        acb_agree.movementMethod = LinkMovementMethod.getInstance()
        acb_agree.text = agreeSmb
        // A transparent highlight colour hides the highlight drawn over a pressed link.
        acb_agree.highlightColor = ContextCompat.getColor(applicationContext, android.R.color.transparent)
        acb_agree.isSelected = false
        // Each tap flips the consent state that the next button checks, so a second tap withdraws
        // consent.
        acb_agree.setOnClickListener { view -> view.isSelected = !view.isSelected }
    }

    // The received code is not used; the next screen gets the number re-read and trimmed from the
    // input.
    override fun onVerifyCode(code: String) {
        loadingHide()
        val mobile = acsi_input_mobile.inputView()?.text?.trim()?.toString() ?: ""
        startActivity(LoginMobileVerifyActivity.obtain(this, mobile))
    }

    override fun onUserInfo(b: UserInfoBasic?) {
        // User info is stored only when it is non-null, but navigation happens either way.
        b?.let { CSLocalRepo.setupUserInfo(it) }
        val intents = ArrayList<Intent>()

        // CLEAR_TASK together with NEW_TASK removes the login screens from the task, so back does
        // not return to them.
        intents.add(MainActivity.obtain(this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        // The analytics calls and the navigation run in the block passed to loading with the
        // success text, not right away.
        loading(rstr(R.string.final_toast_login_success), false, 800) {
            CSAnalysis.profile()
            CSAnalysis.event("ldd_event_sign_in")
            startActivities(intents.toTypedArray())
            finish()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // A null message reaches the toast as the text "null" through toString.
        CSToast.t(this, e.message.toString())
    }

    override fun onResume() {
        super.onResume()
        // Calling this on every resume rechecks the helper and sets the click listener again each
        // time.
        setVisibleShow()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_login_mobile
    }

}
