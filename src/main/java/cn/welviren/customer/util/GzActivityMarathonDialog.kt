/*
 * Shows a medal's detail as a dialog: a caller builds it with with(), hands it a list bean through
 * detail() and calls show(), and onViewCreated then fills every view from that bean in
 * setDataShow. When the bean has an activityId, setDataShow also asks
 * MyMedalLayoutActivityPresenter, attached in onCreate with this dialog as its view, for the medal
 * detail, and the reply lands in onLessonInfo, which rewrites the bottom line and subtitle. Owned
 * medals (own == 1) get the ribbon and earned text, while others get a percentage and progress
 * bar.
 */
package cn.welviren.customer.util

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.base.ComWebNotActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.bean.badge.BadgeActivityPreviewListBean
import cn.welviren.customer.bean.badge.MyBadegDataListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.share_medal.LdodoDailyActivityShareMedalActivity
import cn.welviren.customer.ui.mine.medal.MyMedalLayoutActivityPresenter
import cn.welviren.customer.widget.CSTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GzActivityMarathonDialog(val type: Int = 0) : DialogFragment(), IGzActivityMarathonDialog {
    /**
     * Simple class name; dismiss passes it to LddOkgo.cancelWithTag to cancel requests tagged with
     * it.
     */
    private val TAG = javaClass.simpleName

    companion object {
        /**
         * Same as calling the constructor; returns the dialog so detail and show can be chained.
         */
        fun with(type: Int = 0): GzActivityMarathonDialog {
            return GzActivityMarathonDialog(type)
        }
    }

    /**
     * Bean rendered by setDataShow; it is read when the view is created, so detail must run before
     * the dialog is shown.
     */
    var otherDatas: BadgeActivityPreviewListBean? = null
    var typeC = 0
    var typeT = 0
    var badgeId: String? = ""
    var memberId = CSLocalRepo.userIdBusi()
    /**
     * Filled by onLessonInfo, with null fields in the reply stored as 0.
     */
    var ownerNum: Int? = 0
    var rankNo: Int? = 0
    var hostCert = ""

    private var myMedalLayoutPresenter: MyMedalLayoutActivityPresenter? = null
    var medalDescription: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before its dialog is created, so it is called here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogNor)

        myMedalLayoutPresenter = MyMedalLayoutActivityPresenter()
        // Attaching this dialog as the view routes results to onLessonInfo and errors to onFailed.
        myMedalLayoutPresenter!!.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_marathon_type_0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDataShow(otherDatas)

    }

    private fun setDataShow(otherDatas: BadgeActivityPreviewListBean?) {
        // True only for a non-empty activityId; a null bean or null activityId gives false.
        val have = (otherDatas?.activityId?.length ?: 0) > 0
        if (have) {
            myMedalLayoutPresenter?.getMyMedalDetail(otherDatas?.id.toString())
        }
        view?.findViewById<CSTextView>(R.id.layout_dialog_marathon_type_0_foreground_tv_title)?.text =
            otherDatas?.medalName
        if (otherDatas?.own == 1) {
            view?.findViewById<ImageView>(R.id.layout_dialog_marathon_type_0_foreground_ribbon)
                ?.visibility = View.VISIBLE
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_info)?.visibility =
                View.VISIBLE
            // Joins brightTime, the activity name only when have is true, and the medal name in
            // quotes; null parts become empty.
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_info)?.text =
                "您于${otherDatas?.brightTime ?: ""}${if (have) otherDatas?.activityName else ""}\n获得了“${otherDatas?.medalName
                    ?: ""}“勋章"
            // The certificate button appears only for owned medals linked to an activity.
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_btn)?.visibility =
                if (have) View.VISIBLE else View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_dialog_marathon_progress)?.visibility =
                View.GONE
            view?.findViewById<ImageView>(R.id.iv_dialog_marathon_right_btn)?.visibility =
                View.VISIBLE
            view?.findViewById<CSTextView>(R.id.tv_act_dialog_bottom_text_share)?.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<CSTextView>(R.id.tv_act_dialog_bottom_text_share)?.visibility =
                View.GONE
            view?.findViewById<ImageView>(R.id.iv_dialog_marathon_right_btn)?.visibility =
                View.GONE
            view?.findViewById<ImageView>(R.id.layout_dialog_marathon_type_0_foreground_ribbon)
                ?.visibility = View.GONE
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_info)?.visibility =
                View.GONE
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_btn)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_dialog_marathon_progress)?.visibility =
                if (have) View.VISIBLE else View.GONE
            view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_clubName)?.visibility =
                View.GONE
            val schedule: String =
                if (otherDatas?.finishProgress.isNullOrEmpty()) "0%" else "${(otherDatas?.finishProgress!!.toDouble() * 100).toInt()}%"
            val spanString = SpannableString(schedule)
            val typeface = ResourcesCompat.getFont(requireContext(), R.font.eras_bold_itc)
            val size = ViewUtils.sp2px(resources, 12f)
            val typefaceSpan = CsSpanTypeface("", typeface, size)
            // smaller font for the trailing "%"
            spanString.setSpan(
                typefaceSpan,
                spanString.length - 1,
                spanString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.findViewById<CSTextView>(R.id.layout_dialog_marathon_type_0_foreground_tv_progress)?.text =
                spanString
            // The bar only gets a value for progress above zero, e.g. "0.456" sets 45 of max 100;
            // otherwise it is shown without setting progress.
            if (!otherDatas?.finishProgress.isNullOrEmpty() && otherDatas?.finishProgress!!.toDouble() > 0) {
                view?.findViewById<ProgressBar>(R.id.layout_dialog_marathon_type_0_foreground_progress_bar)?.visibility =
                    View.VISIBLE
                val progress = (otherDatas?.finishProgress!!.toDouble() * 100).toInt()
                view?.findViewById<ProgressBar>(R.id.layout_dialog_marathon_type_0_foreground_progress_bar)
                    ?.max = 100
                view?.findViewById<ProgressBar>(R.id.layout_dialog_marathon_type_0_foreground_progress_bar)
                    ?.progress = progress
            } else {
                view?.findViewById<ProgressBar>(R.id.layout_dialog_marathon_type_0_foreground_progress_bar)?.visibility =
                    View.VISIBLE
            }
            // Without an activityId no detail request is made, so this fixed not-yet-obtained text
            // stays; otherwise onLessonInfo fills the line.
            if (otherDatas?.activityId.isNullOrEmpty()) {
                view?.findViewById<CSTextView>(R.id.tv_dialog_bottom_textInfo)?.text = "暂未获得"
            }
        }

        // Set from the list bean first; onLessonInfo may replace it with the detail's description.
        view?.findViewById<CSTextView>(R.id.layout_dialog_marathon_type_0_foreground_tv_subtitle)?.text =
            if (otherDatas?.medalDescription.isNullOrEmpty()) "" else otherDatas?.medalDescription.toString()

        view?.findViewById<CSTextView>(R.id.tv_act_dialog_bottom_text_share)
            ?.setOnClickListener {
                startActivity(
                    Intent(context, LdodoDailyActivityShareMedalActivity::class.java)
                        .putExtra("memberMedalId", otherDatas?.id)
                        .putExtra("brightRecordId", otherDatas?.brightRecordId)
                        .putExtra("activityId", otherDatas?.activityId)
                        .putExtra("isActivity", true)
                )
            }
        view?.findViewById<CSTextView>(R.id.tv_dialog_marathon_btn)?.setOnClickListener {
            // Opens a web page titled as a results certificate, its URL built from brightRecordId;
            // a null id is passed as the text "null".
            startActivity(
                ComWebNotActivity.obtain(requireContext()).putExtra("adsTitle", "成绩证书")
                    .putExtra(
                        "adsUrl",
                        Constants.getActivityCertificateRunUrl(otherDatas?.brightRecordId.toString())
                    )
                    .putExtra("isMarSave", true)
            )
        }

        // requireContext throws when the fragment is detached, so each image load is guarded by a
        // null check on context.
        if (context != null) {
            // The background uses detailBackgroundImage whatever own is, falling back to a bundled
            // image on error; the !! throws if the cover view is missing.
            Glide.with(requireContext())
                .load(if (otherDatas?.own == 1) otherDatas?.detailBackgroundImage else otherDatas?.detailBackgroundImage)
                .apply(RequestOptions().error(R.mipmap.my_bg_dialog_marathon_top))
                .into(view?.findViewById<ImageView>(R.id.layout_dialog_marathon_type_0_foreground_cover)!!)
        }
        if (context != null) {
            // The badge shows brightImage when owned and notBrightImage otherwise, with a
            // placeholder on error.
            Glide.with(requireContext())
                .load(if (otherDatas?.own == 1) otherDatas?.brightImage else otherDatas?.notBrightImage)
                .apply(RequestOptions().error(R.drawable.icon_badge_place_holder).fitCenter())
                .into(view?.findViewById<ImageView>(R.id.layout_dialog_marathon_type_0_foreground_badge)!!)
        }
        // Runs after both branches, so the right button always ends hidden even when the owned
        // branch showed it.
        view?.findViewById<ImageView>(R.id.iv_dialog_marathon_right_btn)?.visibility =
            View.GONE
    }

    /**
     * Keeps the previous bean when given null; returns this for chaining before show.
     */
    fun detail(dataP: BadgeActivityPreviewListBean?) : GzActivityMarathonDialog{
        if (dataP != null) {
            this.otherDatas = dataP
        }
        return this
    }

    fun show(fm: FragmentManager) {
        show(fm, "GzActivityMarathonDialog")
    }

    override fun dismiss() {
        super.dismiss()
        LddOkgo.instance().cancelWithTag(TAG)
    }

    private fun flipY(first: View, second: View, container: CardView) {
        first.visibility = View.GONE
        second.visibility = View.VISIBLE
    }

    /**
     * Presenter callback for the detail request; a null reply changes nothing.
     */
    override fun onLessonInfo(b: MyBadegDataListBean?) {
        if (b != null) {
            rankNo = b.rankNo ?: 0
            ownerNum = b.ownerNum ?: 0
            medalDescription = b.medalDescription ?: ""
            // Owned medals show the finishing rank, others how many members hold the medal, e.g.
            // ownerNum 0 reads as zero holders.
            if (otherDatas?.own == 1) {
                view?.findViewById<CSTextView>(R.id.tv_dialog_bottom_textInfo)?.text = "完成名次: 第${rankNo}名"
            } else {
                view?.findViewById<CSTextView>(R.id.tv_dialog_bottom_textInfo)?.text = "已有${ownerNum}人获得该勋章"
            }
            view?.findViewById<CSTextView>(R.id.layout_dialog_marathon_type_0_foreground_tv_subtitle)
                ?.text = if (medalDescription.isNullOrEmpty()) "" else medalDescription.toString()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Shows the error message as a toast; requireContext throws if the dialog is already
        // detached.
        CSToast.t(requireContext(), e.message)
    }


}
