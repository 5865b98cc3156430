/*
 * Takes the number from the first login screen and shows it, then lets the user enter a
 * four-character code and log in with it or request a new code. The countdown on login_send_verify
 * starts as soon as the screen opens, because the previous screen has just requested a code, and
 * it restarts on each resend. onDestroy stops the countdown and hides the keyboard. The inherited
 * presenter reports back through onVerifyCode and onUserInfo, and a successful login clears the
 * task and opens the main screen.
 */
package cn.welviren.customer.ui.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import cn.welviren.customer.R
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.main.ICommonView
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.widget.CSLinearLayout
import kotlinx.android.synthetic.main.activity_login_mobile_verify.*

class LoginMobileVerifyActivity : BaseLoginWrapper(), IVerifyCodeView, ICommonView {

    companion object {
        /**
         * Stores the number under the key "mobile", which init reads back; the later !! uses rely
         * on the extra set here.
         */
        fun obtain(context: Context, mobile: String): Intent {
            return Intent(context, LoginMobileVerifyActivity::class.java)
                    .putExtra("mobile", mobile)
        }
    }

    // Set from the intent extra in init and then sent with every resend and the login.
    private var mobile: String? = ""

    override fun init() {
        super.init()
        mobile = intent.getStringExtra("mobile")
        cs_mobile_show.text = String.format(rstr(R.string.login_mobile_input_verify), mobile)
        // The login button stays disabled until the entered code is exactly 4 characters long.
        login_verify_code.setOnVerifyInputCompleteListener { btn_login_next_ldd.isEnabled = it.length == 4 }
        //延时100ms，唤起键盘
        Handler().postDelayed({
            login_verify_code.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(login_verify_code, 1)
        }, 100)

        login_send_verify.setOnClickListener {
            if (FastClickController.isFastDoubleClick())
                return@setOnClickListener
            obtainVerifyCode()
        }
        cs_login_title!!.leftImage()!!.setOnClickListener { finish() }
        // Sends the number together with the code as entered, which the enable rule above limits
        // to 4 characters.
        btn_login_next_ldd.setOnClickListener { presenter.login(mobile!!, login_verify_code.getVerifyCode()) }
        // Starts the countdown for the code that the previous screen has already requested.
        login_send_verify.start()
    }

    //重新获取验证码
    override fun obtainVerifyCode() {
        login_send_verify.start()//重新开始倒计时
        // The loading state shown here is hidden in onVerifyCode.
        loading()
        presenter.verifyCode(mobile!!)
    }

    override fun getStoreLoadingLayout(): CSLinearLayout = layout_check_store_loading

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown here keeps it from running after the screen is gone.
        login_send_verify.stop()
        CSSysUtil.hideKeyboard(this, login_verify_code)
    }

    // Only confirms a resend: unlike the first screen, it stays on this screen and does not use
    // the code.
    override fun onVerifyCode(code: String) {
        CSToast.t(this, "验证码发送成功，请注意短信查收")
        loadingHide()
    }

    // Works the same way as on the first screen: it stores non-null user info, then opens the main
    // screen in a fresh task after the success message.
    override fun onUserInfo(b: UserInfoBasic?) {
        b?.let { CSLocalRepo.setupUserInfo(it) }
        val intents = ArrayList<Intent>()

        intents.add(MainActivity.obtain(this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        loading(rstr(R.string.final_toast_login_success), false, 800) {
            CSAnalysis.profile()
            CSAnalysis.event("ldd_event_sign_in")
            startActivities(intents.toTypedArray())
            finish()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_login_mobile_verify
    }

}
