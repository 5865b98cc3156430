/*
 * Builds a tip dialog with a title, an optional message and one button, on top of
 * CSBaseDialogStandardWrapper. The builder methods only store values in fields. The overrides
 * below read those fields: the isShow* flags, titleContent, buttonContent, disableCancelable and
 * contentCustom, which adds the message text view into the container it is passed. The title and
 * right button are always reported as shown and the left button never. Tapping the button
 * dismisses the dialog and then calls the listener, and onDismiss forwards each dismissal it
 * receives to the whenDismiss listener.
 */
package cn.welviren.customer.util.dialog

import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

/**
 * 通用单个按钮对话框
 *          with()
 *              .title()        主标题 可选 圆角卡片标题
 *              .message()      主内容 可选
 *              .btnTxt()       按钮 可选，默认 R.string.btn_ok
 *              .center()       内容居中 可选
 *              .clickable()    内容超链接 可选
 *              .disableCancel()    禁止对话框取消 可选
 *              .listen {           按钮监听 可选
 *                      //TODO
 *              }
 *              .show(fragmentManager)
 *
 */
class CSDialogSingleBtnTip : CSBaseDialogStandardWrapper() {

    companion object {
        fun with(): CSDialogSingleBtnTip = CSDialogSingleBtnTip()
    }

    private var title: CharSequence? = null//标题
    private var msg: CharSequence? = null//内容
    private var btnTxt: CharSequence? = null//右侧按钮文字
    private var isNeedCenter: Boolean = false//主内容居中 false 不居中 true 居中
    private var isClickable: Boolean = false //超链接
    private var listenClickRightBtn: IDialogClickRightBtnListener? = null//右侧按钮监听回调
    /**
     * Defaults to true. disableCancel() clears it, and disableCancelable() reports the inverse.
     */
    private var isNeedCancelable: Boolean = true
    private var listenDismiss: IDialogDismissListener? = null
    /**
     * Extra spacing added between lines, passed as the add term of setLineSpacing with a
     * multiplier of 1. The default of 0 keeps normal spacing.
     */
    private var lineSpace = 0f

    fun title(c: CharSequence): CSDialogSingleBtnTip {
        title = c
        return this
    }

    fun message(c: CharSequence): CSDialogSingleBtnTip {
        msg = c
        return this
    }

    fun center(): CSDialogSingleBtnTip {
        isNeedCenter = true
        return this
    }

    fun contentLineSpace(space: Float): CSDialogSingleBtnTip {
        lineSpace = space
        return this
    }

    /** The same in whole pixels, as CSSysUtil.dp2px gives them. */
    fun contentLineSpace(space: Int): CSDialogSingleBtnTip = contentLineSpace(space.toFloat())

    fun btnTxt(t: CharSequence): CSDialogSingleBtnTip {
        this.btnTxt = t
        return this
    }

    fun listen(listener: IDialogClickRightBtnListener): CSDialogSingleBtnTip {
        this.listenClickRightBtn = listener
        return this
    }

    fun clickable(): CSDialogSingleBtnTip {
        isClickable = true
        return this
    }

    fun disableCancel(): CSDialogSingleBtnTip {
        isNeedCancelable = false
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogSingleBtnTip {
        listenDismiss = listener
        return this
    }


    /*----------
    父类控制元素显示状态
    --------*/
    override fun isShowContent(): Boolean = true

    override fun isShowLeftButton(): Boolean = false

    override fun isShowRightButton(): Boolean = true

    override fun isShowTitle(): Boolean = true

    //未设置 title 时返回空字符串
    override fun titleContent(): CharSequence {
        return title ?: ""
    }

    override fun disableCancelable(): Boolean = !isNeedCancelable

    //btnTxt 为空时使用 R.string.btn_ok
    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        // The pair's first slot is always an empty string and the second carries the button text.
        // For example, a btnTxt of "" gives ("", the text of R.string.btn_ok). The r ?: "" only
        // satisfies the nullable type.
        val r = if (btnTxt.isNullOrEmpty()) rstr(R.string.btn_ok) else btnTxt
        return Pair("", r ?: "")
    }

    //content 内容
    override fun contentCustom(v: ConstraintLayout) {
        val mContentView = CSTextView(requireContext()).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the text spans the container's width
            // and grows with its lines.
            layoutParams = ConstraintLayout.LayoutParams(-1, -2)
            textSize = 14f
            setTextColor(rcolor(R.color.grey_8d8b93))
            text = msg ?: ""
            setLineSpacing(lineSpace, 1f)
            // A null or empty message hides the view with GONE so it takes no space, while the
            // title and button still show.
            visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (isNeedCenter) gravity = Gravity.CENTER else gravity = Gravity.START
            // LinkMovementMethod makes link spans inside the message tappable. Without
            // clickable(), links still show but a tap does nothing.
            if (isClickable) movementMethod = LinkMovementMethod.getInstance()
        }
        v.addView(mContentView, mContentView.layoutParams)
    }

    //点击事件 - 右侧按钮
    override fun clickEventRight() {
        // Dismisses before calling the listener, which gets this dialog, the right button view and
        // null.
        dismiss()
        listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling for any dismissal that reaches onDismiss, not only the
        // button tap.
        listenDismiss?.onIDismiss()
    }


}
