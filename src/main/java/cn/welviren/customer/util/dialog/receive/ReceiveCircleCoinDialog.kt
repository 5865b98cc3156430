/*
 * Shows a non-cancelable reward dialog with the user's avatar, nickname and a title picked by a
 * type code, and lets the user collect coins through a presenter. Callers build it with with(),
 * set the type and task id through data(), then call show(fm). data() must run before the view is
 * created, because onViewCreated reads both fields. The presenter is attached in onViewCreated and
 * reports back through the view callbacks, which write formatted amounts into the opened panel.
 * Closing with type 2 also finishes the host activity.
 */
package cn.welviren.customer.util.dialog.receive

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.ui.home.MainCoinListActivity
import cn.welviren.customer.ui.index.IAdCoinView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSBaseDialog
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar

/*
 * 领取奖励的dialog
 */

class ReceiveCircleCoinDialog : CSBaseDialog(), IAdCoinView,IBaseDataView {


    companion object {
        fun with(): ReceiveCircleCoinDialog {
            val dialog = ReceiveCircleCoinDialog()
            return dialog
        }
    }

    //type = 0 一键领取奖励       type = 1 授权领取奖励，其他 分享领取奖励（type = 2 关闭时结束当前页面）
    private var type = 0

    /**
     * Attached to this dialog in onViewCreated; its results come back through the IAdCoinView and
     * IBaseDataView callbacks below.
     */
    var presenter = ReceiveCoinDialogPresenter()

    private var dataMag: ArrayList<MineSettingManagerBean> = ArrayList()

    /**
     * Only read when a non-zero type collects coins, where null falls back to task id 0.
     */
    private var taskId:String? = ""

    /**
     * Returns this so it can be chained between with() and show().
     */
    fun data(type:Int,taskId:String?):ReceiveCircleCoinDialog{
        this.type = type
        this.taskId = taskId
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_receive_circle_coin_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        // Back presses and outside taps don't close the dialog; only the close icon and the two
        // navigation buttons dismiss it.
        isCancelable = false
        // Type 0 gets the one-tap text, 1 the authorization text, and any other value, 2 included,
        // the share text.
        when (type) {
            0 -> {
                requireView().findViewById<CSTextView>(R.id.tv_circle_cion_title)
                    .text = "你有圈币待领取"
            }
            1 -> {
                requireView().findViewById<CSTextView>(R.id.tv_circle_cion_title)
                    .text = "授权成功！可领取奖励"
            }
            else -> {
                requireView().findViewById<CSTextView>(R.id.tv_circle_cion_title)
                    .text = "分享成功！可领取奖励"
            }
        }
        val userH: CSUserAvatar = requireView().findViewById(R.id.amb_title_avatar_user)
        // A gender of 1 picks the female default image; any other value, 0 included, picks the
        // male one.
        userH.loadHeader(
            CSLocalRepo.avatar(),
            if (CSLocalRepo.gender() == 1)
                R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male
        )

        requireView().findViewById<CSTextView>(R.id.tv_circle_cion_name).text =
            CSLocalRepo.nickName()

        // Assigning flags replaces all existing paint flags, leaving only the underline.
        requireView().findViewById<CSTextView>(R.id.tv_receive_dialog_task_more).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // 查看更多任务
        requireView().findViewById<CSTextView>(R.id.tv_receive_dialog_task_more)
            .setOnClickListener {
                startActivity(MainCoinListActivity.obtain(requireContext()))
                dismiss()
            }
        // 跳转商城首页
        requireView().findViewById<CSImageView>(R.id.iv_coin_dialog_btn).setOnClickListener {
            startActivity(
                LddSmallActivity
                    .obtain(requireContext())
                    .putExtra("adsUrl", Constants.mallHome)
            )
            dismiss()
        }
        // 收取圈币
        requireView().findViewById<CSImageView>(R.id.tv_receive_dialog_btn).setOnClickListener {
            // homeReadyReceiveFinish runs on every tap. Type 0 then collects all task coins, while
            // other types claim coins for one task. For example, taskId "123" sends 123L and null
            // sends 0L. The amount itself is filled in later by onAllCoinTask or onData.
            presenter.homeReadyReceiveFinish()
            if (type == 0){
                presenter.packUpAllTaskCoin()
            }else{
                presenter.coinGetDialog(taskId?.toLong() ?: 0L)
            }
            // Swaps the closed panel for the opened one and reveals the close icon, which stays
            // hidden until coins are requested.
            requireView().findViewById<CSLinearLayout>(R.id.ll_receive_dialog_close).visibility =
                View.GONE
            requireView().findViewById<CSLinearLayout>(R.id.ll_receive_dialog_open).visibility =
                View.VISIBLE
            requireView().findViewById<CSImageView>(R.id.ads_close).visibility = View.VISIBLE
        }
        requireView().findViewById<CSImageView>(R.id.ads_close).setOnClickListener {
            // With type 2 the host activity is finished as well, so closing also leaves the page
            // behind the dialog.
            if (type == 2) {
                requireActivity().finish()
            }
            dismiss()
        }
    }

    fun show(fm: FragmentManager) {
        // Tags the transaction with the class's simple name.
        show(fm, this.javaClass.simpleName)
    }

    override fun onCoinFinish(b: String?) {
        if (b != null){
            // b must parse as a Double and is formatted to 2 decimals. For example, "12.5" is
            // passed as 12.5 into the sentence.
            requireView().findViewById<CSTextView>(R.id.tv_coin_dialog_info).text = SpannableString("今日做任务还可获得${CSSysUtil.formatNum(b.toDouble(),2,false,false)}圈币")
        }
    }

    override fun onAllCoinTask(b: String?) {
        if (b != null){
            // onAllCoinTask and onData write the same view with the same format, so whichever
            // arrives last is shown.
            requireView().findViewById<CSTextView>(R.id.tv_receive_circle_coin_num).text = SpannableString("+${CSSysUtil.formatNum(b.toDouble(),2,false,false)}圈币")
        }
    }

    override fun onData(b: String?) {
        if (b != null){
            requireView().findViewById<CSTextView>(R.id.tv_receive_circle_coin_num).text = SpannableString("+${CSSysUtil.formatNum(b.toDouble(),2,false,false)}圈币")
        }
    }

    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>) {
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Shows the error message, or a fallback text when the message is null.
        CSToast.t(requireContext(),e.message ?: "数据异常")
    }

    override fun onOverCardStat(b: String?) {
    }
}
