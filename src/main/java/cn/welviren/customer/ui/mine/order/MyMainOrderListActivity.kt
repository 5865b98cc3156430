/*
 * Shows a four-tab order list, one FmMyOrderAllFragment per payment status, with a dropdown popup
 * that picks an order type shared by every tab. The chosen type is held in orderType. Each tap in
 * the popup grid updates it, and the confirm button pushes it into all fragments through
 * setRankingMonthMode. Payment requests come from the fragments through the PayDataCall callbacks
 * or from the bottom pay dialog. They set mOrderId and totalPrice, then call the matching pay
 * method of BasePayActivity. For payType 8 the presenter fetches the pay data first, and onData
 * passes it on to ApliyData.
 */
package cn.welviren.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.mine.FmOrderAllBean
import cn.welviren.customer.fragment.self.order.FmMyOrderAllFragment
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.fragment.self.order.IFmMyOrderAll
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA
import cn.welviren.customer.util.rv.GridSpaceItemDecoration
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener

import com.example.zhouwei.library.CustomPopWindow

import kotlinx.android.synthetic.main.activity_my_main_order_list.*

class MyMainOrderListActivity : BasePayActivity(),
    FmMyOrderAllFragment.PayDataCall, IFmMyOrderAll
{

    companion object {
        /**
         * The Intent carries no extras, so the pager opens on tab 0 unless the caller adds
         * "mLessonTabIndex" or a data URI.
         */
        fun obtain(context: Context) = Intent(context, MyMainOrderListActivity::class.java)
    }

    private val fragments = ArrayList<BaseFragmentWrapper>()
    // Titles are matched by index to the fragments added in init, so both lists must keep the same
    // order and length.
    private val titleData = arrayListOf("全部", "待付款", "已付款", "已退款")

    private var mpopWindow: CustomPopWindow? = null

    // Filter code taken from the popup list, where 0 is the all-types entry. Each fragment gets it
    // when created. After that, fragments only see a new value when the popup's confirm button is
    // pressed.
    var orderType = 0
    private val orderPresenter = FmMyOrderPresenter()

    override fun layoutResId() = R.layout.activity_my_main_order_list

    override fun init() {
        // The presenter is attached before any payType 8 request so that it can report back
        // through onData or onFailed.
        orderPresenter.attach(this)
        val leftIcon = cs_main_buy_title.leftImage()
        leftIcon!!.setOnClickListener { finish() }

        val defPosi = intent.getIntExtra("mLessonTabIndex", 0)
        // A data URI wins over the extra. For example, indexTab=2 opens the third tab even if the
        // extra is 1. When a URI is present but indexTab is missing or not a number, the result is
        // 0 rather than the extra.
        val indexTab = if (intent.data != null) {
            intent.data?.getQueryParameter("indexTab")?.toIntOrNull() ?: 0
        } else defPosi

        CSSysUtil.statusBarColor(this, rcolor(R.color.white), 0, true)

        // Status codes -1, 0, 1 and 7 line up with the titles in titleData order.
        fragments.add(FmMyOrderAllFragment.instance(-1, orderType))
        fragments.add(FmMyOrderAllFragment.instance(0, orderType))
        fragments.add(FmMyOrderAllFragment.instance(1, orderType))
        fragments.add(FmMyOrderAllFragment.instance(7, orderType))

        // The offscreen limit is set to the fragment count so every page can stay created, not
        // only the neighbours of the current one.
        main_class_pager.initA(this, fragments)
            .setOffscreenPageLimit(fragments.size)

        //指数器配置
        main_class_indicator.bindViewPager2(main_class_pager, arrayListOf(), titleData, true)
        { }

        main_class_pager.currentItem = indexTab

        cs_main_buy_title.rightEle()?.setOnClickListener {
            showDialogPop()
        }
    }


    override fun onLesson(b: ArrayList<FmOrderAllBean>?) {
    }

    override fun onLessonStu(b: String?, memberOrderId: Long) {

    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        // A missing appPayRequest becomes an empty string. The price passed is -0.1, the same as
        // in the dialog branches. mOrderId was already set in onClickItemToPay, so this relies on
        // that call having come first.
        ApliyData(b?.appPayRequest?.toString() ?: "", -0.1, mOrderId)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)

    }

    @SuppressLint("RestrictedApi")
    private fun showDialogPop() {
        val contentView: View = LayoutInflater.from(this).inflate(
                R.layout.my_order_pop_home_layout1, null)
        handleListView(contentView)

        // A new popup, content view and adapter are built on every tap of the title's right
        // element.
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(cs_main_buy_title.rightEle(), 0, 0)
        // fl_my_order_bg is shown while the popup is up, and the dismiss listener below hides it
        // again.
        mpopWindow?.apply {
            this.popupWindow.isFocusable = true
            if (this.popupWindow.isShowing) {
                fl_my_order_bg.visibility = View.VISIBLE
            } else {
                fl_my_order_bg.visibility = View.GONE

            }
        }
        mpopWindow?.popupWindow?.setOnDismissListener {
            if(!mpopWindow!!.popupWindow.isShowing){
                fl_my_order_bg.visibility= View.GONE
            }else{
                fl_my_order_bg.visibility = View.VISIBLE
            }
        }

    }

    private fun handleListView(contentView: View) {
        val recyclerListView = contentView.findViewById<RecyclerView>(R.id.order_manage_filter_menu_list)
        val tvQue = contentView.findViewById<CSTextView>(R.id.tv_btn_order_pop_que)


        recyclerListView.layoutManager = GridLayoutManager(this, 3)
        // The content view is freshly inflated each time, so this check normally passes and stops
        // a second decoration being stacked.
        if (recyclerListView.itemDecorationCount <= 0) {
            recyclerListView.addItemDecoration(GridSpaceItemDecoration(
                    3,
                    CSSysUtil.dp2px(this, 15F),
                    CSSysUtil.dp2px(this, 30F)
            ))
        }

        // Each pair is a filter code and its label. The codes are not in list order, so selection
        // compares first against orderType instead of using the position.
        val itemData = arrayListOf<Pair<Int, String>>(
                (0 to "全部类型"),
                (1 to "会籍卡"),
                (9 to "储值卡"),
                (5 to "私教课"),
                (11 to "泳教课"),
                (8 to "课程包"),
                (2 to "团操课"),
                (3 to "淋浴"),
                (4 to "长租柜"),
                (7 to "门店商品"),
                (10 to "定金"),
                (6 to "其他")
        )
        recyclerListView.adapter = object : UnicoRecyAdapter<Pair<Int, String>>(this, itemData, R.layout.item_order_manage_filter_menu_layout) {
            override fun convert(holder: UnicoViewsHolder?, item: Pair<Int, String>?, position: Int, payloads: List<Any?>?) {
                val tvContent = holder?.getView<CSTextView>(R.id.item_order_manage_filter_menu_content)
                tvContent?.text = item?.second ?: ""
                // The selected state, the left icon and the itemView selection all come from the
                // same comparison, so only the row whose code equals orderType is highlighted.
                tvContent?.isSelected = item != null && (item.first == orderType)
                tvContent?.setCompoundDrawables (if (item != null && (item.first == orderType)) rdr(R.mipmap.icon_my_order_dialog_left) else null,null,null,null)


                holder?.itemView?.isSelected = item != null && (item.first == orderType)
            }

            override fun itemClickObtain(view: View?, item: Pair<Int, String>?, position: Int) {
                // A tap only changes orderType and redraws the grid. A null item resets the code
                // to 0. The fragments are not told until confirm.
                orderType = item?.first ?: 0
                notifyDataSetChanged()
            }
        }

        // Confirm closes the popup first, then applies the current orderType to every tab.
        tvQue.setOnClickListener {
            mpopWindow?.dissmiss()
            toggleFmRankingSubMonthMode()
        }

    }

    private fun toggleFmRankingSubMonthMode() {
        // The cast holds because init adds only FmMyOrderAllFragment instances to fragments.
        fragments.forEach {
            (it as FmMyOrderAllFragment).setRankingMonthMode(orderType)
        }
    }


    // Each PayDataCall callback stores the order id and price in the BasePayActivity fields before
    // starting its payment.
    override fun ApliyData(req: String, price: Double, orderId: String) {
        totalPrice = price
        mOrderId = orderId
        payOrderMini(req)
    }

    override fun WeChatData(orderId: String, price: Double) {
        mOrderId = orderId
        totalPrice = price
        payOrderWx(orderId)
    }

    //本地微信支付
    override fun wxLocalPayData(orderId: String, price: Double) {
        mOrderId = orderId
        totalPrice = price
        payOrderWxLocal(orderId)
    }
    //本地支付宝支付
    override fun alipayLocalData(orderId: String, price: Double) {
        mOrderId=orderId
        totalPrice=price
        payOrderAlipayLocal(orderId)
    }

    override fun onClickItemToPay(b: FmOrderAllBean) {
        // Source and order id are stored on the activity before the dialog opens. The dialog
        // branches and a later onData read mOrderId.
        orderSource = b?.source ?: 0
        mOrderId = "${b?.memberOrderId ?: ""}"
        // actualAmount is parsed to a double for the dialog, and a missing amount is read as
        // "0.0".
        CSBtmDialogPayView.with(this, CSSCharTool.getParseDoublePrice("${b?.actualAmount ?: "0.0"}"), 5).apply {
            orderStoreId(b?.storeId)
            orderClubId(b?.clubId)
            listener(object : GzBtmDialogPayLisener {
                override fun toNativePay(payType: Int) {
                    // Types 7, 1 and 81 start payment directly with price -0.1. Type 8 shows
                    // loading and goes through the presenter, whose result reaches onData. Any
                    // other value does nothing.
                    when (payType) {
                        7 -> {
                            totalPrice = -0.1
                            payOrderWx(mOrderId)
                        }
                        1 -> {
                            totalPrice = -0.1
                            payOrderWxLocal(mOrderId)
                        }
                        81 -> {
                            totalPrice = -0.1
                            payOrderAlipayLocal(mOrderId)
                        }
                        8 -> {
                            loading()
                            // A missing order id is sent as 0.
                            orderPresenter.orderSubPay(payType, b?.memberOrderId ?: 0L)
                        }
                    }
                }
            })
        }.show(supportFragmentManager)
    }

    // Activity results are ignored here.
    override fun activityResult(activityResult: ActivityResult) {}


}
