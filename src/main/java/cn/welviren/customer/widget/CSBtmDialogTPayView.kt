/*
 * Bottom-sheet notice for an unpaid order, shown by an activity with `pType` selecting the
 * variant. It is built through `with()` or the constructor, then given a card id or lesson ids by
 * the chained setters, then shown with `show(fm)`. "联系门店" asks `MemberCardPresenter` for store
 * info, and the reply comes back through the `StoreView` callbacks to dial the store or show a
 * toast. The close icon opens the matching detail screen, dismisses the sheet and, unless `pType`
 * is 5, finishes the host activity held in `cont`.
 */
package cn.welviren.customer.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.StoreBean
import cn.welviren.customer.ui.home.MainBMembershipDetailActivity
import cn.welviren.customer.ui.home.MainCoachLessonDetailActivity
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.lesson.StoreView
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CSBtmDialogTPayView() : BottomSheetDialogFragment(),StoreView
{
    lateinit var cont: Activity
    var price = ""
    // Besides 1 and 2, the value 5 is also handled: it drops the one-hour cancellation line and
    // keeps the host activity open on close.
    var pType = 1/*1 会籍卡 2 课程 */

    // The fragment manager re-creates a shown sheet after a restore through the no-argument
    // constructor; that copy has no order and closes in onCreate.
    constructor(cont: Activity, price: String, pType: Int = 1) : this()
    {
        this.cont = cont; this.price = price; this.pType = pType
    }

    private val TAG: String = CSBtmDialogTPayView::class.java.simpleName
    // Read only by the close handler when `pType` is 1; `setCardId` should run before the sheet is
    // shown.
    private var cardId: Long? = null
    private var upId:Long?=null
    private var coachId:Long?=null
    private var lisener: GzBtmDialogPayLisener? = null
    private var payType = 0

    // Attached to this sheet in `onCreateView`; `storeInfo()` results arrive in `onStoreMsg` or
    // `onFailed`.
    private var memberCardPresenter: MemberCardPresenter? = MemberCardPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.dialog_pay_select, container, false)
        memberCardPresenter?.attach(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside the sheet do not dismiss it, so the user leaves through the close icon,
        // which also navigates.
        dialog!!.setCanceledOnTouchOutside(false)
        // Fixes the sheet height at 45% of screen height, e.g. a 2000 px screen gives 900 px.
        view.findViewById<RelativeLayout>(R.id.layout_root).layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (CSSysUtil.getScreenSizeHeight(requireContext()) * (45F / 100F)).toInt())
        view.findViewById<LinearLayout>(R.id.layout_tmp_pay).visibility=View.VISIBLE
        view.findViewById<TextView>(R.id.tv_title).text="温馨提示"

        view.findViewById<TextView>(R.id.tv_pay).text="联系门店"
        // Variant 5 shows only the apology sentence; every other type also shows the one-hour
        // cancellation notice.
        if (pType == 5)
        {
            view.findViewById<CSTextView>(R.id.tv_title_tip).text="给您造成的不便敬请谅解。"
        }
        else
        {
            // Three spans at size 14: grey text around a red " 1 ".
            val bean = SpannableBean()
            bean.firstT = "订单将在"
            bean.secondT = " 1 "
            bean.thirdT = "小时后被取消，\n 给您造成的不便敬请谅解。"
            bean.firstSize = 14F
            bean.secondSize = 14F
            bean.thirdSize = 14F
            bean.firstColor = Color.parseColor("#555555")
            bean.secondColor = Color.parseColor("#F13C3B")
            bean.thirdColor = Color.parseColor("#555555")
            bean.sTypeFace = 1

            // The `!!` throws if `getSP_3_Style` returns null.
            view.findViewById<CSTextView>(R.id.tv_title_tip).text= CSSCharTool.getSP_3_Style(bean)!!
        }



        view.findViewById<TextView>(R.id.tv_pay).setOnClickListener{
           memberCardPresenter!!.storeInfo()
        }
        // Only types 1 and 2 navigate; other types just close, and type 5 leaves the host running.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (pType == 1)
            {
                // `CLEAR_TOP` with `SINGLE_TOP` brings an existing detail activity to the front
                // and removes the activities above it, instead of stacking a new copy.
                cont.startActivity(MainBMembershipDetailActivity.obtain(cont,cardId.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }else if(pType==2)
            {
                cont.startActivity(MainCoachLessonDetailActivity.obtain(cont)
                    .putExtra("upId",upId)
                    .putExtra("coachId",coachId)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            // The sheet is dismissed before the host finishes, so it is not left attached to a
            // finishing activity.
            dismiss()
            if (pType != 5)
            {
                cont.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BtmSheet)
        if (savedInstanceState != null) dismiss()
    }

    fun show(fm: FragmentManager)
    {
        // Always uses the same fragment tag, whatever the order type.
        this.show(fm, "PublishReview")
    }

    // Returns this so the call can chain after `with()`.
    fun setCardId(pId: Long): CSBtmDialogTPayView
    {
        this.cardId = pId
        return this
    }

    // Both ids go into the lesson detail intent as Long extras "upId" and "coachId" when `pType`
    // is 2.
    fun setLessonParamer(coachId: Long,upId: Long): CSBtmDialogTPayView
    {
        this.coachId = coachId
        this.upId = upId
        return this
    }

    fun listener(lisener: GzBtmDialogPayLisener): CSBtmDialogTPayView
    {
        this.lisener = lisener
        return this
    }

    override fun onStoreMsg(data: StoreBean?) {
        // A null `data`, a null phone or an empty phone all lead to the "no store contact" toast;
        // otherwise the stored phone is dialled.
        if (data?.storePhone.isNullOrEmpty())
        {
            CSToast.t(cont, "暂无门店联系方式", false)
        }
        else
        {
            CSSysUtil.callMobile(cont, data!!.storePhone)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Falls back to `toString()` when the throwable has no message.
        CSToast.t(cont, e.message ?: e.toString(), false)
    }

    companion object
    {
        // Same as calling the constructor, including the default `pType` of 1.
        fun with(cont: Activity, price: String, pType: Int = 1): CSBtmDialogTPayView
        {
            return CSBtmDialogTPayView(cont, price, pType)
        }
    }
 }
