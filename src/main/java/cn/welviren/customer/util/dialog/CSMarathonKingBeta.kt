/*
 * Builds an overlay panel on top of the activity's content frame, with club and store names shown
 * as flow-wrapped tag chips and an "all" button. Callers chain with(), data(), setAddSelect(),
 * setReasult() and the listeners, then call show(anchor) to attach the panel below the anchor's
 * parent. A tap on a chip or on the all button is reported through OnSelectStore.callAddData with
 * type 2, 4 or 1, and the panel then removes itself. The two overlay frames are found by their
 * fixed ids, which isShowing and both dismiss methods rely on.
 */
package cn.welviren.customer.util.dialog

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.GCMarathonKingBean
import cn.welviren.customer.bean.MQUserTagsClubBean
import cn.welviren.customer.bean.MQUserTagsStoreBean
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsClickableSpan
import cn.welviren.customer.widget.tags.Alignment
import cn.welviren.customer.widget.tags.FlowLayoutManager
import com.tencent.bugly.Bugly
import java.util.ArrayList
import java.util.LinkedList

/**
 * 描述：马拉松重点 pop
 */
class CSMarathonKingBeta {

    /**
     * The static dismiss lets a caller remove the overlay without the instance, by looking up the
     * two ids in the activity's content frame.
     */
    companion object {
        fun with(c: AppCompatActivity): CSMarathonKingBeta {
            return CSMarathonKingBeta(c)
        }

        /**
         * Unlike the instance dismiss, this does not call dismissListener, so only the views are
         * removed.
         */
        fun dismiss(c: AppCompatActivity) {
            val decor = c.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            val _cont = decor?.findViewById<FrameLayout>(R.id.csmeb_menu_container)
            if (_cont != null) {
                decor?.removeView(_cont)
            }
            val _extra0 = decor?.findViewById<FrameLayout>(R.id.csmeb_menu_list_extra0)
            if (_extra0 != null) {
                decor?.removeView(_extra0)
            }
        }
    }

    private var cSGLAdapter: GCMarathonKingAdapter? = null

    private var dismissListener: IDialogDismissListener? = null
    private var listener: IMenuExpandClickListener? = null

    private var menuList: RecyclerView? = null

    /**
     * Receives the selection callbacks fired by chip taps and the all button.
     */
    var selectCall: OnSelectStore? = null
    //选中俱乐部标签
    var tvTagName: View? = null
    /**
     * Holds the chip view from the most recent store bind; each convert call overwrites it, as the
     * club adapter does with tvTagName.
     */
    var tvTagStoreName: View? = null
    /**
     * Backing lists handed to the two chip adapters; data() appends to them.
     */
    val datasClub = LinkedList<MQUserTagsClubBean>()
    val datasStore = LinkedList<MQUserTagsStoreBean>()
    private var indexSelected = -1
    private val cSLData = ArrayList<GCMarathonKingBean>()
    /**
     * Position of the club chip drawn with the highlighted border; -1 matches no position, so no
     * chip is highlighted until setReasult sets it.
     */
    var clubPosition: Int? = -1
    var storePosition: Int? = -1
    /**
     * Chooses which sections setShowData shows; the initial -1 falls into its else branch, which
     * shows both sections.
     */
    private var viewRange: Int?=-1

    /**
     * rootContainer is the activity's content frame, listContainer holds the panel below the
     * anchor's parent, and maskTop covers the area above it.
     */
    private var rootContainer: FrameLayout? = null
    private var listContainer: FrameLayout? = null
    private var maskTop: FrameLayout? = null
    private var monthContainer: View? = null
    private var clubTitle: CSTextView? = null
    private var rlMarKingStoreList: RecyclerView? = null
    private var rlMarKingStoreClub: RecyclerView? = null
    private var tvStroe: CSTextView? = null
    private var tvAllBtn: View? = null

    /**
     * Builds and wires every view once but attaches nothing to the window; show() does the
     * attaching.
     */
    constructor(c: AppCompatActivity) {
        rootContainer = c.window.decorView.findViewById(android.R.id.content)
        listContainer = FrameLayout(c).apply {
            id = R.id.csmeb_menu_container
        }

        maskTop = FrameLayout(c).apply {
            id = R.id.csmeb_menu_list_extra0
        }

        // listContainer is passed only so the inflated layout gets matching layout params;
        // attachToRoot is false because show() adds the view itself.
        monthContainer = LayoutInflater.from(c).inflate(R.layout.layout_dialog_mar_king_mian, listContainer, false)
        clubTitle = monthContainer?.findViewById<CSTextView>(R.id.tv_dialog_mar_king_club)
        rlMarKingStoreList = monthContainer?.findViewById<RecyclerView>(R.id.item_dialog_mar_king_store)
        rlMarKingStoreClub = monthContainer?.findViewById<RecyclerView>(R.id.item_dialog_mar_king_club)
        tvStroe = monthContainer?.findViewById<CSTextView>(R.id.tv_dialog_mar_king_store)


        rlMarKingStoreClub?.let {recyclerview->
            //内部有滑动控件的设置为false
            recyclerview.isNestedScrollingEnabled = false
            // The flow layout places chips left-aligned and wraps them onto new rows; auto-measure
            // lets the list take the height of its content.
            var layoutManager:FlowLayoutManager = FlowLayoutManager()
                    .setAlignment(Alignment.LEFT)
            layoutManager.setAutoMeasureEnabled(true)
            recyclerview.setLayoutManager(layoutManager)
        }
        rlMarKingStoreClub?.adapter = object : UnicoRecyAdapter<MQUserTagsClubBean>(c, datasClub, R.layout.item_dialog_mar_king_store_list) {
            override fun convert(holder: UnicoViewsHolder?, item: MQUserTagsClubBean?, position: Int, payloads: MutableList<Any>?) {
                tvTagName = holder?.getView(R.id.item_mar_king_name)


                tvTagName?.let {
                    // The last chip gets 12dp of horizontal padding and the others 8dp; with 3
                    // clubs, only position 2 gets 12dp.
                    it.setPadding(CSSysUtil.dp2px(context, if (position==datasClub.size-1)12.0f  else 8.0f),0,
                            CSSysUtil.dp2px(context, if (position==datasClub.size-1)12.0f  else 8.0f), 0)
                }

                tvTagName?.let {
                    val layoutParams = it.layoutParams
                    // Each chip gets a 12dp top margin, a 12dp right margin and a 28dp height, so
                    // chips are spaced evenly in the flow rows.
                    val marginLP: ViewGroup.MarginLayoutParams? = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
                    marginLP?.topMargin = CSSysUtil.dp2px(context,12.0f)
                    marginLP?.height = CSSysUtil.dp2px(context,28.0f)
                    marginLP?.rightMargin = CSSysUtil.dp2px(context,12.0f)
                    it.layoutParams=marginLP
                }

                (tvTagName as CSTextView?)?.setHighlightColor(ContextCompat.getColor(Bugly.applicationContext, android.R.color.transparent))

                // The whole name is one clickable span, so tapping anywhere on the text fires it;
                // a null name becomes four spaces so the chip still has text to tap.
                val spanText = SpannableStringBuilder().append(item?.clubName ?: "    ").apply {
                    setSpan(object : CsClickableSpan() {
                        override fun onClick(widget: View) {
                            // Toggles the item's flag; only a change to selected reports type 2
                            // with the club id, its position and name, while a deselect only
                            // repaints. The panel closes in both cases.
                            item?.isSelected = !(item?.isSelected ?: false)
                            if (item?.isSelected?:false) {
                                selectCall?.callAddData(2, item?.clubId, clubPosition = position, selectName = item?.clubName)
                                widget.setBackgroundResource(R.drawable.shape_corner4_stroke1_ffd43f)
                            } else {
                                //未选中时的布局
                                widget.setBackgroundResource(R.drawable.shape_corner4_solid_f5f5f5)
                            }
                            dismiss()
                        }
                    }, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(context.resources.getColor(R.color.black_0c0c0c)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The border comes from clubPosition as set by setReasult, not from
                // item.isSelected, so every rebind draws the highlight from that stored position.
                if (clubPosition!=position){
                    tvTagName?.setBackgroundResource(R.drawable.shape_corner4_solid_f5f5f5)
                } else {
                    tvTagName?.setBackgroundResource(R.drawable.shape_corner4_stroke1_ffd43f)
                }
                (tvTagName as CSTextView?)?.movementMethod = LinkMovementMethod.getInstance()
                (tvTagName as CSTextView?)?.setText(spanText)
            }
        }
        tvAllBtn = monthContainer?.findViewById<CSTextView>(R.id.dialog_mar_king_all)



        rlMarKingStoreList?.let {recyclerview->
            //内部有滑动控件的设置为false
            recyclerview.isNestedScrollingEnabled = false
            var layoutManager:FlowLayoutManager = FlowLayoutManager()
                    .setAlignment(Alignment.LEFT)
            layoutManager.setAutoMeasureEnabled(true)
            recyclerview.setLayoutManager(layoutManager)
        }

        // Same chip setup as the club list, bound to datasStore.
        rlMarKingStoreList?.adapter = object : UnicoRecyAdapter<MQUserTagsStoreBean>(c, datasStore, R.layout.item_dialog_mar_king_store_list) {
            override fun convert(holder: UnicoViewsHolder?, item: MQUserTagsStoreBean?, position: Int, payloads: MutableList<Any>?) {
                tvTagStoreName = holder?.getView(R.id.item_mar_king_name)
                tvTagStoreName?.let {
                    it.setPadding(CSSysUtil.dp2px(context, if (position == datasStore.size - 1) 12.0f else 8.0f),0,
                            CSSysUtil.dp2px(context, if (position == datasStore.size - 1) 12.0f else 8.0f), 0)
                }

                tvTagStoreName?.let {
                    val layoutParams = it.layoutParams
                    val marginLP: ViewGroup.MarginLayoutParams? = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
                    marginLP?.topMargin = CSSysUtil.dp2px(context,12.0f)
                    marginLP?.height = CSSysUtil.dp2px(context,28.0f)
                    marginLP?.rightMargin = CSSysUtil.dp2px(context,12.0f)
                    it.layoutParams=marginLP
                }



                (tvTagStoreName as CSTextView?)?.setHighlightColor(ContextCompat.getColor(Bugly.applicationContext, android.R.color.transparent))

                val spanText = SpannableStringBuilder().append(item?.storeName ?: "    ").apply {
                    setSpan(object : CsClickableSpan() {
                        override fun onClick(widget: View) {
                            item?.isSelected = !(item?.isSelected ?: false)

                            if (item?.isSelected ?: false) {
                                // A selected store is reported as type 4 with the store id, its
                                // position and its name.
                                selectCall?.callAddData(4, storeId = item?.storeId, storePosition = position, selectName = item?.storeName)
                                widget.setBackgroundResource(R.drawable.shape_corner4_stroke1_ffd43f)
                            } else {
                                //未选中时的布局
                                widget.setBackgroundResource(R.drawable.shape_corner4_solid_f5f5f5)
                            }
                            dismiss()
                        }
                    }, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(context.resources.getColor(R.color.black_0c0c0c)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // As with clubs, storePosition alone decides which store chip gets the border.
                if (storePosition!=position){
                    tvTagStoreName?.setBackgroundResource(R.drawable.shape_corner4_solid_f5f5f5)
                } else {
                    tvTagStoreName?.setBackgroundResource(R.drawable.shape_corner4_stroke1_ffd43f)
                }
                (tvTagStoreName as CSTextView?)?.movementMethod = LinkMovementMethod.getInstance()
                (tvTagStoreName as CSTextView?)?.setText(spanText)


            }
        }
        // The all button reports type 1 with no ids and closes the panel.
        tvAllBtn?.setOnClickListener {
            selectCall?.callAddData(1)
            dismiss()
        }
        // Taps on the dimmed area around the panel, or above it on maskTop, close it without a
        // selection.
        listContainer?.setOnClickListener {
            dismiss()
        }
        maskTop?.setOnClickListener {
            dismiss()
        }
        // At this point viewRange is still -1, so both sections start visible.
        setShowData(clubTitle, tvStroe, rlMarKingStoreList, rlMarKingStoreClub)
    }

    /**
     * Maps viewRange to the visible sections: 5 shows only stores, 3 shows only clubs, 1 hides
     * both so only the all button remains, and any other value, including -1 or null, shows both.
     */
    fun setShowData(clubTitle: CSTextView?, tvStroe: CSTextView?, rlMarKingStoreList: RecyclerView?, rlMarKingStoreClub: RecyclerView?) {
        when (viewRange) {
            5 -> {
                rlMarKingStoreList?.visibility = View.VISIBLE
                tvStroe?.visibility = View.VISIBLE
                rlMarKingStoreClub?.visibility = View.GONE
                clubTitle?.visibility = View.GONE
            }
            3 -> {
                rlMarKingStoreClub?.visibility = View.VISIBLE
                clubTitle?.visibility = View.VISIBLE
                rlMarKingStoreList?.visibility = View.GONE
                tvStroe?.visibility = View.GONE
            }
            1 -> {
                rlMarKingStoreClub?.visibility = View.GONE
                rlMarKingStoreList?.visibility = View.GONE
                clubTitle?.visibility = View.GONE
                tvStroe?.visibility = View.GONE
            }
            else -> {
                rlMarKingStoreClub?.visibility = View.VISIBLE
                rlMarKingStoreList?.visibility = View.VISIBLE
                clubTitle?.visibility = View.VISIBLE
                tvStroe?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * The listener is notified first, and even when nothing is shown; if the views are not
     * attached, findViewById returns null and nothing is removed.
     */
    fun dismiss() {
        dismissListener?.onIDismiss()
        rootContainer?.run {
            val _cont = findViewById<FrameLayout>(R.id.csmeb_menu_container)
            if (_cont != null) {
                removeView(_cont)
            }

            val _extra0 = findViewById<FrameLayout>(R.id.csmeb_menu_list_extra0)
            if (_extra0 != null) {
                removeView(_extra0)
            }

        }
    }

    /**
     * Stores an index in indexSelected and returns this for chaining.
     */
    fun selected(index: Int): CSMarathonKingBeta {
        indexSelected = index
        return this
    }

    /**
     * Appends and never clears, so calling it twice lists every entry twice; a null bean adds
     * nothing. Null ids become empty strings, a null store name becomes an empty string, and club
     * names are passed through unchanged.
     */
    fun data(d: MarathonKingBean?): CSMarathonKingBeta {
        d?.apply {
            d.clubList?.forEach {
                datasClub.add(MQUserTagsClubBean(it.clubName, it.clubId ?: "", false))
            }

            d.storeList?.forEach {
                datasStore.add(MQUserTagsStoreBean(it.storeName ?: "", it.storeId ?: "", false))
            }
        }
        return this
    }

    /**
     * Puts a "俱乐部" group of type 1 and a "门店" group of type 2 into cSLData, each only when its
     * list is non-empty, then passes the groups to cSGLAdapter. The bean, both lists and the
     * adapter must be non-null, or a !! throws a NullPointerException.
     */
    private fun initCsML(b: MarathonKingBean?) {
        //第一组：俱乐部，第二组：门店
        if (b!!.clubList?.size!! > 0) {
            cSLData.add(GCMarathonKingBean("俱乐部", b.clubList, null, 1))
        }
        if (b.storeList?.size!!>0){
            cSLData.add(GCMarathonKingBean("门店", null, b.storeList, 2))
        }

        cSGLAdapter!!.setGroups(cSLData)
    }

    fun listen(listener: IMenuExpandClickListener): CSMarathonKingBeta {
        this.listener = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSMarathonKingBeta {
        this.dismissListener = listener
        return this
    }

    /**
     * Checks the content frame by id, so a panel attached by any instance of this class counts as
     * showing.
     */
    fun isShowing(): Boolean {
        return rootContainer?.findViewById<FrameLayout>(R.id.csmeb_menu_container) != null
    }

    /**
     * Example: if the anchor's parent is at y=200 on screen and is 100px tall, menuTop is 300. On
     * a 1920px screen the list frame is 1620px high with a 300px top margin, and maskTop is 200px
     * high, so the parent row itself stays uncovered.
     */
    fun show(target: View) {
        if (!isShowing()) {
            try {
                // If the parent is not a View, location stays at 0,0 and the height counts as 0,
                // so the panel starts at the top.
                val tabBar: View? = target.parent as? View
                var location = intArrayOf(0, 0)
                tabBar?.getLocationOnScreen(location)


                val menuTop = location[1] + (tabBar?.measuredHeight ?: 0)
                val listHeight = target.context.resources.displayMetrics.heightPixels - menuTop
                listContainer?.let {
                    it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight).apply {
                        topMargin = menuTop
                    }
                }
                listContainer?.setBackgroundColor(
                        ResourcesCompat.getColor(target.context.resources, R.color.black_alpha_p55, null)
                )
                listContainer?.run {
                    // monthContainer is removed before it is added again, because a view that
                    // still has a parent cannot be added a second time when the panel is shown
                    // again.
                    removeView(monthContainer)
                    addView(monthContainer)
                }
                maskTop?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, location[1])
                // maskTop is added before listContainer, so the list frame is drawn above it.
                rootContainer?.addView(maskTop)
                rootContainer?.addView(listContainer)
            } catch (ex: Exception) {
                // If building the overlay fails, the dismiss listener is still told, so the caller
                // does not wait for a panel that never appeared.
                dismissListener?.onIDismiss()
                ex.printStackTrace()
            }

        } else {
            // When the panel is already showing, it is removed and shown again, so it moves to the
            // new anchor.
            dismiss()
            show(target)
        }
    }


    /**
     * The isType values used here are 1 for all, 2 for a club and 4 for a store; the parameters
     * that do not apply keep their defaults.
     */
    interface OnSelectStore {
        fun callAddData(isType: Int, clubId: String? = null, storeId: String? = null,clubPosition:Int?=-1, storePosition: Int?=-1, selectName: String? = "")
    }

    fun setAddSelect(call: OnSelectStore): CSMarathonKingBeta {
        this.selectCall = call
        return this
    }

    /**
     * 设置已选中的俱乐部、门店位置及参赛范围
     */
    fun setReasult(activityViewRang:Int?,clubId: String?, storeId: String?,clubPosition: Int?, storePosition: Int?,viewRange: Int?) : CSMarathonKingBeta{
        // A position is applied only when its id is non-empty; otherwise the earlier value, -1 at
        // first, stays.
        if (!clubId.isNullOrEmpty()) {
            this.clubPosition =clubPosition
        }
        if (!storeId.isNullOrEmpty()) {
            this.storePosition = storePosition
        }
        //全部比赛选择
       tvAllBtn?.setSelected(activityViewRang==1)
        //参赛范围
        this.viewRange = viewRange
        // Reapplies section visibility with the new viewRange.
        setShowData(clubTitle, tvStroe, rlMarKingStoreList, rlMarKingStoreClub)
        return this
    }

    /**
     * Returns the lowest of the bits 1, 2 and 4 that is set, or 1 by default. For example, 6 gives
     * 2, 5 gives 1, and 8 or null gives 1. It does not change the viewRange field.
     */
    fun setViewRange(viewStateType:Int?): Int{
        if(viewStateType!=null&&viewStateType.and(1) == 1){
            return 1
        }else if(viewStateType!=null&&viewStateType.and(2) == 2){
            return 2
        }else if(viewStateType!=null&&viewStateType.and(4) == 4){
            return 4
        }
        return 1
    }

}
