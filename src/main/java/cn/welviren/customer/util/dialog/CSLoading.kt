/*
 * Shows a full-screen loading overlay as a fragment added to the activity's content view, with a
 * spinner and optional tip, or an icon that closes itself after a delay. Tip, icon, delay and
 * callback are stored in fields and applied by setupContent, which runs from onViewCreated on
 * first show and directly when nextTip or showDelay update an overlay already on screen. isShowing
 * guards against adding the fragment twice, and each timer is kept in disposeList so a new setup,
 * dismiss or destroy cancels the pending one.
 */
package cn.welviren.customer.util.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import com.github.ybq.android.spinkit.SpinKitView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CSLoading : BaseFragmentWrapper() {

    private var sTip: CharSequence? = null
    private var exTipIcon: Int = 0
    private var isExTip = false
    private var isCancelable = true
    private var delayHideMills: Long = 0
    private var delayCompletedCallback: ICSLoadingDelayCallback? = null
    private val disposeList = arrayListOf<Disposable>()

    var isShowing = false
        private set

    companion object {
        fun instance(): CSLoading {
            val loading = CSLoading()
            loading.arguments = Bundle()
            return loading
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_loading

    override fun initView() {

    }

    override fun data() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CSLogger.e("onViewCreated", javaClass.simpleName)
        setupContent()
    }

    /**
     * Disposing here keeps a pending timer from calling back or dismissing after the fragment is
     * gone.
     */
    override fun onDestroy() {
        for (dis in disposeList) {
            if (!dis.isDisposed) dis.dispose()
        }
        super.onDestroy()
    }

    private fun setupContent() {

        requireView().findViewById<ConstraintLayout>(R.id.fl_root).setOnClickListener {
            // A tap on the backdrop closes only plain loading states: not while a nextTip message
            // shows, and not after cancelable(false).
            if (!isExTip && isCancelable) {
                dismiss()
            }
        }

        requireView().findViewById<CSTextView>(R.id.fragment_loading_tip).text = sTip ?: ""
        requireView().findViewById<CSTextView>(R.id.fragment_loading_tip).visibility = if (TextUtils.isEmpty(sTip)) View.GONE else View.VISIBLE
        // Spinner and icon swap: an ex-tip or any positive delay hides the spinner (INVISIBLE,
        // keeping its space) and shows the icon, e.g. a 1800 ms delay shows the icon, while show
        // with delay 0 shows the spinner.
        requireView().findViewById<SpinKitView>(R.id.fragment_loading_process_bar).visibility = if (isExTip || delayHideMills > 0) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<CSImageView>(R.id.fragment_loading_op).visibility = if (isExTip || delayHideMills > 0) View.VISIBLE else View.INVISIBLE

        // If setting exTipIcon throws, the completed icon is used instead.
        try {
            requireView().findViewById<CSImageView>(R.id.fragment_loading_op).setImageResource(exTipIcon)
        } catch (e: Exception) {
            requireView().findViewById<CSImageView>(R.id.fragment_loading_op).setImageResource(R.mipmap.icon_fragment_loading_completed)
        }

        isShowing = true

        // Old timers are cancelled first so only the latest delay can dismiss, e.g. calling
        // nextTip twice restarts the countdown.
        for (dis in disposeList) {
            if (!dis.isDisposed) dis.dispose()
        }

        // With a delay, the callback and dismiss run on the main thread once the timer ends; with
        // zero, the callback fires at once and the overlay stays up.
        if (delayHideMills > 0) {
            val d = Observable.timer(delayHideMills, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext {}
                    .doOnError {}
                    .doOnComplete {
                        delayCompletedCallback?.onDelayCompleted()
                        dismiss()
                    }
                    .subscribe()
            disposeList.add(d)
        } else delayCompletedCallback?.onDelayCompleted()
    }


    fun show(c: AppCompatActivity) {
        // The flag is set right away rather than in onViewCreated, so a second call before the
        // view exists adds nothing.
        if (isShowing) return
        c.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, this)
                .commitAllowingStateLoss()

        c.supportFragmentManager.beginTransaction()
                .show(this)
                .commitAllowingStateLoss()


        isShowing = true
    }

    /**
     * Removal errors, such as having no attached fragment manager, are only logged; isShowing and
     * isExTip are reset regardless, while delay, icon, callback and cancelable stay until reset()
     * is called.
     */
    fun dismiss() {
        try {
            for (dis in disposeList) {
                if (!dis.isDisposed) dis.dispose()
            }
            parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            CSLogger.e("dismiss error: $e", javaClass.simpleName)
        }
        isShowing = false
        isExTip = false
    }

    fun nextTip(c: AppCompatActivity, tip: CharSequence?, icon: Int = R.mipmap.icon_fragment_loading_completed, delay: Long = 1800L, callback: ICSLoadingDelayCallback? = null) {
        // isExTip blocks backdrop dismissal and forces the icon; when not yet showing, the values
        // are applied later by onViewCreated.
        isExTip = true
        sTip = tip
        exTipIcon = icon
        delayHideMills = delay
        delayCompletedCallback = callback
        if (isShowing) {
            try {
                setupContent()
            } catch (e: Exception) {
                CSLogger.e("nextTip error: $e", javaClass.simpleName)
            }
        } else show(c)
    }

    //默认延迟1.8s自动关闭
    fun showDelay(c: AppCompatActivity, delay: Long = 1800L, delayIcon: Int = R.mipmap.icon_fragment_loading_completed, callback: ICSLoadingDelayCallback? = null) {
        // Clearing isExTip lets a backdrop tap close the overlay early when it is cancelable.
        isExTip = false
        delayHideMills = delay
        delayCompletedCallback = callback
        exTipIcon = delayIcon
        if (!isShowing) {
            show(c)
        } else {
            try {
                setupContent()
            } catch (e: Exception) {
                CSLogger.e("showDelay error: $e", javaClass.simpleName)
            }
        }
    }


    fun reset() {
        exTipIcon = 0
        isCancelable = true
        isExTip = false
        delayHideMills = 0
        delayCompletedCallback = null
    }

    fun cancelable(enable: Boolean) {
        isCancelable = enable
    }

    fun tip(tip: CharSequence? = "") {
        sTip = tip
    }
}
