/*
 * Shows a reward dialog built from the first bean in the list passed to data(), with the coin
 * amount from authGdCoin highlighted by a colour span and a size span. Callers chain
 * with().data(list).show(fm), because onViewCreated reads the stored list. The dialog cannot be
 * cancelled by back press or outside touch. It closes only through its two listeners: the button
 * opens MainCoinListActivity first, and the close image just dismisses.
 */
package cn.welviren.customer.util.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.ui.home.MainCoinListActivity
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class EmpowerOutdoorRuningDialog : CSBaseDialog() {


    /**
     * Only element 0 is read. An empty list skips the styled text, so the layout's own text stays.
     */
    private var dataMag = ArrayList<MineSettingManagerBean>()

    companion object {
        fun with() = EmpowerOutdoorRuningDialog()
    }

    /**
     * Keeps the caller's list reference and returns this, so it can be chained between with() and
     * show().
     */
    fun data(data: ArrayList<MineSettingManagerBean>): EmpowerOutdoorRuningDialog {
        this.dataMag = data
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the theme applies to it.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_running_outdoor_dialog_mian, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        if (dataMag.isNotEmpty()) {
            // Example: authGdCoin 50 gives "授权成功！您已获得50圈币奖励". The spans below are placed by
            // searching for the characters "得", "圈" and "奖".
            val content = "授权成功！您已获得${dataMag[0].authGdCoin}圈币奖励"
            val style = SpannableString(content)
            // Colour and enlarge the coin amount that follows "得"
            val colorSpan = ForegroundColorSpan(Color.parseColor("#F67071"))
            // The colour span runs from just after "得" up to "奖", so in the example it covers
            // "50圈币".
            style.setSpan(colorSpan, content.indexOf("得",0, false)
                    + 1,
                    content.indexOf("奖", 0, false), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // dp2px turns 24 into pixels. AbsoluteSizeSpan's one-argument form reads its size as
            // pixels.
            val spSize = ViewUtils.dp2px(resources, 24f)
            val sizeSpan = AbsoluteSizeSpan(spSize)

            // The size span stops at "圈", so only the number itself ("50") is enlarged.
            style.setSpan(sizeSpan,
                    content.indexOf("得",0, false)
                            +1,
                    content.indexOf("圈",0, false),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<CSTextView>(R.id.tv_out_dor_tex_info).text = style
        }


        requireView().findViewById<CSTextView>(R.id.tv_out_dor_dialog_btn).setOnClickListener {
            startActivity(MainCoinListActivity.obtain(requireContext()))
            dismiss()
        }
        requireView().findViewById<CSImageView>(R.id.ads_close).setOnClickListener {
            dismiss()
        }

    }

    fun show(fm: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        this.show(fm, this::class.java.simpleName)
    }
}
