/*
 * Shows a medal dialog using an image address and a name that must be set through data() before
 * show(fm). Once the view exists, setMainMedal fills the image and name. It also wires a button
 * that opens MainMedalLayoutActivity and dismisses the dialog. A separate image at the right only
 * dismisses.
 */
package cn.welviren.customer.util.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.R
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class MainMedalDialog : CSBaseDialog() {

    /**
     * May be null; setMainMedal turns null into an empty string before parsing it as a Uri.
     */
    private var brightImage: String? = ""

    private var medalName: String = ""

    companion object {
        fun with() = MainMedalDialog()
    }

    fun data(brightImage: String?, medalName: String): MainMedalDialog {
        this.brightImage = brightImage
        this.medalName = medalName
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_mian_medal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called only after the view exists, because setMainMedal looks up its views through
        // requireView.
        setMainMedal()

        requireView().findViewById<ImageView>(R.id.iv_dialog_marathon_medal_right_btn).setOnClickListener {

            dismiss()
        }

    }

    fun show(fm: FragmentManager) {
        this.show(fm, this::class.java.simpleName)
    }


    fun setMainMedal() {

        // icon_badge_place_holder is passed to CSImageLoader together with the parsed Uri.
        CSImageLoader.display(requireView().findViewById<CSImageView>(R.id.iv_layout_main_dialog_medal), Uri.parse(brightImage
               ?: ""), R.drawable.icon_badge_place_holder)

        requireView().findViewById<CSTextView>(R.id.tv_layout_main_dialog_medal_name).text = medalName
        requireView().findViewById<CSTextView>(R.id.tv_layout_main_dialog_medal_btn).setOnClickListener {
            val intent = Intent(context, MainMedalLayoutActivity::class.java)
            startActivity(intent)
            dismiss()
        }

    }
}
