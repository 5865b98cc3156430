/*
 * Builds a two-button text dialog through chained setters that store the title, button labels,
 * listeners, content sizing and countdown settings in fields. The parent
 * CSBaseDialogStandardWrapper reads these fields through the overridden hooks. It routes button
 * taps to clickEventLeft and clickEventRight, which forward them to the stored listeners.
 */
package cn.welviren.customer.util.dialog

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSTextView

/**
 *
 * 双按钮 text dialog
 * [CSBaseDialogStandardWrapper]
 *
 */
abstract class CSBaseDialogPairButton : CSBaseDialogStandardWrapper() {

    private var title: CharSequence? = null
    private var btnLeftTxt: CharSequence? = null
    private var btnRightTxt: CharSequence? = null
    /**
     * 0 means no custom background; any other value is applied in contentCustom together with 10
     * dp padding on every side.
     */
    private var contentBgResId: Int = 0
    /**
     * Fixed height in pixels, truncated to Int when applied (for example, 240.7f becomes 240);
     * above 0 it takes precedence over contentMaxHeight.
     */
    private var contentHeight: Float = 0f
    private var contentMaxHeight: Int = 0

    /**
     * Defaults to true; disableCancelable returns its negation.
     */
    private var isCancel: Boolean = true
    private var listenClickLeftBtn: IDialogClickLeftBtnListener? = null
    private var listenClickRightBtn: IDialogClickRightBtnListener? = null


    /**
     * -1 means no icon, and extendTitle then skips the drawable.
     */
    private var titleIcon: Int = -1

    private var countDownSeconds: Long = 0
    /**
     * Stored as given with countDownSeconds and returned as a pair by buttonCountDownProperty;
     * defaults to UNSET with 0 seconds.
     */
    private var buttonType: DialogButtonType = DialogButtonType.UNSET

    private var isShowLeftButton: Boolean = true

    protected fun getListenClickLeftBtn(): IDialogClickLeftBtnListener? {
        return listenClickLeftBtn
    }

    protected fun setListenClickLeftBtn(listenClickLeftBtn: IDialogClickLeftBtnListener?) {
        this.listenClickLeftBtn = listenClickLeftBtn
    }

    protected fun getListenClickRightBtn(): IDialogClickRightBtnListener? {
        return listenClickRightBtn
    }

    protected fun setListenClickRightBtn(listenClickRightBtn: IDialogClickRightBtnListener?) {
        this.listenClickRightBtn = listenClickRightBtn
    }

    /**
     * 标题内容
     * @param c
     */
    fun title(c: CharSequence): CSBaseDialogPairButton {
        this.title = c
        return this
    }

    /**
     * 标题图标
     */
    fun titleIcon(@DrawableRes resId: Int): CSBaseDialogPairButton {
        this.titleIcon = resId
        return this
    }

    /**
     * 左按钮
     * @param t
     */
    fun bleft(t: CharSequence, listener: IDialogClickLeftBtnListener? = null): CSBaseDialogPairButton {
        // The label and listener are set together, so a call without a listener overwrites any
        // earlier left listener with null.
        this.btnLeftTxt = t
        this.listenClickLeftBtn = listener
        return this
    }

    /**
     * 右按钮
     * @param t
     */
    fun bright(t: CharSequence, listener: IDialogClickRightBtnListener? = null): CSBaseDialogPairButton {
        // As with bleft, a call without a listener clears the right listener.
        this.btnRightTxt = t
        this.listenClickRightBtn = listener
        return this
    }

    fun contentBackgroud(resId: Int): CSBaseDialogPairButton {
        this.contentBgResId = resId
        return this
    }

    fun contentHeight(height: Float): CSBaseDialogPairButton {
        this.contentHeight = height
        return this
    }

    fun contentMaxHeight(height: Int): CSBaseDialogPairButton {
        this.contentMaxHeight = height
        return this
    }

    fun cancel(enable: Boolean): CSBaseDialogPairButton {
        this.isCancel = enable
        return this
    }


    fun hideLeftBtn(): CSBaseDialogPairButton {
        // Only the left button can be hidden; isShowRightButton always returns true.
        this.isShowLeftButton = false
        return this
    }


    fun buttonCountDown(type: DialogButtonType, seconds: Long): CSBaseDialogPairButton {
        this.buttonType = type
        this.countDownSeconds = seconds
        return this
    }


    override fun clickEventLeft() {
        // Does nothing when no listener is set; the third argument is always null.
        listenClickLeftBtn?.onClickLeft(this, vBtnLeft(), null)
    }

    override fun clickEventRight() {
        listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }


    override fun isShowTitle(): Boolean = true
    override fun isShowContent(): Boolean = true
    /**
     * A missing title or button label becomes an empty string rather than null.
     */
    override fun titleContent(): CharSequence = title ?: ""
    override fun isShowLeftButton(): Boolean = isShowLeftButton
    override fun isShowRightButton(): Boolean = true
    override fun buttonContent(): Pair<CharSequence, CharSequence> = Pair(btnLeftTxt ?: "", btnRightTxt ?: "")

    override fun contentCustom(v: ConstraintLayout) {
        if (contentBgResId != 0) {
            v.setBackgroundResource(contentBgResId)
            val p = CSSysUtil.dp2px(v.context, 10f)
            v.setPadding(p, p, p, p)
        }

        // Example: with contentHeight 0 and contentMaxHeight 300, only maxHeight is set to 300.
        // With contentHeight 200f, the height becomes 200 and the maximum is ignored.
        if (contentHeight > 0) {
            val lp = v.layoutParams
            lp.height = contentHeight.toInt()
            v.layoutParams = lp
        } else {
            if (contentMaxHeight > 0) {
                v.maxHeight = contentMaxHeight
            }
        }
    }

    override fun disableCancelable(): Boolean {
        return !isCancel
    }

    override fun extendTitle(v: CSTextView) {
        super.extendTitle(v)
        // The icon is added only when one was set; the values 1 and 18f are passed to
        // CSViewUtils.setDrawables as given.
        if (titleIcon != -1) {
            CSViewUtils.setDrawables(v, 1, titleIcon, v.context, 18f)
        }
    }

    /**
     * 按钮倒计时相关属性
     */
    override fun buttonCountDownProperty(): Pair<DialogButtonType, Long> {
        return Pair(buttonType, countDownSeconds)
    }

}
