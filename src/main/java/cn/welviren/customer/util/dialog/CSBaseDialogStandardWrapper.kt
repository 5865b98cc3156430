/*
 * A base dialog fragment for standard one- or two-button dialogs. It inflates a shared layout and
 * fills the title, the buttons and the content area from the subclass's abstract and open hooks.
 * It can also run a per-second countdown on one button, and clicks on that button are ignored
 * until the countdown ends. onViewCreated applies everything in a fixed order and calls extend
 * last, and onDismiss disposes any running countdown. The two disposable fields are the shared
 * state: a non-null field means that button's countdown is still running.
 */
package cn.welviren.customer.util.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 标准弹窗（单、双按钮）
 *
 * usage:
 *  1. 继承 CSBaseDialogStandardWrapper 并实现抽象方法
 *  2. 调用 show(fm) 方法展示
 */
@SuppressLint("SetTextI18n")
abstract class CSBaseDialogStandardWrapper : CSBaseDialog() {
    /**
     * Holds a value only while the left countdown runs. The click listener treats non-null as
     * "blocked", and completion or error sets it back to null.
     */
    private var countDownLeftDisposable: Disposable? = null
    private var countDownRightDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_base_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A true result from disableCancelable turns off dismissal by the back key and by touches
        // outside the dialog.
        isCancelable = !disableCancelable()

        //标题
        requireView().findViewById<CSTextView>(R.id.dialog_base_title)
                .text = if (TextUtils.isEmpty(titleContent())) rstr(R.string.base_dialog_wrapper_def_title) else titleContent()
        requireView().findViewById<CSTextView>(R.id.dialog_base_title)
                .visibility = if (isShowTitle()) View.VISIBLE else View.GONE
        extendTitle(vTitle())

        //底部按钮
        val (leftContent, rightContent) = buttonContent()
        // A button is hidden if its text is empty or its show flag is false. The next two lines
        // still give empty texts the default cancel/confirm strings, so a subclass that re-shows
        // the button in extend gets a label.
        vBtnLeft().visibility = if (TextUtils.isEmpty(leftContent) || !isShowLeftButton()) View.GONE else View.VISIBLE
        vBtnRight().visibility = if (TextUtils.isEmpty(rightContent) || !isShowRightButton()) View.GONE else View.VISIBLE
        vBtnLeft().text = if (!TextUtils.isEmpty(leftContent)) leftContent else rstr(R.string.btn_cancel)
        vBtnRight().text = if (!TextUtils.isEmpty(rightContent)) rightContent else rstr(R.string.btn_confirm)
        // With no left button, the right button takes the other background; the countdown
        // completion makes the same choice when it restores the background.
        if (!isShowLeftButton()) {
            vBtnRight().setBackgroundResource(R.drawable.selector_base_dialog_standard_right_sbe)
        }
        // Must run after the visibility lines above, because the countdown only starts on a button
        // that is already VISIBLE.
        execDialogButtonCountDown()

        // Clicks are swallowed while the matching countdown disposable is non-null.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)
                .setOnClickListener { if (countDownLeftDisposable == null) clickEventLeft() }
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)
                .setOnClickListener { if (countDownRightDisposable == null) clickEventRight() }

        requireView().findViewById<ConstraintLayout>(R.id.dialog_base_content_container).visibility =
                if (!isShowContent()) View.GONE else View.VISIBLE
        // Hands the content container to the subclass even when it was just hidden.
        contentCustom(vContentContainer())

        // Called last, so a subclass can override anything set above.
        extend(view)
    }

    fun show(fm: FragmentManager) {
        // Uses the concrete class's simple name as the fragment tag. An IllegalStateException from
        // the FragmentManager is swallowed, and the dialog is then simply not shown.
        try {
            super.show(fm, javaClass.simpleName)
        }
        catch (e: IllegalStateException) {
        }
    }

    /*———————————————————————————————————————————————————————————————————————    view getter    ———————————————————————————————————————————————————————————————————————*/
    /**
     * 标题
     */
    open fun vTitle(): CSTextView {
        return requireView().findViewById(R.id.dialog_base_title)
    }

    /**
     * 左按钮
     */
    open fun vBtnLeft(): CSTextView {
        return requireView().findViewById(R.id.dialog_base_button_left)
    }

    /**
     * 右按钮
     */
    open fun vBtnRight(): CSTextView {
        return requireView().findViewById(R.id.dialog_base_button_right)
    }

    /**
     * 内容容器
     */
    open fun vContentContainer(): ConstraintLayout {
        return requireView().findViewById(R.id.dialog_base_content_container)
    }

    /**
     * Disposing here stops countdown callbacks from touching the views after the dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countDownLeftDisposable?.dispose()
        countDownRightDisposable?.dispose()
    }

    /*———————————————————————————————————————————————————————————————————————    内容项    ———————————————————————————————————————————————————————————————————————*/

    /**
     * 是否禁用返回键和空白区域点击取消功能
     * 默认不禁用
     */
    open fun disableCancelable(): Boolean {
        return false
    }

    abstract fun titleContent(): CharSequence

    abstract fun isShowTitle(): Boolean

    /**
     * 标题拓展，例如设置样式等
     */
    open fun extendTitle(v: CSTextView) {

    }

    /**
     * The first value is the left button's text and the second is the right button's text. Both
     * are also used as the base text during a countdown.
     */
    abstract fun buttonContent(): Pair<CharSequence, CharSequence>

    abstract fun isShowContent(): Boolean

    abstract fun isShowLeftButton(): Boolean

    abstract fun isShowRightButton(): Boolean

    abstract fun contentCustom(v: ConstraintLayout)

    /**
     * Runs only when no left countdown is active.
     */
    open fun clickEventLeft() {

    }

    open fun clickEventRight() {

    }

    /**
     * 整体拓展
     */
    open fun extend(v: View) {

    }

    /**
     * 按钮倒计时逻辑属性
     * 默认不设置
     * [Long] 单位秒
     */
    open fun buttonCountDownProperty(): Pair<DialogButtonType, Long> {
        // UNSET or a count of zero or less means no countdown.
        return Pair(DialogButtonType.UNSET, 0L)
    }

    /**
     * 执行按钮倒计时逻辑
     */
    private fun execDialogButtonCountDown() {
        // Only one button can count down. A hidden target button, UNSET or a non-positive count
        // leaves both disposables null, so clicks work at once.
        val (type, countTime) = buttonCountDownProperty()
        if (type == DialogButtonType.UNSET) return
        if (countTime <= 0) return
        val (contentLeft, contentRight) = buttonContent()
        if (type == DialogButtonType.LEFT && vBtnLeft().visibility == View.VISIBLE) {
            vBtnLeft().setBackgroundResource(R.drawable.shape_base_dialog_standard_left_stateenable)
            vBtnLeft().setTextColor(rcolor(R.color.grey_8d8b93))
            // Emits 1..countTime+1, one per second starting immediately. The map turns these into
            // countTime..0. For countTime=3 the button shows "(3s)", "(2s)", "(1s)", "(0s)" after
            // its text, at 0, 1, 2 and 3 seconds, and completion follows.
            countDownLeftDisposable = Observable.intervalRange(1, countTime + 1, 0, 1, TimeUnit.SECONDS)
                    .map { countTime + 1 - it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        // On error the disposable is cleared, which re-enables clicks, and the
                        // normal background and text color are restored.
                        countDownLeftDisposable?.dispose()
                        countDownLeftDisposable = null
                        vBtnLeft().setBackgroundResource(R.drawable.selector_base_dialog_standard_left)
                        vBtnLeft().setTextColor(rcolor(R.color.color_515151))
                    }
                    .doOnNext { vBtnLeft().text = SpannableString("$contentLeft($it" + "s)") }
                    .doOnComplete {
                        // Clearing the field is what unblocks the click listener. The original
                        // text replaces the countdown suffix.
                        countDownLeftDisposable?.dispose()
                        countDownLeftDisposable = null
                        vBtnLeft().setBackgroundResource(R.drawable.selector_base_dialog_standard_left)
                        vBtnLeft().setTextColor(rcolor(R.color.color_515151))
                        vBtnLeft().text = contentLeft
                    }
                    .subscribe()
        }
        else if (type == DialogButtonType.RIGHT && vBtnRight().visibility == View.VISIBLE) {
            vBtnRight().setBackgroundResource(R.drawable.shape_base_dialog_standard_right_stateenable)
            // Emits 0..countTime and maps with countTime - it, so for countTime=3 the values are
            // again 3, 2, 1, 0. This gives the same display as the left branch from a different
            // start value.
            countDownRightDisposable = Observable.intervalRange(0, countTime + 1, 0, 1, TimeUnit.SECONDS)
                    .map { countTime - it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        // Clears the field so right clicks work again after a failure.
                        countDownRightDisposable?.dispose()
                        countDownRightDisposable = null
                        vBtnRight().setBackgroundResource(R.drawable.selector_base_dialog_standard_right)
                    }
                    .doOnNext { vBtnRight().text = SpannableString("$contentRight($it" + "s)") }
                    .doOnComplete {
                        countDownRightDisposable?.dispose()
                        countDownRightDisposable = null
                        // Restores whichever right background onViewCreated would have chosen for
                        // the current left-button setting.
                        vBtnRight().setBackgroundResource(if (isShowLeftButton()) R.drawable.selector_base_dialog_standard_right else R.drawable.selector_base_dialog_standard_right_sbe)
                        vBtnRight().text = contentRight
                    }
                    .subscribe()
        }
    }
}
