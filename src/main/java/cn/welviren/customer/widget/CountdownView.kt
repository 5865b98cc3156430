/*
 * A text view that counts down for a set number of seconds after start(), staying disabled and
 * showing the remaining time until it re-enables itself with its default label. It posts itself as
 * a Runnable once per second, and detaching from the window removes the pending callback so the
 * count stops.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

//带计时功能的button，间隔秒数，防止重复点击
class CountdownView : AppCompatTextView, Runnable {

    companion object {
        private const val TIME_UNIT = "s"
    }

    private var mTotalSecond: Int = 60
    private var mCurrentSecond: Int = 0
    private var mRecordText: CharSequence? = null

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * 设置一个总时间
     * @param totalTime 总计时时间，单位秒
     */
    fun setTotalTime(totalTime: Int) {
        mTotalSecond = totalTime
    }

    fun start() {
        mRecordText = text
        mCurrentSecond = mTotalSecond
        this.post(this)
    }

    fun stop() {
        this.text = "获取验证码"
        this.isEnabled = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.isClickable = true
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }

    override fun run() {
        if (mCurrentSecond == 0) {
            stop()
        } else {
            // The next tick is scheduled before the decrement, so with the default 60 the first
            // text is 重新获取(59s) and the run that finds zero calls stop().
            postDelayed(this, 1000)
            isEnabled = false
            mCurrentSecond--
            text = StringBuffer("重新获取").append("(").append(mCurrentSecond).append("s)")
        }
    }
}
