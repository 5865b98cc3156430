/*
 * Shows a privacy agreement that cannot be dismissed and whose confirm button unlocks after a
 * six-second countdown. The text comes from data(), and the callback from listener(). Both must be
 * set before show(fm), because the text is read in onViewCreated and the listener when the button
 * is tapped. When the countdown ends, the button is restyled and given a handler that reports true
 * and dismisses. onDestroyView cancels the timer so its callbacks stop once the view is gone.
 */
package cn.welviren.customer.util.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

class PrivacyAgreementDialog : CSBaseDialog() {


    companion object {
        fun with() = PrivacyAgreementDialog()
    }

    private var lisener: OnLookListener? = null
    private var timer: CountDownTimer? = null
    /**
     * Not read anywhere in this class.
     */
    var type: Int? = -1
    var info: String? = ""

    fun data(info: String): PrivacyAgreementDialog {
        this.info = info
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_agreement_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty info shows "暂无" and a null info leaves the text null. Otherwise "<br>" becomes
        // a newline and "&nbsp;" a space.
        requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_info).text = if (info?.isEmpty() == true) "暂无" else info?.replace("<br>","\n")?.replace("&nbsp;"," ")

        isCancelable = false
        // The confirm button only becomes active after the countdown ends
     timer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_btn).text = "我已阅读并同意(${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {

                requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_btn).background = context?.resources?.getDrawable(R.drawable.shape_corner4_ffd43f)
                requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_btn).setTextColor(resources.getColor(R.color.black_0c0c0c))
                requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_btn).text = "我已阅读并同意"

                requireView().findViewById<CSTextView>(R.id.tv_privacy_agreement_btn).setOnClickListener {
                    // With no listener set, tapping still dismisses, but nothing is reported.
                    lisener?.onClickBtn(true)
                    dismiss()
                }

            }
        }.start()



    }

    override fun onDestroyView() {
        // Cancelled so that onTick and onFinish do not call requireView after the view is
        // destroyed, which would throw.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    fun show(fm: FragmentManager) {
        this.show(fm, this::class.java.simpleName)
    }

    /**
     * Returns this so it can be chained with with() and data().
     */
    fun listener(lisener: OnLookListener): PrivacyAgreementDialog {
        this.lisener = lisener
        return this
    }

    interface OnLookListener {
        /**
         * This dialog only ever passes true.
         */
        fun onClickBtn(isOk: Boolean)
    }

}
