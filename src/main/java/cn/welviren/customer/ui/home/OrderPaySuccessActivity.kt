/*
 * Payment-success screen that shows the amount from the "price" extra, links to the order list or
 * home, and offers a coin-task reward. init attaches DailyShareDialogPresenter and asks for task
 * action type "4". onLesson decides whether the reward image shows, keeps taskId and draws the
 * bonus text with a gradient. Tapping the image calls coinGetDialog with that taskId, and a
 * success reply in onDataTaskLesson moves on to the coin center. Going back through the title sets
 * result 1001.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.ui.home.daily_share.DailyShareDialogPresenter
import cn.welviren.customer.ui.home.daily_share.IShareDialogCoinTask
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.ui.mine.order.MyMainOrderListActivity
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSRelativeLayout
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView

class OrderPaySuccessActivity : BaseActivityWrapperStandard(),
    IShareDialogCoinTask {

    companion object {
        fun obtain(context: Context) = Intent(context, OrderPaySuccessActivity::class.java)
        /**
         * The other obtain leaves out "price", so the screen then shows the default of 0.0.
         */
        fun obtain(context: Context, actualPrice: Double) = Intent(context, OrderPaySuccessActivity::class.java).apply {
            putExtra("price", actualPrice)
        }
    }

    var presenter = DailyShareDialogPresenter()
    var taskId:String?=null
    override fun layoutResId() = R.layout.activity_order_pay_sucess

    override fun init() {
        presenter.attach(this)
        // A missing extra reads as 0.0 and is shown; only a negative price hides the price view.
        intent.getDoubleExtra("price", 0.0).let {
            if (it < 0.0) {
                findViewById<CSTextView>(R.id.order_pay_success_price).visibility = View.GONE
            } else {
                findViewById<CSTextView>(R.id.order_pay_success_price).text = getTotalPrice(it)
            }
        }
        presenter.getCoinTaskActionType("4")
        findViewById<CSImageView>(R.id.iv_order_pay_success_get).setOnClickListener {
            // A null or non-numeric taskId falls back to 0.
            presenter.coinGetDialog(taskId?.toLongOrNull()?:0)
        }

    }

    override fun setupViewClick() {
        super.setupViewClick()
        findViewById<CSTextView>(R.id.order_btn_check).setOnClickListener {
            startActivity(Intent(this, MyMainOrderListActivity::class.java))
        }
        //去首页
        findViewById<CSTextView>(R.id.order_btn_home).setOnClickListener {
            // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, and this
            // screen finishes too.
            startActivity(MainActivity.obtain(this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.order_pay_success).leftImage()!!.setOnClickListener {
            setResult(1001)
            finish()
        }
    }


    /**
     * Builds a three-part span of label, currency sign and price, each with its own size and
     * colour, and passes the fields to CSSCharTool.getSP_3_Style to assemble it.
     */
    fun getTotalPrice(totalPrice: Double): SpannableStringBuilder {
        return SpannableBean().run {
            context = App.appContext
            firstT = "应付金额:"
            secondT = "¥"
            // The price is formatted from Double.toString, so 12.5 reaches getParseDoublePrice as
            // "12.5".
            thirdT = CSSCharTool.getParseDoublePrice(totalPrice.toString())
            firstSize = 14.0f
            secondSize = 12.0f
            thirdSize = 20.0f
            firstColor = Color.parseColor("#0C0C0C")
            secondColor = Color.parseColor("#F13C3B")
            thirdColor = Color.parseColor("#F13C3B")
            sTypeFace = 1
            tTypeFace = 1
            CSSCharTool.getSP_3_Style(this)
        }
    }
    /**
     * The reward image shows only when upperStatus is 1, finished is 1, and either the cap is 0 or
     * currentFinishedCount is below the cap. For example, a cap of 3, a count of 2 and finished 1
     * shows it, while the same values with finished 0 hide it.
     */
    override fun onLesson(b: AppCoinTaskActionTypeBean?) {

        if (b != null) {
            if (b.upperStatus == 1) {
                // A null cap fails this check, and the else branch then treats it as 0, so the
                // image hides unless the count is negative.
                if (b.actionBonusCap == 0 ) {
                    findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.VISIBLE
                } else {
                    if ((b.currentFinishedCount?:0) < (b.actionBonusCap?:0)) {
                        findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.VISIBLE
                    } else {
                        findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.GONE
                    }
                }
                // This runs after the cap check and hides the image even when that check made it
                // visible.
                if (b.finished != 1)
                {
                    findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.GONE
                }
            } else {
                findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.GONE
            }
            // taskId is kept even when the image is hidden, for the click listener in init.
            taskId=b.taskId

            //bonusAmount

            val sp = SpannableString("你有${b.bonusAmount}圈币待领取")

            // The span covers the whole text and applies the success_style font at 25sp converted
            // to pixels.
            sp.setSpan(
                CsSpanTypeface(
                    "",
                    ResourcesCompat.getFont(this, R.font.success_style),
                    CSSysUtil.sp2px(this, 25f)
                ), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<CSTextView>(R.id.tv_pay_sucess_tip).text = sp
            setGradient(findViewById(R.id.tv_pay_sucess_tip))
        } else {

            findViewById<CSRelativeLayout>(R.id.tl_sucess_pay_img).visibility = View.GONE
        }
    }
    /**
     * The gradient runs vertically from the top over one text size in pixels and repeats,
     * mirrored, beyond that height.
     */
    private fun setGradient(textView: TextView) {
        val width = textView.getPaint().textSize;
        val textShader = LinearGradient(
            0f,
            0f,
            0f,
            width,
            Color.parseColor("#ffdcaa"),
            Color.parseColor("#fff7ee"),
            Shader.TileMode.MIRROR
        )
        // The shader goes on the paint, so it colours all of the view's text; invalidate forces a
        // redraw.
        textView.paint.setShader(textShader)
        textView.invalidate()
    }
    override fun onDataTaskLesson(b: String?) {
        loading("领取成功\n正在前往圈币中心",false,1200)

        // The coin center starts and this screen finishes right after the loading message is
        // requested.
        startActivity(MainCoinCenterActivity.obtain(this))
         finish()




    }
    override fun onFailed(e: Throwable, code: Int) {
       loadingHide()
        // A null message is shown as the text "null" because of toString.
        CSToast.t(this, e.message.toString())
    }
}
