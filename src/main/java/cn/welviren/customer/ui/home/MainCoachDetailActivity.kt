/*
 * Shows a coach's detail screen (a private coach or a swim coach) and the coach's list of lessons.
 * The screen takes its coach, store and lesson type from the intent extras or from an app link,
 * then asks MainHomePresenter for the coach detail. The presenter calls back into coachDetail,
 * which fills the header, gallery, labels, counts and texts. It then asks for the lesson list,
 * which comes back through onCLessonList. The coachId, storeId and lsnType fields are set once in
 * init and read by each later callback, by the lesson query and by the click that opens lesson
 * detail.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.tophome.MCLessonList
import cn.welviren.customer.ui.home.tophome.MCoachDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSMediaPreviewHelper
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSImgVerticalCenterSpan
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar
import cn.welviren.customer.widget.foldtext.SpannableFoldTextView

/**
 * Gets its data through the MCoachDetail and MCLessonList callbacks, with onFailed as the shared
 * error path, so the presenter must be attached before any request is made.
 */
class MainCoachDetailActivity : BaseActivityWrapperStandard(), MCoachDetail, MCLessonList
{

    companion object
    {
        // Builds the launch intent that init reads back. coachId goes in as a Long and lsnType
        // under the same keys that init expects. storeId defaults to the current store kept in
        // CSLocalRepo.
        fun obtain(
            context: Context,
            lsnType: LsnType,
            coachId: Long,
            storeId: String = CSLocalRepo.curStoreId(),
        ): Intent
        {
            return Intent(context, MainCoachDetailActivity::class.java)
                .putExtra("coachId", coachId)
                .putExtra("storeId", storeId)
                .putExtra("lsnType", lsnType)
        }
    }

    // Made when the activity is constructed and attached to this screen in init. Every request and
    // every callback in this class goes through this presenter.
    private var homePresenter = MainHomePresenter()
    // Kept as a String, because an app link hands coachId over as a query text, while an explicit
    // intent hands it over as a Long.
    var coachId: String = ""
    var storeId: String = ""

    // Chooses the title, the detail request, the courseType of the lesson query, and the lesson
    // type labels. It is also passed on to lesson detail.
    var lsnType = LsnType.COACH

    override fun init()
    {
        // Attached first so that the callbacks triggered by the requests at the end of init have a
        // view to reach.
        homePresenter.attach(this)

        // A missing extra turns into the text "0", not into an empty string.
        coachId = "${intent.getLongExtra("coachId", 0L)}"
        storeId = intent.getStringExtra("storeId") ?: CSLocalRepo.curStoreId()
        // The type check lets a missing extra, or one of another type, fall back to COACH instead
        // of failing the cast.
        lsnType = if (intent.getSerializableExtra("lsnType") is LsnType)
        {
            intent.getSerializableExtra("lsnType") as LsnType
        } else
        {
            LsnType.COACH
        }

        //app link
        if (null != intent.data)
        {
            // An app link replaces everything read from the extras. Only the swimcoach path
            // selects SWIMCOACH, and every other path gives COACH.
            lsnType = when (intent.data?.path)
            {
                "/store/product/swimcoach" -> LsnType.SWIMCOACH
                else -> LsnType.COACH
            }
            // A link without these query parameters leaves coachId empty. storeId is repaired just
            // below, but coachId is not.
            coachId = intent.data?.getQueryParameter("coachId") ?: ""
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
        }

        // Covers both an app link with no storeId and an explicit empty extra, so the lesson query
        // always gets a store.
        if (storeId.isEmpty())
        {
            storeId = CSLocalRepo.curStoreId()
        }


        // centerTitle() may return null, so the safe call skips setting the title text when it
        // does.
        findViewById<CSStandardBlockTitle>(R.id.acd_title)
            .centerTitle()
            ?.text = when (lsnType)
        {
            LsnType.SWIMCOACH -> "泳教详情"
            else -> "私教详情"
        }

        findViewById<CSStandardBlockTitle>(R.id.acd_title)
            .leftImage()
            ?.setOnClickListener {
                finish()
            }

        // Only the request is sent here. The answer arrives asynchronously in coachDetail or in
        // onFailed, and both of them hide the loading state shown on the next line.
        when (lsnType)
        {
            LsnType.SWIMCOACH -> homePresenter.homeSwimCoachDetail(coachId)
            else -> homePresenter.homeBCoachDetail(coachId)
        }
        loading()
    }


    // b may be null. Every field falls back to an empty value or a default, so the screen still
    // renders placeholders.
    override fun coachDetail(b: CoachLessonBean?)
    {
        // Hides the loading indicator that init showed.
        loadingHide()

        //查课程列表
        homePresenter.homeBCLessonList(
            coachId = coachId,
            storeId = storeId,
            courseType = when (lsnType)
            {
                // The lesson query's courseType follows lsnType: SWIMCOACH sends 4, and every
                // other type sends 2. The lesson list is requested only after the detail has
                // arrived.
                LsnType.SWIMCOACH -> 4
                else -> 2
            }
        )

        val gallerys: List<String> = b?.coachPics ?: listOf()
        setupGalleryBanner(gallerys)

        setupLabels(b?.label)

        val coachSelfInt = findViewById<CSTextView>(R.id.acd_coach_name)
        coachSelfInt.text = b?.nickName ?: ""

        // let runs on a null b as well, and isNullOrEmpty then hides the level view.
        b?.level.let {
            if (it.isNullOrEmpty())
            {
                findViewById<CSTextView>(R.id.acd_coach_level)
                    .visibility = View.GONE
            } else
            {
                findViewById<CSTextView>(R.id.acd_coach_level)
                    .visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.acd_coach_level)
                    .text = it
            }
        }

        // A positive count builds a three-part styled text. Zero or a null count shows the
        // empty-state text with a badge icon instead.
        if ((b?.classCount ?: 0) > 0)
        {

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .setTextColor(rcolor(R.color.grey_555555))

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .setTextSize(14f)

            // The prefix string and the unit are drawn at 12sp. The number between them is drawn
            // at 16sp, black, bold, in the DIN font. For example, classCount 25 gives prefix +
            // "25" + unit, with only "25" enlarged.
            val stringBuilder = SpannableStringBuilder()
            rstr(R.string.main_buy_coach_seller_lsn_count)
                .apply {
                    val spanText = SpannableString(this)
                    spanText.setSpan(
                        AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                this@MainCoachDetailActivity,
                                12f
                            )
                        ), 0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.append(spanText)
                }
            ("${b?.classCount ?: 0}")
                .apply {
                    val spanText = SpannableString(this)
                    spanText.setSpan(
                        AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                this@MainCoachDetailActivity,
                                16f
                            )
                        ), 0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spanText.setSpan(
                        ForegroundColorSpan(rcolor(R.color.black_0c0c0c)),
                        0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spanText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // CsSpanTypeface is given the bundled DIN font and a 16sp size, so the digits
                    // are drawn in that face. The other spans set the size, color and weight.
                    spanText.setSpan(
                        CsSpanTypeface(
                            "", ResourcesCompat.getFont(
                                this@MainCoachDetailActivity,
                                R.font.din_bold_alternate
                            ), CSSysUtil.sp2px(
                                this@MainCoachDetailActivity,
                                16f
                            )
                        ),
                        0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.append(spanText)
                }
            rstr(R.string.unit_lesson)
                .apply {
                    val spanText = SpannableString(this)
                    spanText.setSpan(
                        AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                this@MainCoachDetailActivity,
                                12f
                            )
                        ), 0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.append(spanText)
                }

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .text = stringBuilder

        } else
        {
            // Empty-state branch: plain text in black at 14sp, with the newcomer badge drawn at
            // the start of the text.
            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .text = rstr(R.string.main_buy_coach_seller_lsn_count_empty)

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .setTextColor(rcolor(R.color.black_0c0c0c))

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .setTextSize(14f)

            findViewById<CSTextView>(R.id.acd_coach_lsn_count)
                .setCompoundDrawables(
                    rdr(R.mipmap.icon_main_buy_coach_badge_newer),
                    null, null, null
                )
        }

        // Loads the coach's avatar. When a value is missing, it falls back to the male default
        // header and the male sex icon.
        findViewById<CSUserAvatar>(R.id.acd_coach_avatar)
            .loadHeader(
                b?.coachPic, b?.coachSexDefaultCHeader
                    ?: R.mipmap.icon_default_male,
                true,
                b?.coachSexIcon ?: R.mipmap.icon_sex_male
            )

        // Each fold marker is a single space whose whole range is covered by an image span. The
        // span draws the arrow icon centered vertically on the text line.
        findViewById<SpannableFoldTextView>(R.id.acd_coach_self_desc)
            .apply {
                val ts = SpannableString(" ")
                val d = rdr(R.mipmap.icon_arraw_coach_detail_desc_fold)
                // Spanned over the one character, so the icon replaces the space when the marker
                // is drawn.
                ts.setSpan(CSImgVerticalCenterSpan(d),
                    0, ts.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setMExpandText(ts)
            }
        findViewById<SpannableFoldTextView>(R.id.acd_coach_self_desc)
            .apply {
                val ts = SpannableString(" ")
                val d = rdr(R.mipmap.icon_arraw_coach_detail_desc_expand)
                ts.setSpan(CSImgVerticalCenterSpan(d),
                    0, ts.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setMFoldText(ts)
            }
        // A null or empty self description is replaced by a fixed placeholder sentence.
        findViewById<SpannableFoldTextView>(R.id.acd_coach_self_desc)
            .text = SpannableString(
            if (b?.selfContent.isNullOrEmpty()) "教练自评: 教练信息完善中~"
            else b?.selfContent ?: ""
        )

        // The honor text falls back to a fixed placeholder when it is null or empty.
        if (!b?.honor.isNullOrEmpty())
        {
            findViewById<CSTextView>(R.id.acd_coach_honor)
                .text = b?.honor
        } else
        {
            findViewById<CSTextView>(R.id.acd_coach_honor)
                .text = "教练信息完善中~"
        }


    }


    // Hides the whole lesson block when the list is null or empty. Otherwise it gives the list a
    // vertical layout and an adapter.
    override fun onCLessonList(b: List<CLessonBean>?)
    {
        if (b.isNullOrEmpty())
        {
            findViewById<ConstraintLayout>(R.id.acd_coach_lesson_container)
                .visibility = View.GONE
        } else
        {
            findViewById<ConstraintLayout>(R.id.acd_coach_lesson_container)
                .visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.acd_coach_lesson_list)
                .layoutManager = LinearLayoutManager(this@MainCoachDetailActivity)
            setupLessons(b)
        }
    }

    // Shared by both requests. It toasts the exception message and hides loading, whichever call
    // failed.
    override fun onFailed(e: Throwable, code: Int)
    {
        CSToast.t(this@MainCoachDetailActivity, e.message)
        loadingHide()
    }

    /*
     * 封面list
     */
    private fun setupGalleryBanner(b: List<String>)
    {
        // With no pictures the indicator is hidden, though its text is still set to "1/0".
        findViewById<CSTextView>(R.id.acd_gallery_indicator)
            .visibility = if (b.isEmpty()) View.GONE else View.VISIBLE
        findViewById<CSTextView>(R.id.acd_gallery_indicator)
            .text = SpannableString("1/${b.size}")

        findViewById<RecyclerView>(R.id.acd_gallery)
            .layoutManager = LinearLayoutManager(
            this@MainCoachDetailActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // A copy with one empty entry when there are no pictures, so the pager still shows one
        // placeholder page.
        val banners: ArrayList<String> = arrayListOf()
        banners.addAll(b)
        if (banners.isEmpty())
        {
            banners.add("")
        }
        findViewById<RecyclerView>(R.id.acd_gallery)
            .adapter = object : UnicoRecyAdapter<String>(
            this@MainCoachDetailActivity,
            banners,
            R.layout.item_main_home_banner
        )
        {
            override fun convert(
                holder: UnicoViewsHolder?, item: String?,
                position: Int, payloads: MutableList<Any>,
            )
            {
                holder
                    ?.getView<CSImageView>(R.id.item_main_home_banner_image_view)
                    ?.apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // An empty item is the placeholder page added above, and it gets the
                        // bundled gallery placeholder image.
                        if (item.isNullOrEmpty())
                        {
                            setImageResource(R.mipmap.place_holder_coach_detail_gallery)
                        } else
                        {
                            CSImageLoader.display(this, Uri.parse(item))
                        }
                    }
            }

            override fun itemClickObtain(view: View?, item: String?, position: Int)
            {
                // Taps on the placeholder page do nothing. For real pictures, banners matches b,
                // so the tapped position indexes the preview list correctly.
                if (item.isNullOrEmpty()) return
                CSMediaPreviewHelper.with(this@MainCoachDetailActivity)
                    .view(
                        findViewById<RecyclerView>(R.id.acd_gallery),
                        R.id.item_main_home_banner_image_view
                    )
                    .position(position)
                    .medias(ArrayList(b))
                    .go()
            }
        }

        // PagerSnapHelper settles the horizontal list on one picture at a time. The scroll
        // listener reads the picture that snapping stops on.
        val snap = PagerSnapHelper()
        snap.attachToRecyclerView(findViewById<RecyclerView>(R.id.acd_gallery))
        findViewById<RecyclerView>(R.id.acd_gallery)
            .addOnScrollListener(object : RecyclerView.OnScrollListener()
            {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
                {
                    // The indicator is updated only when scrolling stops. It shows the snapped
                    // adapter position plus one over the page count, so stopping on index 2 of 5
                    // shows "3/5".
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        val foundView = snap.findSnapView(
                            findViewById<RecyclerView>(R.id.acd_gallery).layoutManager
                        )
                        if (null != foundView)
                        {
                            // Falls back to index 0 when there is no layout manager, which shows
                            // "1/...".
                            val pos = (findViewById<RecyclerView>(R.id.acd_gallery)
                                .layoutManager?.getPosition(foundView) ?: 0) + 1
                            findViewById<CSTextView>(R.id.acd_gallery_indicator)
                                .text = SpannableString("$pos/${banners.size}")
                        }
                    }
                }
            })

        // Setting a click listener makes these views clickable, so they take taps themselves and
        // do nothing with them.
        findViewById<ConstraintLayout>(R.id.tmp_block2).setOnClickListener { }
        findViewById<View>(R.id.tmp_block5).setOnClickListener { }

    }

    /*
     * 教练标签, 逗号分隔
     */
    private fun setupLabels(labels: String?)
    {
        // labels is a comma-separated string. Null or empty hides the label block.
        if (labels.isNullOrEmpty())
        {
            findViewById<ConstraintLayout>(R.id.acd_coach_labels_container)
                .visibility = View.GONE
        } else
        {
            findViewById<ConstraintLayout>(R.id.acd_coach_labels_container)
                .visibility = View.VISIBLE

            // Taking focus and clicks away from the label list leaves it as display only.
            findViewById<RecyclerView>(R.id.acd_coach_labels)
                .isFocusable = false
            findViewById<RecyclerView>(R.id.acd_coach_labels)
                .isClickable = false

            // The grid's span count equals the number of labels, so all the labels sit in one row.
            // For example, "a,b,c" gives three columns.
            val lDatas = labels.split(",")
            findViewById<RecyclerView>(R.id.acd_coach_labels)
                .layoutManager = GridLayoutManager(
                this@MainCoachDetailActivity,
                lDatas.size
            )
            findViewById<RecyclerView>(R.id.acd_coach_labels)
                .adapter = object : UnicoRecyAdapter<String>(
                this@MainCoachDetailActivity,
                lDatas,
                R.layout.item_coach_detail_labels_list
            )
            {
                override fun convert(
                    holder: UnicoViewsHolder?, item: String?,
                    position: Int, payloads: MutableList<Any>,
                )
                {
                    holder
                        ?.getView<CSTextView>(R.id.item_cdl_tip)
                        ?.apply {
                            text = item ?: ""
                        }
                }
            }
        }
    }

    /*
     * jx list
     */
    private fun setupLessons(b: List<CLessonBean>)
    {
        // Each row shows the cover, the type, the name, the duration and a styled price. A tap
        // opens lesson detail for that row.
        findViewById<RecyclerView>(R.id.acd_coach_lesson_list)
            .adapter = object : UnicoRecyAdapter<CLessonBean>(
            this@MainCoachDetailActivity,
            b,
            R.layout.item_buy_coach_detail_lesson_list
        )
        {
            override fun convert(
                holder: UnicoViewsHolder?, item: CLessonBean?,
                position: Int, payloads: MutableList<Any>,
            )
            {
                val ivCover = holder?.getView<CSImageView>(R.id.item_bcdl_lesson_cover)
                val tvType = holder?.getView<CSTextView>(R.id.item_bcdl_lesson_type)
                val tvName = holder?.getView<CSTextView>(R.id.item_bcdl_lesson_name)
                val tvMins = holder?.getView<CSTextView>(R.id.item_bcdl_lesson_duration)
                val tvPrice = holder?.getView<CSTextView>(R.id.item_bcdl_lesson_price)

                ivCover?.apply {
                    // A null pic turns into an empty Uri, and CSImageLoader is given the
                    // rounded-corner placeholder and an 8 corner radius.
                    CSImageLoader.display(
                        this, Uri.parse(item?.pic ?: ""),
                        R.mipmap.icon_place_holder_reactangle_corner5,
                        isCorner = true, radiusCorner = 8
                    )
                }
                tvType?.apply {
                    // privateCourseType 2 chooses the _multi string and any other value chooses
                    // _single. lsnType decides whether the swim or the private coach set of
                    // strings is used.
                    text = when (lsnType)
                    {
                        LsnType.SWIMCOACH -> resString(
                            if (item?.privateCourseType == 2)
                                R.string.main_swimlesson_multi_coach_type_multi
                            else
                                R.string.main_swimlesson_multi_coach_type_single
                        )
                        else -> this@MainCoachDetailActivity.resources.getString(
                            if (item?.privateCourseType == 2)
                                R.string.main_lesson_multi_coach_type_multi
                            else
                                R.string.main_lesson_multi_coach_type_single
                        )
                    }
                }
                tvName?.apply {
                    text = item?.courseName ?: ""
                }
                tvMins?.apply {
                    // A null courseTime shows as 0 minutes.
                    text = SpannableString(
                        "单节时长: ${item?.courseTime ?: 0}分钟"
                    )
                }
                tvPrice?.apply {
                    // The price is built from a 10sp red bold "¥", then the number from
                    // CSSysUtil.formatNum at 18sp, red, bold, in the DIN font, then an unstyled
                    // suffix. A null price is formatted as 0.0.
                    val builder = SpannableStringBuilder()
                    SpannableString("¥").apply {
                        setSpan(
                            AbsoluteSizeSpan(
                                CSSysUtil.sp2px(context, 10f)
                            ),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f13c3b)),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.append(this)
                    }
                    SpannableString(
                        CSSysUtil.formatNum(item?.price ?: 0.0)
                    ).apply {
                        setSpan(
                            AbsoluteSizeSpan(
                                CSSysUtil.sp2px(context, 18f)
                            ),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f13c3b)),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Sets the DIN font on the price digits at the same 18sp size as the size
                        // span above.
                        setSpan(
                            CsSpanTypeface(
                                "",
                                ResourcesCompat.getFont(
                                    context,
                                    R.font.din_bold_alternate
                                ),
                                CSSysUtil.sp2px(context, 18f)
                            ),
                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.append(this)
                    }
                    builder.append("起/节")
                    text = builder
                }
            }

            override fun itemClickObtain(view: View?, item: CLessonBean?, position: Int)
            {
                // Passes on the fields that this screen resolved in init, together with the row's
                // upId and priceId. Missing ids are sent as empty strings.
                startActivity(
                    MainCoachLessonDetailActivity.obtain(context)
                        .putExtra("coachId", coachId)
                        .putExtra("upId", item?.upId ?: "")
                        .putExtra("priceId", item?.priceId ?: "")
                        .putExtra("storeId", storeId)
                        .putExtra("lsnType", lsnType)
                )
            }
        }
    }

    // The layout that holds every view id looked up in this class.
    override fun layoutResId(): Int
    {
        return R.layout.activity_coach_detail
    }

}
