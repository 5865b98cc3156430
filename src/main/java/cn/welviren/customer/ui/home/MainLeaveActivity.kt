/*
 * Shows the member's membership cards in a horizontally snapping list, and lets the user either
 * request leave on the card in view (a start date plus a number of days) or cancel a leave already
 * running on it. Cards come from the intent extra "data" or from MemberCardPresenter. onCardList
 * fills datas, builds the adapter and calls setupDefaultData, which copies one card's limits and
 * status into the activity's fields. Scrolling to rest and the commit button both read those same
 * fields. After a submit, onLeaveResult reloads the list and jumps back to the card that was
 * submitted. The presenter is created in initPre and used with !! everywhere else, so it must
 * exist before init and the click handlers run.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardList
import cn.welviren.customer.ui.home.card.MshipLeaveView
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.datepicker.CSDatePicker
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.snappingstepper.listener.SnappingStepperValueChangeListener

import kotlinx.android.synthetic.main.activity_main_leave.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class MainLeaveActivity : BaseActivityWrapperStandard(), SnappingStepperValueChangeListener, MshipLeaveView, MshipCardList {

    val TAG = javaClass.simpleName

    private var memberCardPresenter: MemberCardPresenter? = null

    /**
     * Changed only by the stepper through onValueChange, and sent as the number of leave days on
     * submit.
     */
    private var leaveDays = 1        //请假天数
    private var cardId: Long? = null //选中卡的（套餐）id
    /**
     * Taken from the selected card in setupDefaultData, with 0 when the card has none, and used as
     * the stepper's maximum.
     */
    private var surplusLeaveDaysS = 0//剩余可请假天数
    private var title: String? = ""  //接口返回 提示信息
    private var isOnLeave = false     //接口返回 是否请假中
    /**
     * Index in datas of the card whose productId equals submitId, or 0 when no card matches.
     */
    private var lastPosition = 0      //最新提交时，请假列表的位置
    /**
     * Set only by the date picker callback and cleared when a card not on leave is selected; the
     * leave submit reads it with !!.
     */
    private var startTimes: Long? = null //开始时间

    //请假时间限制，当前往后，1天时间
    val now = CSDateUtils.nowZero("yyyy-MM-dd HH:mm", 1000L * 60 * 60 * 24)

    //默认最大可选
    var nextDay = CSDateUtils.nowZero("yyyy-MM-dd HH:mm", 1000L * 60 * 60 * 24 * 365 * 2)
    /**
     * The adapter is given this same list, and onCardList refills it in place rather than
     * replacing it.
     */
    private var datas = ArrayList<MembershipCardBean>()

    //提交假期的 cardId，用于判定最新提交时请假列表的位置，未找到则为 0
    private var submitId: Long? = -1

    /**
     * True when the selected card has cardStatus 7; the commit button then shows a notice instead
     * of submitting.
     */
    private var isHangUp: Boolean = false // 挂起状态

    /**
     * Phone of the selected card's store, or "" when missing; the "联系门店" button checks this value
     * before dialling.
     */
    private var storePhoneNum: String = ""

    companion object {
        /**
         * The intent carries no "data" extra, so init falls back to loading the cards through the
         * presenter.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MainLeaveActivity::class.java)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_main_leave

    override fun initPre() {
        memberCardPresenter = MemberCardPresenter()
        // The presenter gets this activity, which implements the MshipLeaveView and MshipCardList
        // callbacks used below.
        memberCardPresenter!!.attach(this)
    }

    override fun init() {
        //默认disable，因为没有选择时间
        bottom_btn_commit.isEnabled = false
        leave_day_count.setOnValueChangeListener(this)
        bottom_btn_commit.text = rstr(R.string.btn_main_leave)
        leave_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Makes a swipe settle on one card, and the scroll listener then reads the position once
        // movement is idle.
        PagerSnapHelper().attachToRecyclerView(leave_list)

        leave_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                CSLogger.e(this, "onScrollStateChanged newState: $newState")
                // With no cards there is no position to index into datas.
                if (datas.isEmpty()) return
                //0: SCROLL_STATE_IDLE, 1: SCROLL_STATE_DRAGGING , 2: SCROLL_STATE_SETTLING
                if (newState == 0 && leave_list.layoutManager is LinearLayoutManager) {
                    val layoutMan = leave_list.layoutManager as LinearLayoutManager
                    val position = layoutMan.findFirstVisibleItemPosition()
                    // Re-syncs the fields to the card at rest; for example, swiping to index 2
                    // loads datas[2]'s leave limit, status and button text.
                    setupDefaultData(position)
                }

            }
        })

        // A null list means the caller passed no cards, so they are fetched from the server
        // instead.
        var list = intent.getParcelableArrayListExtra<MembershipCardBean>("data")
        if (null == list) {
            refreshCardList()
        } else {
            onCardList(list)
        }
    }

    /**
     * @param position: 根据选中的位置，修改默认最大可请假天数
     */
    private fun setupDefaultData(position: Int = 0) {

        if (datas.isEmpty()) return
        val bean = datas[position]
        // nextDay becomes the card's end time, which is the upper bound later given to the date
        // picker; a missing endTime is formatted as 0L.
        nextDay = CSDateUtils.format(bean.endTime ?: 0L, "yyyy-MM-dd HH:mm")
        surplusLeaveDaysS = bean.surplusLeaveDays ?: 0
        leave_day_count.setMaxValue(surplusLeaveDaysS)

        isOnLeave = bean.isOnLeave()
        cardId = bean.productId
        title = bean.cancelLeaveTitle

        // A card on leave enables the button at once for cancelling; otherwise it stays disabled
        // until a date is picked.
        bottom_btn_commit.isEnabled = isOnLeave

        if (isOnLeave) {
            leave_s_status.text = bean.leaveStatusS ?: ""
        } else {
            // The date chosen for a previously viewed card must not carry over to this one.
            startTimes = null
            leave_date.eleEndText("请选择")
        }
        leave_s_status.visibility = if (isOnLeave) View.VISIBLE else View.GONE
        bottom_btn_commit.text = if (isOnLeave) rstr(R.string.btn_main_leave_cancel) else rstr(R.string.btn_main_leave)

        // Status 7 is the value the code treats as a hung-up card, the same test that shows the
        // badge in the adapter.
        isHangUp = bean.cardStatus == 7 // 挂起状态

        var loginPhone = bean.storePhone
        storePhoneNum = if (loginPhone.isNullOrEmpty()) "" else loginPhone
    }

    override fun setupViewClick() {

        //返回按钮
        leave_title.leftImage()!!.setOnClickListener { finish() }
        //天数选择滚轮监听
        leave_day_count.setOnValueChangeListener(this)
        leave_day_count.setViewEnable(true)

        //提交/取消按钮
        bottom_btn_commit.setOnClickListener {
            // The hung-up check comes first, so a hung-up card never reaches either the submit
            // call or the cancel call.
            if (isHangUp) {
                CsNorDialog.attach(this)
                        .title("温馨提示")
                        .msg("该会籍卡有未结束的挂起记录，请取消挂起或挂起结束后再请假。")
                        .cancelable(false)
                        .btnCancel("联系门店") { dialog, _ ->
                            if (storePhoneNum.isEmpty()) {
                                CSToast.t(this, "门店暂无联系方式")
                            } else {
                                CSSysUtil.callMobile(this, storePhoneNum)
                            }
                            dialog.dismiss()
                        }
                        .btnOkR("关闭", null)
                        .play()
            } else {
                memberCardPresenter!!.apply {
                    // isOnLeave picks the path: cancelling asks for confirmation using the
                    // server-provided title, while a new leave submits at once.
                    if (isOnLeave) {
                        CSDialogStandard.with()
                                .message(title!!)
                                .center()
                                .contentTxtColor(rcolor(R.color.grey_555555))
                                .bleft(rstr(R.string.btn_cancel)) { fra, _, _ -> fra.dismiss() }
                                .bright(rstr(R.string.btn_confirm)) { fra, _, _ ->
                                    fra.dismiss()
                                    loading()
                                    // Cancelling needs only the card id, with no days or start
                                    // time.
                                    leaveMshipCardCSubmit(cardId!!)
                                }.show(supportFragmentManager)
                    } else {
                        // The loading state is cleared in onLeaveResult or in onFailed.
                        loading()
                        //请假
                        leaveMshipCardSubmit(cardId!!, leaveDays, startTimes!!)
                    }
                }
                // Set as soon as the click is handled, even while the cancel dialog is still open,
                // so that the next onCardList scrolls back to this card.
                submitId = cardId //保存想要请假的请假列表的位置cardId
            }
        }

        //请假日期选择
        leave_date.setOnClickListener {
            if (datas.isEmpty()) return@setOnClickListener
            val currentMillis = System.currentTimeMillis()
            val layoutMan = leave_list.layoutManager as LinearLayoutManager
            val mshipCardBean = datas[layoutMan.findFirstVisibleItemPosition()]
            // A negative end time is replaced by now, which makes the difference below 0 and
            // blocks leave.
            val endTime: Long = if ((mshipCardBean.endTime ?: 0L) < 0L) currentMillis else (mshipCardBean.endTime ?: 0L)
            // At least one full day must remain on the card; for example, an end time 20 hours
            // away shows the toast and no picker.
            if (endTime - currentMillis < 1000 * 60 * 60 * 24) {
                CSToast.t(this, "该会籍卡不满足请假条件")
                return@setOnClickListener
            }
            //date picker
            val datePicker = CSDatePicker(this@MainLeaveActivity, { spec ->
                leave_date.eleEndText(CSDateUtils.format(spec, "yyyy-MM-dd"))
                bottom_btn_commit.isEnabled = true
                // Picking a date is what enables the leave submit, and it stores the start time
                // that the submit reads with !!.
                startTimes = spec
            }, now, nextDay)
            datePicker.setTitle(rstr(R.string.dialog_date_picker_title))
            datePicker.setScrollLoop(false)
            datePicker.setCanShowPreciseTime(false)
            // The picker opens at now, which is also its lower bound.
            datePicker.show(now)//initial time
        }
    }

    /**
     * Only the integer value is kept; discount is not used here.
     */
    override fun onValueChange(view: View, value: Int, discount: Float) {
        leaveDays = value
    }

    override fun onCardList(b: List<MembershipCardBean>?) {
        if (datas.isNotEmpty()) datas.clear()
        // Expects a non-null list and copies it into the list that is shared with the adapter.
        datas.addAll(b!!)

        var i = 0
        // Reset on each load, so when submitId matches no card (as with its initial -1) the first
        // card is used.
        lastPosition = 0
        for (item in datas) {
            if (item.productId == submitId) {
                lastPosition = i
                break
            }
            i++
        }

        val cardAdapter = object : UnicoRecyAdapter<MembershipCardBean>(this, datas, R.layout.item_leave_m_card_list) {

            // Each card is 93% of the screen width and 200dp tall, with 4dp side margins; a 1080px
            // screen gives 1004px cards, so the neighbouring cards show at the edges.
            val mWidth = (CSSysUtil.getScreenSizeWidth(context) * 0.93F).toInt()
            val mHeight = CSSysUtil.dp2px(context, 200F)

            override fun convert(holder: UnicoViewsHolder?, item: MembershipCardBean?, position: Int, payloads: MutableList<Any>?) {

                holder?.itemView?.layoutParams = RecyclerView.LayoutParams(mWidth, mHeight).apply {
                    setMargins(CSSysUtil.dp2px(context, 4F), 0, CSSysUtil.dp2px(context, 4F), 0)
                }

                val hangupFl = holder?.getView<FrameLayout>(R.id.fl_leave_hang_up_icon)
                val hangupIcon = holder?.getView<ImageView>(R.id.iv_leave_hang_up_icon)

                val cardOpear = holder?.getView<CSImageView>(R.id.iv_card_bg)

                val cardStoneNames = holder?.getView<CSTextView>(R.id.tv_card_store_name)
                val cardStoneShows = holder?.getView<CSTextView>(R.id.tv_card_store_show)
                val cardNameShows = holder?.getView<CSTextView>(R.id.tv_card_name)
                val theDayS = holder?.getView<CSTextView>(R.id.tv_the_day_s)
                val thenUse = holder?.getView<CSTextView>(R.id.tv_then_used)
                val expireTime = holder?.getView<CSTextView>(R.id.tv_expire_time)

                cardOpear!!.setBackgroundResource(item!!.cardBgB)

                cardStoneNames!!.text = item.clubStoreName
                cardStoneNames.textColor = item.getTBC()

                cardStoneShows!!.text = item.cardType_2
                CSViewUtils.setDrawables(cardStoneShows, 0, item.cardStoreIcon, this@MainLeaveActivity)
                cardStoneShows.textColor = item.cardStoreNameC
                cardStoneShows.backgroundResource = item.cardStoreSBg

                cardNameShows!!.text = item.cardName

                // The badge uses the same status 7 test as isHangUp.
                if (item.cardStatus == 7) { // 挂起
                    hangupFl!!.visibility = View.VISIBLE
                } else {
                    hangupFl!!.visibility = View.GONE
                }

                thenUse!!.text = item.leaveTimesDays
                expireTime!!.text = item.leaveAvalidDuration
                expireTime.textColor = item.getTBC()

                theDayS!!.text = item.cardTypeStrS
            }
        }
        leave_list.adapter = cardAdapter

        // Brings the submitted card, or card 0, into view after a reload.
        leave_list.smoothScrollToPosition(lastPosition)

        // Card state is set up here for the target card on every load. After that, it follows the
        // card that is first visible when scrolling stops.
        setupDefaultData(lastPosition)
    }

    override fun onLeaveResult(b: String) {
        loadingHide()
        // isOnLeave still describes the card as it was before the reload, so false reports leave
        // granted and true reports the leave cancelled.
        if (!isOnLeave)
            CSToast.t(this, "请假成功")
        else
            CSToast.t(this, "取消假期成功")
        // The reload ends in onCardList, which uses submitId to select the same card again.
        refreshCardList()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Only the message and the loading state change, so the fields stay as they were and the
        // user can try again.
        CSToast.t(this, e.message)
        loadingHide()
    }

    /**
     * 刷新卡片信息
     */
    fun refreshCardList() {
        // The result arrives in onCardList, or in onFailed on error.
        memberCardPresenter!!.leaveMshipCardList()
    }
}
