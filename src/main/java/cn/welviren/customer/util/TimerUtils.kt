package cn.welviren.customer.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * A countdown shown on a text view: while it runs the view reads "<start tip> <seconds left>"
 * (blank when the start tip is empty), at the end it reads the end tip and the listener is told.
 */
class TimerUtils(private val totalMillis: Int, private val intervalMillis: Int, private val target: TextView?) {

    interface OnTickFinished {
        fun onFinish()
    }

    private var startTip: String = ""
    private var endTip: String = ""
    private var listener: OnTickFinished? = null
    private var timer: CountDownTimer? = null

    fun setStartTip(tip: String) {
        startTip = tip
    }

    fun setEndTip(tip: String) {
        endTip = tip
    }

    fun setOnTickFinishedListener(l: OnTickFinished?) {
        listener = l
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(totalMillis.toLong(), intervalMillis.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounded up, so a 3 s countdown shows 3, 2, 1.
                val seconds = (millisUntilFinished + 999) / 1000
                target?.text = if (startTip.isEmpty()) "" else "$startTip $seconds"
            }

            override fun onFinish() {
                target?.text = endTip
                listener?.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
