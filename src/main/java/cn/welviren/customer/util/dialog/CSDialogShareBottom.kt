/*
 * Shows a bottom sheet with two share buttons and forwards each tap to its own callback. Callers
 * chain with(), doOnGrant() and doOnReject() and then call show(). onViewCreated binds
 * tv_dialog_bot_wechat to the grant callback and tv_dialog_bot_wc_mome to the reject callback.
 * Each call passes this dialog, the tapped view and null. Neither button dismisses the sheet, so a
 * callback that wants it closed calls dismiss() on the dialog it receives.
 */
package cn.welviren.customer.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CSDialogShareBottom : BottomSheetDialogFragment() {

    companion object {
        fun with(): CSDialogShareBottom = CSDialogShareBottom()
    }

    private val datas = ArrayList<String>()
    private var listener: CSDialogBtmListAdapter.IBtmClickItemListener? = null
    /**
     * Both callbacks use the right-button listener type. While one is null, a tap on its button
     * does nothing.
     */
    private var callbackGrant: CSDialogBtmListAdapter.IDialogClickRightBtnListener? = null
    private var callbackReject: CSDialogBtmListAdapter.IDialogClickRightBtnListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_activity_share_bottom, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback fields are read at click time, not when the listener is attached. So
        // doOnGrant or doOnReject called after show() still takes effect on the next tap.
        requireView().findViewById<CSTextView>(R.id.tv_dialog_bot_wechat).setOnClickListener {
            callbackGrant?.onClickRight(this, it, null)
        }
        requireView().findViewById<CSTextView>(R.id.tv_dialog_bot_wc_mome).setOnClickListener {
            callbackReject?.onClickRight(this, it, null)
        }
    }


    fun data(data: ArrayList<String>): CSDialogShareBottom {
        if (datas.isNotEmpty()) datas.clear()
        datas.addAll(data)
        return this
    }

    fun listen(listener: CSDialogBtmListAdapter.IBtmClickItemListener): CSDialogShareBottom {
        this.listener = listener
        return this
    }

    fun show(fm: FragmentManager) {
        this.show(fm, this::class.java.simpleName)
    }

    fun doOnGrant(callback: CSDialogBtmListAdapter.IDialogClickRightBtnListener): CSDialogShareBottom {
        this.callbackGrant = callback
        return this
    }

    fun doOnReject(callback: CSDialogBtmListAdapter.IDialogClickRightBtnListener): CSDialogShareBottom {
        this.callbackReject = callback
        return this
    }


}
