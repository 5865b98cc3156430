/*
 * Builds a two-button dialog whose body is a single text view, on top of CSBaseDialogPairButton,
 * which supplies the buttons and their listeners. The builder calls store the text, size, color,
 * line spacing, alignment, scrolling and dismiss choices. contentCustom reads them when it adds
 * the text view to the container it is given. Either button calls the listener got from the base
 * class, and a tap also dismisses the dialog only after clickDimiss().
 */
package cn.welviren.customer.util.dialog

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

/*----------

    content 类型的标准对话框

    with()
        .title()            主标题 可选
        .message()          主内容 可选
        .leftBtnStr()       左侧按钮 可选
        .rightBtnStr()      右侧按钮 可选
        .center()           内容居中 可选
        .disableCancel()    禁止对话框取消 可选
        .listen {           按钮监听 可选
                //TODO
        }
        .show(fragmentManager)

--------*/

open class CSDialogStandard : CSBaseDialogPairButton() {

    companion object {
        fun with(): CSDialogStandard = CSDialogStandard()
    }

    private var msg: CharSequence? = null
    /**
     * A spanned alternative to msg, shown only when msg is null or empty.
     */
    private var msgS: SpannableStringBuilder? = null
    private var isNeedCenter = false
    private var isNeedScroll = false
    private var lineSpace = 0f
    private var textSize = 14f
    /**
     * 0 means unset, and contentCustom then uses R.color.grey_8d8b93, so passing 0 also gives that
     * default.
     */
    private var textColor = 0
    private var isClickDismiss = false


    fun center(): CSDialogStandard {
        isNeedCenter = true
        return this
    }

    fun message(msg: CharSequence): CSDialogStandard {
        this.msg = msg
        return this
    }

    fun messageS(msgS: SpannableStringBuilder): CSDialogStandard {
        this.msgS = msgS
        return this
    }

    fun contentLineSpace(space: Float): CSDialogStandard {
        lineSpace = space
        return this
    }

    /** The same in whole pixels, as CSSysUtil.dp2px gives them. */
    fun contentLineSpace(space: Int): CSDialogStandard = contentLineSpace(space.toFloat())

    fun contentTxtSize(sizeSp: Float): CSDialogStandard {
        textSize = sizeSp
        return this
    }

    fun contentTxtColor(color: Int): CSDialogStandard {
        textColor = color
        return this
    }

    fun scroll(): CSDialogStandard {
        isNeedScroll = true
        return this
    }

    fun clickDimiss(): CSDialogStandard {
        isClickDismiss = true
        return this
    }


    override fun contentCustom(v: ConstraintLayout) {
        // Runs the base content first, so the text view is added after whatever the base class
        // puts in v.
        super.contentCustom(v)
        val mContentView = CSTextView(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(-1, -2)
            textSize = this@CSDialogStandard.textSize
            setTextColor(if (textColor == 0) rcolor(R.color.grey_8d8b93) else textColor)
            setLineSpacing(lineSpace, 1f)
            if (isNeedScroll) {
                isVerticalScrollBarEnabled = true
                scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                scrollBarFadeDuration = 500
                movementMethod = ScrollingMovementMethod.getInstance()
            }
            // Hidden only when both messages are null or empty. For example, msg "" with msgS "a"
            // stays visible and shows msgS.
            visibility = if (msg.isNullOrEmpty() && msgS.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (isNeedCenter) gravity = Gravity.CENTER else gravity = Gravity.START
            movementMethod = LinkMovementMethod.getInstance()
            Log.e(this@CSDialogStandard.javaClass.simpleName, "contentCustom: $msgS")
            // msg wins whenever it has text, so a messageS value shows only while message() has
            // not been given a non-empty value.
            if (msg.isNullOrEmpty()) {
                text = msgS
            } else {
                text = msg ?: ""
            }
        }
        v.addView(mContentView, mContentView.layoutParams)
    }

    override fun clickEventLeft() {
        // Without clickDimiss() the dialog stays open after a tap, and the listener decides
        // whether to close it.
        if (isClickDismiss) {
            dismiss()
        }
        getListenClickLeftBtn()?.onClickLeft(this, vBtnLeft(), null)
    }

    override fun clickEventRight() {
        if (isClickDismiss) {
            dismiss()
        }
        getListenClickRightBtn()?.onClickRight(this, vBtnRight(), null)
    }


}
