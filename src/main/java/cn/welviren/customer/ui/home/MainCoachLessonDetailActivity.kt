/*
 * Shows the detail page of a coach or swim-coach lesson and lets the user buy it only after a
 * membership-card check. initPre reads the ids and the lesson kind from intent extras, or from the
 * data URI when the intent has one, and then asks MainHomePresenter for the detail. The presenter
 * answers in onCLessonDetail, which fills the views and keeps supportStoreIdsMember. The buy
 * button calls mshipUsedCard, and its answer in onData either opens the order page with the same
 * ids or offers a dialog to buy a membership card. Scrolling fades the toolbar in and moves the
 * header at two speeds.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.tophome.CLessonDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSImageView
import kotlinx.android.synthetic.main.activity_coach_lesson_detail.*

class MainCoachLessonDetailActivity : BaseActivityWrapperStandard(),
        CLessonDetail,
        IBaseDataIntView {


    companion object {

        /**
         * The intent carries no extras, so callers add "upId", "coachId", "priceId", "storeId" and
         * "lsnType" themselves. Without them, initPre falls back to empty ids, the current store
         * and COACH.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MainCoachLessonDetailActivity::class.java)
        }

    }

    override fun initPre() {
        super.initPre()
        homePresenter = MainHomePresenter()
        // The presenter is attached before any request, so its callbacks can reach this activity.
        homePresenter!!.attach(this)

        upId = intent.getStringExtra("upId") ?: ""
        coachId = intent.getStringExtra("coachId") ?: ""
        priceId = intent.getStringExtra("priceId")
        storeId = intent.getStringExtra("storeId") ?: CSLocalRepo.curStoreId()
        val ser = intent.getSerializableExtra("lsnType")
        // A missing extra, or a serializable that is not a LsnType, gives COACH.
        lsnType = if (ser != null && ser is LsnType) ser else LsnType.COACH

        // A data URI overrides every extra read above. The path "/store/product/swimcoach/lesson"
        // selects SWIMCOACH and any other path selects COACH. Missing query parameters become
        // empty strings, including priceId, which would otherwise stay null.
        intent.data?.let { ud ->
            lsnType = when (ud.path) {
                "/store/product/swimcoach/lesson" -> LsnType.SWIMCOACH
                else -> LsnType.COACH
            }
            coachId = ud.getQueryParameter("coachId") ?: ""
            storeId = ud.getQueryParameter("storeId") ?: ""
            upId = ud.getQueryParameter("upId") ?: ""
            priceId = ud.getQueryParameter("priceId") ?: ""
        }

        // This runs for both sources, so an empty store id from the URI or from the extras falls
        // back to the current store.
        if (storeId.isEmpty())
            storeId = CSLocalRepo.curStoreId()

        loading()
        // The only difference between the branches is the last argument: 4 for SWIMCOACH and 2
        // otherwise. A null priceId is sent as an empty string.
        when (lsnType) {
            LsnType.SWIMCOACH ->
                homePresenter!!.homeBCoachLessonDetail(coachId, upId, priceId
                        ?: "", storeId, 4)
            else ->
                homePresenter!!.homeBCoachLessonDetail(coachId, upId, priceId
                        ?: "", storeId, 2)
        }
    }

    var homePresenter: MainHomePresenter? = null

    private var coachId = ""        //教练id
    private var upId = ""           //课程id
    private var priceId: String? = null         //价格id
    private var storeId = ""        //门店id
    private var lsnType = LsnType.COACH
    // 课程支持的门店ids，购买的时候传过去
    private var supportStoreIdsMember: String? = null


    override fun layoutResId(): Int = R.layout.activity_coach_lesson_detail

    override fun setupViewClick() {
        cs_iv_back.setOnClickListener { finish() }
    }

    override fun init() {
        // The button does not open the order page directly. It first asks mshipUsedCard about the
        // store, and onData chooses the next screen from the answer.
        bottom_btn_commit.setOnClickListener {
            loading()
            homePresenter?.mshipUsedCard(storeId)
        }
        bottom_btn_commit.text = "立即购买"
        initScrollView()
    }

    fun initScrollView() {
        // The scroll range is d_225 minus d_45 in pixels. For example, at a density of 2 that is
        // 450 − 90 = 360 px.
        val mHeaderHeight = resources.getDimension(R.dimen.d_45)
        val mMinHeaderHeight = resources.getDimension(R.dimen.d_225)
        layout_scroll.setOnScrollListener { _, dy, pst ->
            val mHeaderHeight_px = mMinHeaderHeight - mHeaderHeight
            // Past the range with pst false, the toolbar is forced fully opaque and the header is
            // pinned at mHeaderHeight_px. Past the range with pst true, nothing is updated.
            when {
                // Inside the range with pst false, the toolbar background is first set to white
                // and then given an alpha that follows dy.
                !pst && dy <= mHeaderHeight_px -> {
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
                    TitleAlphaChange(dy, mHeaderHeight_px)
                    HeaderTranslate(dy.toFloat())
                }
                !pst -> {
                    // Passing 1 and 1f gives an alpha of 255, so the toolbar becomes fully opaque.
                    TitleAlphaChange(1, 1f)
                    HeaderTranslate(mHeaderHeight_px)
                }
                // When pst is true, the alpha and translation follow dy as above, but the
                // background colour is not set again.
                dy <= mHeaderHeight_px -> {
                    TitleAlphaChange(dy, mHeaderHeight_px)
                    HeaderTranslate(dy.toFloat())
                }
            }
        }
    }

    //平移比例
    private fun HeaderTranslate(distance: Float) {
        // The header moves up by the full distance while its inner layout moves down by half of
        // it, so the inner content rises at half speed. For example, at distance 100 the header is
        // at −100, the inner layout at +50, and the content ends up 50 px higher.
        layout_header.translationY = -distance
        layout_header_inner.translationY = distance / 2
    }

    //背景色
    private fun TitleAlphaChange(dy: Int, mHeaderHeight_px: Float) {
        // Because the Int is divided by a Float, this is floating-point division. For example, dy
        // 180 over a range of 360 gives 0.5 × 255 = 127.
        val alpha = (Math.abs(dy) / Math.abs(mHeaderHeight_px) * 255).toInt()
        toolbar.background.alpha = alpha

        // Taken together, an alpha from 11 to 255 shows the dark back icon, and an alpha of 10 or
        // less, or above 255, shows the white one.
        if (alpha > 10 && alpha <= 50) {
            cs_iv_back.setImageResource(R.mipmap.icon_title_back_222937)
        } else if (alpha > 255 || alpha <= 50) {
            cs_iv_back.setImageResource(R.mipmap.icon_title_back_ffffff)
        } else cs_iv_back.setImageResource(R.mipmap.icon_title_back_222937)
    }

    override fun onCLessonDetail(b: CLessonBean?) {
        // This value is passed on to the order page from onData.
        supportStoreIdsMember = b?.supportStoreIdsMember
        loadingHide()
        CSImageLoader.display(cs_lesson_cover, Uri.parse(b!!.pic ?: ""),
                R.mipmap.icon_place_holder_reactangle)

        detail_lesson_name.text = b.courseName
        detail_lesson_kcal.text = b.kcalS
        detail_lesson_time.text = b.durationDS
        detail_lesson_valid.text = b.validDayS

        lesson_coach_name.text = b.coachS
        CSImageLoader.display(lesson_coach_header, Uri.parse(b.coachPic
                ?: ""), b.coachDefaultHeader,
                isCircle = false)

        // These blocks are only ever made visible here and never hidden again. Their text is set
        // further down whether or not they are visible.
        if (b.effect != null && b.effect!!.isNotEmpty()) {
            coach_excise_grade.visibility = View.VISIBLE
            coach_excise_title.visibility = View.VISIBLE
        }

        if (b.description != null && b.description!!.isNotEmpty()) {
            coach_honor.visibility = View.VISIBLE
            coach_honor_title.visibility = View.VISIBLE
        }

        coach_excise_grade.text = b.effect
        coach_honor.text = b.description

        // Each coach picture URL becomes a full-width, height-wrapping, centre-cropped image added
        // to tmp_block2. A failure while displaying one picture is printed, and the remaining
        // pictures still load. Each call adds images on top of the earlier ones.
        b.coachPics.forEach { c ->
            val img = CSImageView(this)
            img.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            img.adjustViewBounds = true
            tmp_block2.addView(img)
            try {
                CSImageLoader.display(img, Uri.parse(c), isAllCorner = false, compressFactor = 75)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Setting a listener makes the block clickable, so taps on it are consumed and do nothing.
        tmp_block2.setOnClickListener {  }

        // The top margin is 10 dp when either title above the block is visible, and 0 otherwise.
        val lp = tmp_block2.layoutParams as ViewGroup.MarginLayoutParams
        //低下面的标题是否隐藏了，然后决定 topMargin
        lp.topMargin = if (coach_excise_title.visibility == View.VISIBLE
                || coach_honor_title.visibility == View.VISIBLE) {
            CSSysUtil.dp2px(this@MainCoachLessonDetailActivity, 10f)
        } else {
            0
        }
        tmp_block2.layoutParams = lp

        m_order_total_amount.text = b.detailBottomPrice
        // The type label shows the first element of the triple, worked out for the current
        // lsnType.
        lesson_coach_type.text = SpannableString("课程类型: ${b.tripleCourseMultiTypeInfo(this, lsnType).first}")
        lesson_coach_reserve_type.text = SpannableString("预约方式: ${b.courseReserveType()}")
    }

    override fun onData(b: Int?) {
        loadingHide()
        // Elvis binds tighter than ==, so this reads (b ?: 0) == 1. A null result counts as 0 and
        // leads to the membership-card dialog.
        if (b ?: 0 == 1) {
            // The order page gets the same ids and lsnType that loaded this page, and priceId may
            // be null.
            startActivity(MainBLessonOrderActivity.obtain(this, lsnType)
                    .putExtra("coachId", coachId)
                    .putExtra("upId", upId)
                    .putExtra("priceId", priceId)
                    .putExtra("storeId", storeId)
                    .putExtra("supportStoreIdsMember", supportStoreIdsMember)
            )
        } else {
            CSDialogStandard.with()
                    .message("您无有效会籍卡，请先购买会籍卡")
                    .center()
                    .title("温馨提示")
                    .bleft(rstr(R.string.btn_cancel)) { dia, _, _ ->
                        dia.dismiss()
                    }
                    .bright("购买会籍卡") { dia, _, _ ->
                        dia.dismiss()
                        // This opens the membership-card purchase page for the same store.
                        startActivity(MainBuyActivity.obtain(this,
                                MainBuyType.MSHIPCARD).putExtra("storeId", storeId))
                    }
                    .show(supportFragmentManager)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // For code 80029, a dialog that cannot be cancelled leads to the coach purchase page in a
        // new, cleared task, which drops the back stack. Any other code only shows the error
        // message. The loading view is hidden in both cases.
        if (code == 80029) {
            CSDialogSingleBtnTip.with()
                    .message("抱歉哦～\n课程已下架，去看看其他课程吧～")
                    .center()
                    .title("温馨提示")
                    .btnTxt("确定")
                    .disableCancel()
                    .listen { _, _, _ ->
                        startActivity(MainBuyActivity
                                .obtain(this@MainCoachLessonDetailActivity, MainBuyType.COACH)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    .show(supportFragmentManager)

        } else {
            CSToast.t(this@MainCoachLessonDetailActivity, e.message)
        }
        loadingHide()
    }
}
