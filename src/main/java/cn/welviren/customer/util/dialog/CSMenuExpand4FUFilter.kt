/*
 * Shows a dimmed, tappable overlay inside the activity's content area that holds a wrapping list
 * of text options, anchored either below or at the top of a target view's parent. The object is
 * set up in a builder style: with, then data, selected and listen, then showDown or showUp. Each
 * show call first checks for the overlay by its id and closes it if found, so calling it twice
 * toggles the menu. Tapping an item records its index, redraws the list, tells the listener and
 * closes the menu. dismiss detaches every view from its parent, so the same views can be added
 * again on the next show.
 */
package cn.welviren.customer.util.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.tags.Alignment
import cn.welviren.customer.widget.tags.FlowLayoutManager

class CSMenuExpand4FUFilter(c: AppCompatActivity) {
    /**
     * The activity's content frame. The overlay is added here, so its offsets are measured from
     * below the status bar.
     */
    private var rootContainer: FrameLayout? = null
    private var root: ConstraintLayout? = null
    private var listContainer: FrameLayout? = null
    private var menuList: RecyclerView? = null
    private var btnFold: CSImageView? = null
    /**
     * Option texts. data refills this same list object instead of replacing it.
     */
    private val datas: ArrayList<String> = ArrayList()

    private var listener: IMenuExpandClickListener? = null
    /**
     * Position drawn as selected. -1, or any index outside the list, highlights no item.
     */
    private var indexSelected: Int = -1


    init {
        rootContainer = c.window.decorView.findViewById(android.R.id.content)
        root = ConstraintLayout(c).apply {
            // The show methods look this id up in the content frame to tell whether the menu is
            // already open.
            id = R.id.csmeb_menu_container
        }
        listContainer = FrameLayout(c).apply {
            // btnFold is constrained to the bottom of the view with this id.
            id = R.id.csmeb_menu_list
            layoutParams = ConstraintLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
            }
        }
        menuList = RecyclerView(c).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = CSSysUtil.dp2px(c, 12f)
                rightMargin = CSSysUtil.dp2px(c, 12f)
                bottomMargin = CSSysUtil.dp2px(c, 12f)
            }

            // Left-aligned flow layout, so the items wrap into rows like tags rather than stacking
            // one per line.
            val flowManager: FlowLayoutManager = FlowLayoutManager().setAlignment(Alignment.LEFT)
            flowManager.setAutoMeasureEnabled(true)
            layoutManager = flowManager
        }
        menuList?.adapter = object : UnicoRecyAdapter<String>(
            c, datas, R.layout.item_cs_menu_expand_4fu_filter
        ) {
            override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int, payloads: MutableList<Any>?) {
                val tv = holder?.getView<CSTextView>(R.id.item_menux_expand_4fu_filter_txt)
                // Only the item at indexSelected is marked selected and gets white text. Every
                // other item gets grey text.
                tv?.isSelected = indexSelected == position
                tv?.text = item ?: ""
                tv?.setTextColor(ResourcesCompat.getColor(c.resources,
                    if (indexSelected == position) R.color.color_white else R.color.grey_515151
                    , null))
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: String?, position: Int) {
                // The new index is stored and the list redrawn before the listener is called and
                // the overlay removed.
                indexSelected = position
                notifyDataSetChanged()
                listener?.onClickItem(view, position, item)
                dismiss()
            }
        }

        listContainer?.setBackgroundResource(R.drawable.shape_corner10_bottom_solid_ffffff)

        btnFold = CSImageView(c).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                topToBottom = R.id.csmeb_menu_list
            }
        }
        btnFold?.setImageResource(R.mipmap.icon_follow_up_filter_tab_fold)

        // Tapping the dimmed area of the overlay closes the menu.
        root?.setOnClickListener { dismiss() }
    }


    /**
     * The views are removed child first, then the root. A view that already has a parent cannot be
     * added again, so without this step the next show would fail. Views that were never attached,
     * such as btnFold after showDown, are skipped because their parent is null.
     */
    fun dismiss() {
        try {
            menuList?.run { (parent as? ViewGroup)?.removeView(this) }
            btnFold?.run { (parent as? ViewGroup)?.removeView(this) }
            listContainer?.run { (parent as? ViewGroup)?.removeView(this) }
            root?.run { (parent as? ViewGroup)?.removeView(this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        fun with(c: AppCompatActivity): CSMenuExpand4FUFilter {
            return CSMenuExpand4FUFilter(c)
        }
    }


    fun selected(index: Int): CSMenuExpand4FUFilter {
        this.indexSelected = index
        return this
    }


    fun data(d: ArrayList<String>): CSMenuExpand4FUFilter {
        // An empty list is ignored, so the options from the earlier call stay in place.
        if (d.isNotEmpty()) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(d)
        }
        return this
    }


    /**
     * 监听点击处理
     */
    fun listen(listener: IMenuExpandClickListener): CSMenuExpand4FUFilter {
        this.listener = listener
        return this
    }


    /**
     *   +==========================+
     *   |          STATUS          |
     * => +==========================+ AB
     *    |      TARGET MENU         |
     *    +==========================+  |    ,
     *    |         LIST             |     \    \
     *    |--------------------------|        \  \
     *    | A                      B |           \  \
     */
    fun showDown(target: View) {
        // If the menu is already showing, this call closes it instead of opening a second copy.
        if (rootContainer?.findViewById<ConstraintLayout>(R.id.csmeb_menu_container) != null) {
            dismiss()
            return
        }
        try {
            if (datas.isNotEmpty()) menuList?.adapter?.notifyDataSetChanged()
            // The position is taken from the target's parent, not from the target itself.
            val targ = target.parent as? View
            var pos = intArrayOf(0, 0)
            targ?.getLocationOnScreen(pos)
            // Example: the parent's top is at y=300 on screen and it is 120 tall. The status bar
            // is 60 and the screen is 2000 high. Then menuBottom is 420, menuTop is 360 and the
            // overlay height is 1640.
            val menuBottom = pos[1] + (targ?.measuredHeight ?: 0)
            val menuTop = menuBottom - CSSysUtil.statusBarHeight(target.context)
            val bottomHeight = target.context.resources.displayMetrics.heightPixels - menuTop
            root?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                bottomHeight
            ).apply {
                // The overlay starts just below the parent, with the list at its top edge.
                topMargin = menuTop
            }
            root?.setBackgroundColor(
                ResourcesCompat.getColor(
                    target.context.resources,
                    R.color.black_alpha_p55, null
                )
            )
            // The views are nested as list, then container, then root, and the root is added to
            // the content frame last.
            listContainer?.addView(menuList)
            root?.addView(listContainer)
            rootContainer?.addView(root)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun showUp(target: View) {
        if (rootContainer?.findViewById<ConstraintLayout>(R.id.csmeb_menu_container) != null) {
            dismiss()
            return
        }
        try {
            if (datas.isNotEmpty()) menuList?.adapter?.notifyDataSetChanged()
            val targ = target.parent as? View
            var pos = intArrayOf(0, 0)
            targ?.getLocationOnScreen(pos)
            //相对于屏幕的top
            val menuBottom = pos[1]
            val menuTop = menuBottom - CSSysUtil.statusBarHeight(target.context)  //减去状态栏高度, 相对于内容区域的top
            val bottomHeight = target.context.resources.displayMetrics.heightPixels - menuTop
            root?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                bottomHeight
            ).apply {
                topMargin = menuTop
            }
            root?.setBackgroundColor(
                ResourcesCompat.getColor(
                    target.context.resources,
                    R.color.black_alpha_p55, null
                )
            )
            listContainer?.addView(menuList)
            // The fold button is added only by showUp and sits under the list container.
            root?.addView(btnFold)
            root?.addView(listContainer)
            rootContainer?.addView(root)
        } catch (e: Exception) {
            e.printStackTrace()
            CSLogger.e("${e.toString()}", "${this::class.java.simpleName}")
        }
    }


}
