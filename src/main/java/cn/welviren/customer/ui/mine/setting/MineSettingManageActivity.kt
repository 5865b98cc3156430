/*
 * Drives an account settings screen that shows the masked phone number, binds or unbinds a 咕咚
 * running account, logs out and deletes the account. MineSettingManagerPresenter delivers account
 * rows to onLessonMag, which copies thirdGdAuth, authGdCoin and mobile into fields and redraws the
 * bind button through setONClick. isBanDing then decides what the next tap on that button does. An
 * unbind request returns through onLesson or onFailed, and onLesson loads the rows again. Logout
 * and deletion both clear local login state and restart the task at LoginActivity.
 */
package cn.welviren.customer.ui.mine.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.DialogButtonType
import im.ashen1.push.CSPushHelper
import kotlinx.android.synthetic.main.activity_mine_setting_manage.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MineSettingManageActivity : BaseActivityWrapperStandard(), IMineSettingManager {
    private var mobile: String? = "0"
    /**
     * Stays -1 until onLessonMag copies a row in; bandingGudong sends it as text in the
     * outdoor-run URL, so a tap before loading sends "-1".
     */
    private var thirdGdAuth = -1
    private var authGdCoin: Int = 0
    /**
     * True while the bind button reads 解绑. bandingGudong flips it before testing, so true after
     * the flip means the user tapped 绑定.
     */
    private var isBanDing: Boolean = false
    /**
     * Only a starting value; init replaces it with the intent extra.
     */
    private var userMobile: String = CSSCharTool.hidePhoneNo(CSLocalRepo.userMobile())!!
    var data: ArrayList<MineSettingManagerBean>? = null

    private var mineSettingManagerPresenter: MineSettingManagerPresenter? = null
    private val commonPresenter = CommonPresenter()
    override fun layoutResId(): Int {
        return R.layout.activity_mine_setting_manage
    }

    override fun init() {
        mineSettingManagerPresenter = MineSettingManagerPresenter()
        mineSettingManagerPresenter!!.attach(this)
        mineSettingManagerPresenter!!.getAccoutManager()
        commonPresenter.attach(this)

        // The launching intent must carry "userMobile", or the !! throws NullPointerException
        // here.
        userMobile = intent.getStringExtra("userMobile")!!
        setting_mag_row_phone.eleEndText(userMobile)
        tmp_title.leftImage()!!.setOnClickListener { finish() }
        setting_mag_row_phone.setOnClickListener { startActivity(MineSettingMobileActivity.obtain(this)) }
        setOnClickOut()

        tv_set_mag_gudong_banding.setOnClickListener {
            bandingGudong()
        }
        /**
         * 注销账户
         * 弹出警告框, 低5秒不能点击确认按钮
         */
        setting_del_account.setOnClickListener {
            // Returns early when FastClickController reports a rapid repeat tap.
            if (FastClickController.isFastDoubleClick()) return@setOnClickListener
            deleteAccount()

        }
    }

    private fun setOnClickOut() {
        bottom_btn_commit.text = "退出登录"
        bottom_btn_commit.setOnClickListener {
            val panel = CSDialogStandard.with().center()
                    .message("确认退出账号？")
                    .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ -> dialog.dismiss() }
                    .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                        dialog.dismiss()
                        loading()
                        //退出登录
                        commonPresenter.logout {
                            loadingHide()
                            //解绑推送别名
                            CSPushHelper.unbindAlias(this, CSLocalRepo.userIdPlatform())
                            //本地保存
                            CSLocalRepo.exitLogin()
                            //去登录
                            startActivity(LoginActivity.obtain(this)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
            panel.show(supportFragmentManager)

        }
    }

    private fun bandingGudong() {
        // Example: when the button reads 绑定, isBanDing goes from false to true, so the outdoor-run
        // page opens with the current auth and coin values and this screen closes. When it reads
        // 解绑, the flip gives false and the confirm dialog is shown.
        isBanDing = !isBanDing
        if (isBanDing) {
            startActivity(OutDoorWebActivity.obtain(this)
                    .putExtra("adsTitle", "户外跑")
                    .putExtra("adsUrl", Constants.getOutdoorRunUrl(thirdGdAuth.toString(), authGdCoin.toString())))
            finish()
        } else {
            val dialog = CSDialogStandard.with()
                    .message("解绑后您将不能在练多多看到您在\n咕咚产生的运动数据，确认解绑？")
                    .center()
                    .title("温馨提示")
                    .bleft("解绑") { dialog, _, _ ->
                        mineSettingManagerPresenter?.getThirdDockUnauthorizedGd(CSLocalRepo.userIdPlatform())
                        // The list is re-fetched in onLesson once the unbind succeeds so the button
                        // state is reloaded from the server.
                        dialog.dismiss()
                    }
                    .bright("不解绑") { dialog, _, _ ->
                        isBanDing = true
                        dialog.dismiss()
                    }
            dialog.show(supportFragmentManager)
        }
    }

    override fun onLesson(b: String?) {
        // Success forces the unbound look at once, before the reloaded rows redraw the button
        // through setONClick.
        CSToast.t(this, "解绑成功")
        isBanDing = false
        tv_mine_mag_gudong_phone.visibility = View.GONE
        tv_set_mag_gudong_banding.text = "绑定"
        tv_set_mag_gudong_banding.setBackgroundResource(R.drawable.shape_corner14_ffd43f)
        tv_set_mag_gudong_banding.setTextColor(Color.parseColor("#0C0C0C"))
        mineSettingManagerPresenter?.getAccoutManager()

    }

    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>?) {
        loadingHide()

        // Empties the previous list before it is replaced. When b is null, data ends empty and the
        // button keeps its current state.
        if (data?.isNotEmpty() == true) {
            data?.clear()
        }

        b?.let {
            data = b
            // Each row overwrites the same fields and redraws the button, so the last row in the
            // list decides what is shown.
            it.forEach { t ->
                thirdGdAuth = t.thirdGdAuth
                authGdCoin = t.authGdCoin
                mobile = t.mobile
                setONClick()
            }
        }
    }

    fun setONClick() {
        // The phone line is shown only when thirdGdAuth is exactly 0.
        tv_mine_mag_gudong_phone.visibility = if (thirdGdAuth == 0) View.VISIBLE else View.GONE
        tv_mine_mag_gudong_phone.text = if (!mobile.isNullOrEmpty()) "手机号：${CSSCharTool.settingphone(mobile!!)}" else ""
        // Any value outside 1..2 counts as bound. For example, 0 or -1 gives the grey 解绑 button,
        // while 1 or 2 gives the yellow 绑定 button.
        when (thirdGdAuth) {
            !in 1..2 -> {
                isBanDing = true
                tv_set_mag_gudong_banding.text = "解绑"
                tv_set_mag_gudong_banding.setBackgroundResource(R.drawable.shape_corner14_cecece)
                tv_set_mag_gudong_banding.setTextColor(Color.parseColor("#FFFFFF"))
            }
            else -> {
                isBanDing = false
                tv_set_mag_gudong_banding.text = "绑定"
                tv_set_mag_gudong_banding.setBackgroundResource(R.drawable.shape_corner14_ffd43f)
                tv_set_mag_gudong_banding.setTextColor(Color.parseColor("#0C0C0C"))

            }
        }

    }

    override fun onFailed(e: Throwable, code: Int) {
        // Runs for any failure the presenter reports, not only a failed unbind. Setting true puts
        // the button back into the bound meaning so the next tap offers the unbind dialog again.
        isBanDing = true
        CSToast.t(this, e.message)
        loadingHide()
    }

    /**
     * 账户注销
     * */
    private fun deleteAccount() {
        val panel = CSDialogStandard.with()
                .message(rstr(R.string.final_tip_delete_account))
                .center()
                .title(rstr(R.string.mine_setting_delete_account))
                .buttonCountDown(DialogButtonType.LEFT, 5)
                .bleft(rstr(R.string.mine_setting_delete_account_btn_submit)) { dialog, _, _ ->
                    dialog.dismiss()
                    // No request is made here. After a fixed 1500 ms pause, only the push alias
                    // and local data are cleared, and then the login screen starts a new task.
                    commonScope.launch {
                        loading()
                        delay(1500)
                        //解绑推送别名
                        CSPushHelper.unbindAlias(this@MineSettingManageActivity, CSLocalRepo.userIdPlatform())
                        //本地保存, 清空手机号码
                        CSLocalRepo.mobile("")
                        // The stored mobile is set to an empty string first, so it does not remain
                        // after exitLogin.
                        CSLocalRepo.exitLogin()
                        //去登录
                        loadingHide()
                        startActivity(LoginActivity.obtain(this@MineSettingManageActivity)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
                .bright(rstr(R.string.mine_setting_delete_account_btn_cancel)) { dialog, _, _ ->
                    dialog.dismiss()
                }
        panel.show(supportFragmentManager)

    }

    companion object {
        /**
         * Builds the Intent that opens this screen. Callers must add the "userMobile" extra that
         * init requires.
         */
        fun obtain(context: Context) = Intent(context, MineSettingManageActivity::class.java)
    }
}
