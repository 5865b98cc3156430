/*
 * Shows a caller-supplied RecyclerView adapter as a vertical list inside the pair-button dialog,
 * with the title either hidden or optionally decorated by a header image. Builder methods set
 * fields before display; contentCustom adds the list and extend applies the title options. The
 * left button notifies its listener and dismisses; the right one only notifies.
 */
package cn.welviren.customer.util.dialog

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSImageView

class CSDialogStandard4List : CSBaseDialogPairButton()
{
    private var adapter: BaseRecyclerViewAdapter? = null
    private var isDisableTitle = false
    var indexSelected = -1
    /**
     * Zero means no decoration; 1 is the only value attachTitleDecoration acts on.
     */
    private var flagHeaderStyle = 0

    companion object
    {
        fun with() = CSDialogStandard4List()
    }

    fun disableTitle(): CSDialogStandard4List
    {
        isDisableTitle = true
        return this@CSDialogStandard4List
    }

    fun selected(index: Int): CSDialogStandard4List
    {
        indexSelected = index
        return this@CSDialogStandard4List
    }

    fun adapter(adapter: BaseRecyclerViewAdapter): CSDialogStandard4List
    {
        this.adapter = adapter
        return this
    }

    override fun extend(v: View)
    {
        vTitle().visibility = if (isDisableTitle) View.GONE else View.VISIBLE
        // The decoration is added only when the title is visible and has text, so an empty title
        // never gets a header image.
        if (!isDisableTitle)
        {
            if (vTitle().text.isNotEmpty())
            {
                attachTitleDecoration()
            }
        }
    }

    /**
     * Calling this without an argument selects style 1, the one header style that is drawn.
     */
    fun spacialHeaderStyle(flag: Int = 1): CSDialogStandard4List
    {
        this.flagHeaderStyle = flag
        return this
    }

    override fun contentCustom(v: ConstraintLayout)
    {
        super.contentCustom(v)
        val rv = RecyclerView(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(-1, -2).apply {
                topToTop = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
            }
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CSDialogStandard4List.adapter
            // Refreshes the list once after the adapter is attached; a null adapter leaves an
            // empty list.
            adapter?.notifyDataSetChanged()
        }
        v.addView(rv)
    }

    override fun clickEventLeft()
    {
        getListenClickLeftBtn()?.onClickLeft(this@CSDialogStandard4List, vBtnLeft(), null)
        dismiss()
    }

    override fun clickEventRight()
    {
        // Passes the whole content container and null, and does not dismiss, unlike the left
        // button.
        getListenClickRightBtn()?.onClickRight(this@CSDialogStandard4List, vContentContainer(), null)
    }

    /**
     * For style 1, adds a full-width image to the title's parent, only when that parent is a
     * ConstraintLayout, and then raises the title above it.
     */
    private fun attachTitleDecoration()
    {
        try
        {
            when (flagHeaderStyle)
            {
                1 ->
                {
                    val vHeader = CSImageView(requireContext()).apply {
                        layoutParams = ConstraintLayout.LayoutParams(-1, -2).apply {
                            topToTop = ConstraintSet.PARENT_ID
                            startToStart = ConstraintSet.PARENT_ID
                            endToEnd = ConstraintSet.PARENT_ID
                        }
                        setImageResource(R.mipmap.bg_mship_card_allowtime_dialog_header)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    if (vTitle().parent is ConstraintLayout)
                    {
                        (vTitle().parent as ConstraintLayout).addView(vHeader)
                    }
                    // The header is added after the title, so without this step the image would be
                    // drawn over the title text.
                    vTitle().bringToFront()
                }
            }
        }
        catch (e: Exception)
        {
            // Failures are logged and printed rather than thrown, so the dialog still shows
            // without the header.
            CSLogger.e(this, "attachTitleDecoration error: $e")
            e.printStackTrace()
        }
    }
}
