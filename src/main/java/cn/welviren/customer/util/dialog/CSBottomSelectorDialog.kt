/*
 * Shows a bottom-anchored single-choice list as an overlay inside the host activity's content
 * FrameLayout rather than as a separate dialog window. Callers chain with, data, selected, listen
 * and title, then call show, which stacks a dimming mask and a panel (title above a RecyclerView)
 * onto the content view. The adapter reads the shared datas list and indexSelected when binding
 * rows, so both should be set before show. Tapping the mask or a row calls dismiss, which finds
 * both views by resource id and removes them; a row tap first reports its position and label to
 * the listener.
 */
package cn.welviren.customer.util.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView

class CSBottomSelectorDialog(val c: AppCompatActivity)
{
    /**
     * Receives row taps; when null, a tap only closes the panel.
     */
    var listener: ICommonDialogListListener? = null

    companion object
    {
        fun with(c: AppCompatActivity): CSBottomSelectorDialog = CSBottomSelectorDialog(c)
    }


    //get root container
    private val rootContainer = c.window.decorView.findViewById<FrameLayout>(android.R.id.content)
    private val mask = FrameLayout(c).also { it.id = R.id.cspoddd_mask }
    /**
     * Bottom panel whose id is how isShowing and dismiss locate it inside the content view.
     */
    private val listContainer = ConstraintLayout(c).also {
        it.id = R.id.cspoddd_container
        it.setBackgroundColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
        // swallow clicks so they don't reach the mask underneath
        it.setOnClickListener { }
    }
    private var title: CharSequence? = null
    /**
     * The adapter holds this same list, so data refills it in place instead of replacing it; each
     * Pair's first value is the row label.
     */
    private val datas = ArrayList<Pair<String, String>>()
    /**
     * Row position to highlight; the default of -1 matches no position, so no row is drawn as
     * selected.
     */
    var indexSelected = -1

    private val dialogTitle = CSTextView(c).also {
        it.id = R.id.cspoddd_title
        // Height is 54dp converted to pixels; the start and end constraints to the parent center
        // the wrap-content title horizontally.
        it.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CSSysUtil.dp2px(c, 54.0f)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        it.typeface = Typeface.DEFAULT_BOLD
        it.textSize = 14.0f
        it.setTextColor(ResourcesCompat.getColor(c.resources, R.color.yellow_b17c10, null))
        it.gravity = Gravity.CENTER
    }

    private val listView = RecyclerView(c).also {
        it.id = R.id.cspoddd_list
        // Constrained below the title and to the panel bottom, so the panel's wrap-content height
        // becomes the title plus the list.
        it.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = R.id.cspoddd_title
        }
        it.layoutManager = LinearLayoutManager(c)
        it.adapter = object : UnicoRecyAdapter<Pair<String, String>>(c, datas, R.layout.item_dialog_porder_discount_detail) {
            override fun convert(holder: UnicoViewsHolder?, item: Pair<String, String>?, position: Int, payloads: MutableList<Any>?) {
                val dlogv = holder?.getView(R.id.item_dialog_pdd_content) as CSStandardRowBlock?
                dlogv?.eleStart()?.text = item?.first ?: ""
                // setCompoundDrawables draws nothing unless bounds are set, so the radio selector
                // is sized to its intrinsic dimensions here.
                dlogv?.eleEnd()?.setCompoundDrawables(null, null, ResourcesCompat.getDrawable(c.resources, R.drawable.selector_mber_manage_select_usr_radio, null)?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }, null)
                dlogv?.eleEnd()?.text = ""
                // The selected state drives the radio selector drawable; the same index check also
                // sets the label's color and weight.
                dlogv?.eleEnd()?.isSelected = indexSelected == position
                dlogv?.eleStart()?.setTextColor(ResourcesCompat.getColor(c.resources, if (indexSelected == position) R.color.colorPrimary else R.color.grey_515151, null))
                dlogv?.eleStart()?.typeface = if (indexSelected == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: Pair<String, String>?, position: Int) {
                listener?.onSelectItem(view, position, item?.first ?: "")
                dismiss()
            }
        }
    }

    init
    {
        mask.setBackgroundColor(ResourcesCompat.getColor(c.resources, R.color.black_alpha_p55, null))
        mask.setOnClickListener { dismiss() }
    }

    fun dismiss()
    {
        rootContainer?.findViewById<ConstraintLayout>(listContainer.id)?.apply {
            rootContainer?.removeView(this)
        }
        rootContainer?.findViewById<FrameLayout>(mask.id)?.apply {
            rootContainer?.removeView(this)
        }
    }

    /**
     * Replaces the rows with b's elements; the list object itself is kept because the adapter
     * holds it.
     */
    fun data(b: ArrayList<Pair<String, String>>): CSBottomSelectorDialog
    {
        if (!datas.isEmpty()) datas.clear()
        datas.addAll(b)
        return this
    }

    fun selected(index: Int): CSBottomSelectorDialog
    {
        indexSelected = index
        return this
    }

    fun listen(listener: ICommonDialogListListener): CSBottomSelectorDialog
    {
        this.listener = listener
        return this
    }

    fun title(title: CharSequence): CSBottomSelectorDialog
    {
        this.title = title
        return this
    }

    private fun isShowing(): Boolean
    {
        return rootContainer?.findViewById<ConstraintLayout>(listContainer.id) != null
    }

    fun show()
    {
        // Calling show while the panel is attached acts as a toggle: it closes the panel and
        // returns without redrawing.
        if (isShowing()) {
            dismiss()
            return
        }

        try {
            if (!datas.isEmpty()) {
                listView.adapter?.notifyDataSetChanged()
            }

            listContainer.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }

            dialogTitle.text = title ?: ""
            // The same title and list views are reused on every show, so they are removed and
            // re-added to leave exactly these two children in this order.
            listContainer.removeAllViews()
            listContainer.addView(dialogTitle)
            listContainer.addView(listView)

            mask.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            // The mask is added first so the panel, added after it, is drawn above it and gets
            // touches inside its own area.
            rootContainer?.addView(mask)
            rootContainer?.addView(listContainer)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
