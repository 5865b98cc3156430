/*
 * Shows a dialog with a horizontally scrolling strip of medal cards that a presenter loads for one
 * badge. detail() stores badgeId and typeC, and show() displays the dialog. onViewCreated then
 * attaches the presenter, builds the card adapter over otherDatas and requests the medals.
 * onLesson appends the result to otherDatas and refreshes the list. Each card has a front face
 * (earned or in progress) and a back face listing run records. A scroll listener and the adapter
 * share sharePos, the position whose medal drives the dialog-level share button and the "n/total"
 * counter.
 */
package cn.welviren.customer.util

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.ComWebNotActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.share_medal.LdodoDailyShareMedalActivity
import cn.welviren.customer.ui.mine.medal.BadegDialogBackList
import cn.welviren.customer.ui.mine.medal.IMainMedalDialog
import cn.welviren.customer.ui.mine.medal.MyBadegDataDialogBean
import cn.welviren.customer.ui.mine.medal.MyMedalDialogPresenter
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.layout_dialog_marathon_type.*

class GzMarathonDialog(val type: Int = 0) : DialogFragment(), IMainMedalDialog {

    // Created and attached in onViewCreated, so it stays null until the view exists.
    private var myMedalDialogPresenter: MyMedalDialogPresenter? = null
    // Handed to cancelWithTag in dismiss.
    private val TAG = this::class.java.simpleName
    // This same list instance is given to the card adapter, so onLesson only has to add to it and
    // notify the adapter.
    var otherDatas: ArrayList<MyBadegDataDialogBean>? = arrayListOf()
    // Set through detail() before the dialog is shown and read once in onViewCreated when the
    // request is made.
    var badgeId:String? = ""
    // Chooses typeT in onViewCreated: 1 gives 2, and any other value gives 3.
    var typeC = 0
    var typeT =0
    var memberId:String? = CSLocalRepo.userIdBusi()
    private var animInY: AnimatorSet? = null
    private var animOutY: AnimatorSet? = null
    val backRunRecordData: ArrayList<BadegDialogBackList> = arrayListOf()
    var hostCert = ""
    // Starts at 0, so the first card binds the share button when it is converted, before any
    // scroll happens.
    private var sharePos = 0

    companion object{
        /**
         * Meant to be chained as with().detail(id, typeC).show(fm).
         */
        fun with(type: Int = 0):GzMarathonDialog{
            return GzMarathonDialog(type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL,R.style.DialogNor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.layout_dialog_marathon_type,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        myMedalDialogPresenter = MyMedalDialogPresenter()
        // The presenter is attached before getMyMedalDialog is called at the end of this method,
        // so its onLesson/onFailed callbacks can reach this fragment.
        myMedalDialogPresenter!!.attach(this)
        val rcLayoutMa = LinearLayoutManager(context)
        // Horizontal, so only one card is in front at a time; the scroll listener reads its
        // position for the counter and the share button.
        rcLayoutMa.orientation = LinearLayoutManager.HORIZONTAL
        rc_dialog_marathon.layoutManager = rcLayoutMa

        val adapter = object : UnicoRecyListEmptyAdapter<MyBadegDataDialogBean>(
            context,
            otherDatas,
            R.layout.layout_dialog_marathon_type_0
        ) {
            // The view type is the bean's emptyFlag, so the placeholder that onLesson adds with -1
            // can be told apart from real medals.
            override fun itemViewType(position: Int): Int {
                return list[position].emptyFlag
            }
            override fun emptyView(context: Context): FrameLayout {
                return CSViewUtils.createEmptyView(requireContext())
            }

            // Binds one card. An earned medal (type 2) shows the emblem, the date, the user's rank
            // and the certificate link. Any other medal shows the holder count and a percentage
            // progress bar instead.
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MyBadegDataDialogBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val back = holder?.getView(R.id.layout_dialog_marathon_type_0_iv_back) as ImageView
                val medal = holder!!.getView(R.id.layout_dialog_marathon_type_0_iv_medal) as ImageView
                val emblem = holder.getView(R.id.layout_dialog_marathon_type_0_iv_emblem) as ImageView
                val getMedalTime =
                    holder.getView(R.id.layout_dialog_marathon_type_0_tv_get_medal_time) as CSTextView
                val medalDescribe =
                    holder.getView(R.id.layout_dialog_marathon_type_0_tv_medal_describe) as CSTextView
                val getMedalNum =
                    holder.getView(R.id.layout_dialog_marathon_type_0_tv_get_medal_num) as CSTextView
                val medalCert =
                    holder.getView(R.id.layout_dialog_marathon_type_0_tv_medal_cert) as CSTextView
                val progressRoot =
                    holder.getView(R.id.layout_dialog_marathon_type_0_progress_root) as LinearLayout
                val progressTv =
                    holder.getView(R.id.layout_dialog_marathon_type_0_progress_tv) as CSTextView
                val progressBar =
                    holder.getView(R.id.layout_dialog_marathon_type_0_progress_bar) as ProgressBar
                val medalClubName =
                    holder.getView(R.id.layout_dialog_marathon_type_0_medal_club_name) as CSTextView
                val backIcon =
                    holder.getView(R.id.layout_dialog_marathon_type_0_back_icon) as ImageView
                val card = holder.getView(R.id.layout_dialog_marathon_type_0_card) as CardView

                (holder.getView(R.id.layout_dialog_marathon_type_0_tv_medal_name) as CSTextView).text = item?.medalName
                //已获得
                if (item != null && item.type == 2) {
                    emblem.visibility = View.VISIBLE
                    getMedalTime.visibility = View.VISIBLE
                    // yearMon is applied only to a non-empty finishDate; the other branch puts
                    // finishDate into the sentence unchanged.
                    if (item.finishDate != ""){
                        val time = CSSCharTool.yearMon(item.finishDate)
                        getMedalTime.text = "您于${time}在${item.clubName}\n获得了“${item.medalName}”勋章"
                    }else{
                        getMedalTime.text = "您于${item.finishDate}在${item.clubName}\n获得了“${item.medalName}”勋章"
                    }
                    // medalCount is used here as the user's rank among the holders, e.g. 12 gives
                    // "您是第12位获得勋章的用户".
                    getMedalNum.text = "您是第${item.medalCount}位获得勋章的用户"
                    medalCert.visibility = View.VISIBLE
                    progressRoot.visibility = View.GONE
                    backIcon.visibility = View.VISIBLE
                } else {
                    backIcon.visibility = View.GONE
                    emblem.visibility = View.GONE
                    getMedalTime.visibility = View.GONE
                    // A null or empty count is shown as 0 rather than as "null".
                    if (item?.medalCount.isNullOrEmpty()){
                        getMedalNum.text = "已有0人获得该勋章"
                    }else{
                        getMedalNum.text = "已有${item?.medalCount}人获得该勋章"
                    }
                    medalCert.visibility = View.GONE
                    progressRoot.visibility = View.VISIBLE
                    medalClubName.text = item?.clubName
                    // finishRatio must be non-null here. It is a fraction scaled to a percent,
                    // e.g. 0.456 gives 45.6, which toInt truncates to 45 and shows as "45%".
                    val max = item?.finishRatio!! * 100
                    val infoStr = "${max.toInt()}%"
                    val xinfoStr = SpannableString(infoStr)

                    // 百分号单独使用小号字体
                    val famil = ResourcesCompat.getFont(context, R.font.eras_bold_itc)
                    // The span covers only the last character, the "%", e.g. indices 2 to 3 of
                    // "45%".
                    xinfoStr.setSpan(CsSpanTypeface(
                        "",famil,
                        ViewUtils.sp2px(
                            resources,
                            12f
                        )
                    ),xinfoStr.length-1,xinfoStr.length
                        ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    progressTv.text = xinfoStr
                    // Both branches show the bar. A ratio of 0 or below pins the progress to 0.
                    if (item.finishRatio!! > 0) {
                        progressBar.visibility = View.VISIBLE
                        progressBar.max = 100
                        progressBar.progress = max.toInt()
                    } else {
                        progressBar.visibility = View.VISIBLE
                        progressBar.progress = 0
                    }

                }

                // The share button belongs to the dialog, not the row. Only the card at the
                // current position decides whether it is shown and whose medal it shares.
                if (position == sharePos) bindShare(item)

                // Opens the certificate web page for this medal's completeLogId in
                // ComWebNotActivity.
                medalCert.setOnClickListener {
                    val score = "成绩证书"
                    startActivity(
                        ComWebNotActivity.obtain(context)
                            .putExtra("adsTitle", score)
                            .putExtra(
                                "adsUrl",
                                Constants.h5_ZHENGSHU + "memberMedalId=" + item.completeLogId
                            )
                    )
                }


                val foreRoot =
                    holder.getView(R.id.layout_dialog_marathon_type_0_foreground_root) as FrameLayout
                val backRoot =
                    holder.getView(R.id.layout_dialog_marathon_type_0_background_root) as FrameLayout
                val backRc =
                    holder.getView(R.id.layout_dialog_marathon_type_0_background_list) as RecyclerView

                // Rows are recycled, so every bind resets the card to its front face; otherwise a
                // card flipped earlier could come back showing its back.
                foreRoot.visibility = View.VISIBLE
                backRoot.visibility = View.GONE
                // The inner list is rebuilt on every bind, with a new layout manager here and a
                // new adapter below over this item's medalBackList.
                backRc.layoutManager = LinearLayoutManager(context)
                backRc.setHasFixedSize(true)
                // Nested scrolling and focus are turned off on the inner list.
                backRc.isNestedScrollingEnabled = false
                backRc.isFocusable = false

                val backAdapter = object : UnicoRecyAdapter<BadegDialogBackList>(
                    context, item.medalBackList,
                    R.layout.item_dialog_marathon_run_record_rank_list
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: BadegDialogBackList?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        val line =
                            holder?.getView<View>(R.id.item_dialog_run_record_rank_line)
                        // The divider is hidden only on the last record row.
                        if (position == list.size - 1) {
                            line?.visibility = View.GONE
                        } else {
                            line?.visibility = View.VISIBLE
                        }

                        val tv_0 =
                            holder?.getView(R.id.item_dialog_run_record_rank_tv_0) as TextView?
                        val tv_1 =
                            holder?.getView(R.id.item_dialog_run_record_rank_tv_1) as TextView?
                        val tv_2 =
                            holder?.getView(R.id.item_dialog_run_record_rank_tv_2) as TextView?
                        val tv_3 =
                            holder?.getView(R.id.item_dialog_run_record_rank_tv_3) as TextView?

                        tv_0?.text = "NO." + (position + 1)
                        // allTime is converted with toInt() and must be non-null; "-" is shown
                        // when timeConversion returns null.
                        tv_1?.text =
                            CSSCharTool.timeConversion(item?.allTime?.toInt()!!) ?: "-"
                        tv_2?.text = item!!.pace
                        tv_3?.text = CSSCharTool.yearMon(item!!.finishDate)
                    }

                    override fun itemClickObtain(
                        view: View?,
                        item: BadegDialogBackList?,
                        position: Int
                    ) {
                        // Each record row opens the same certificate page, keyed by that record's
                        // own memberMedalId.
                        startActivity(
                            ComWebNotActivity.obtain(context)
                            .putExtra("adsTitle", "成绩证书")
                            .putExtra("adsUrl", Constants.h5_ZHENGSHU+"memberMedalId="+item?.memberMedalId))
                    }
                }

                backRc.adapter = backAdapter

                medalDescribe.text = item?.medalDescribe + ""

                // Both image loads are skipped when the fragment no longer has a context. A failed
                // load falls back to a bundled drawable.
                if (context != null) {
                    Glide.with(context!!)
                        .load(item?.medalPic)
                        .apply(
                            RequestOptions()
                                .error(R.drawable.icon_badge_place_holder)
                                .fitCenter()
                        )
                        .into(medal)
                }

                if (context != null) {
                    Glide.with(context!!)
                        .load(item?.backPic)
                        .apply(RequestOptions().error(R.mipmap.my_bg_dialog_marathon_top))
                        .into(back)
                }

                // Swaps the two faces. flipY hides its first argument and shows its second. The
                // emblem is then shown on the front face and hidden on the back.
                backIcon.setOnClickListener {
                    if (foreRoot.visibility == View.VISIBLE) {
                        flipY(foreRoot, backRoot, card)
                    } else {
                        flipY(backRoot, foreRoot, card)
                    }

                    if (foreRoot.visibility == View.VISIBLE) {
                        emblem.visibility = View.VISIBLE
                    } else {
                        if (backRoot.visibility == View.VISIBLE) {
                            emblem.visibility = View.GONE
                        } else {
                            emblem.visibility = View.VISIBLE
                        }
                    }
                }

            }
        }

        rc_dialog_marathon.adapter = adapter
        // Registered after the adapter is set, so scroll events always refer to the card adapter.
        addOnScrollListener()

        typeT = if (typeC == 1) 2 else 3

        // Results arrive later through onLesson or onFailed. A null badgeId would be sent as the
        // text "null".
        myMedalDialogPresenter?.getMyMedalDialog(badgeId.toString(),typeT)

    }

    // Must be called before show(), because onViewCreated reads badgeId and typeC only once.
    fun detail(badgeId:String,typeC:Int):GzMarathonDialog{
        this.badgeId = badgeId
        this.typeC = typeC
        return this
    }
    fun show(fm: FragmentManager) {
        this.show(fm, "GzMarathonDialog")
    }

    // The tagged requests are cancelled after the dialog is dismissed.
    override fun dismiss() {
        super.dismiss()
        LddOkgo.instance().cancelWithTag(TAG)
    }

    private fun addOnScrollListener() {
        rc_dialog_marathon.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.childCount > 0) {
                    try {
                        // Child 0 is the leftmost card currently laid out. Its adapter position
                        // gives the counter, e.g. position 2 of 5 items shows "3/5". A placeholder
                        // item counts toward the total.
                        val lp =
                            recyclerView.getChildAt(0).layoutParams as RecyclerView.LayoutParams
                        val postion = lp.viewAdapterPosition
                        requireView().findViewById<CSTextView>(R.id.tv_dialog_bottom_text).text =
                            "${postion + 1}/${otherDatas?.size}"
                        // Rebinding only when the position changes keeps every scroll tick from
                        // reassigning the share listener. NO_POSITION is skipped because the item
                        // may be in the middle of a layout change.
                        if (postion != RecyclerView.NO_POSITION && postion != sharePos) {
                            sharePos = postion
                            otherDatas?.getOrNull(postion)?.let { bindShare(it) }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        })
    }

    // Only swaps visibility, with no animation; container is not read.
    fun flipY(foreView: View, backView: View, container: CardView) {
        foreView.visibility = View.GONE
        backView.visibility = View.VISIBLE
    }

    // Shared by the adapter's convert (for sharePos) and by the scroll listener. The button is
    // visible only for an earned medal (type 2) and opens the share screen with that medal's
    // memberMedalId.
    private fun bindShare(item: MyBadegDataDialogBean) {
        val share = requireView().findViewById<CSTextView>(R.id.tv_dialog_bottom_text_share)
        share.visibility = if (item.type == 2) View.VISIBLE else View.GONE
        share.setOnClickListener {
            startActivity(
                Intent(context, LdodoDailyShareMedalActivity::class.java)
                    .putExtra("memberMedalId", item.memberMedalId)
            )
        }
    }

    // Results are appended and never replace what is already in the list. An empty result adds one
    // placeholder, so the strip shows the empty view instead of nothing.
    override fun onLesson(b: List<MyBadegDataDialogBean?>?) {
        // The presenter still answers a dialog closed before the medals came; it has no view left.
        if (view == null) return
        //无数据时添加空布局占位项
        if (b!=null&&b.isEmpty()){
            otherDatas!!.add(MyBadegDataDialogBean(-1))
        }

        if (b != null) {
            otherDatas?.addAll(b as Collection<MyBadegDataDialogBean>)
        }

        // A full refresh is used because both the placeholder and the real items may have been
        // added.
        rc_dialog_marathon.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Failures only show the error message, and only while the dialog is still attached; the
        // list is left as it was.
        CSToast.t(context ?: return, e.message)
    }
}
