/*
 * An outer adapter that always shows exactly one wrapper row. The header text and the "more"
 * target depend on lsnType: SWIMCOACH is treated one way and every other type another. The row's
 * nested horizontal RecyclerView shows datas as lesson cards through an anonymous
 * UnicoRecyAdapter. Tapping a card opens MainCoachDetailActivity with the same lsnType and the
 * card's id.
 */
package cn.welviren.customer.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.MainCoachDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/* fm-main-fragment-home-page 课程列表 */
open class FmhpCoachlsnListAdapter(
        val c: Context,
        val datas: ArrayList<CoachLessonBean>,
        val lsnType: LsnType = LsnType.COACH
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(c)

    override fun getItemCount(): Int {
        // The count is 1 whatever datas holds, so an empty datas still shows the header with an
        // empty child list.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_fm_main_home_page_recommend_wrapper, parent, false)
        return FMHPCommWrapperViewHolder(view)
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        if (h is FMHPCommWrapperViewHolder) {
            h.run {
                // SWIMCOACH gets "热门泳教". Every other type, including COACH, gets "热门私教".
                tvHeader.text = SpannableString(
                        when (lsnType) {
                            LsnType.SWIMCOACH -> {
                                "热门泳教"
                            }
                            else -> {
                                "热门私教"
                            }
                        }
                )
                tvHeaderBtnMore.setOnClickListener {
                    c.startActivity(
                            MainBuyActivity.obtain(
                                    c,
                                    when (lsnType) {
                                        // The "more" button mirrors the header choice: SWIMCOACH
                                        // maps to SWIMLSN and everything else to COACH.
                                        LsnType.SWIMCOACH -> MainBuyType.SWIMLSN
                                        else -> MainBuyType.COACH
                                    }
                            )
                    )
                }

                // Each bind installs a fresh layout manager and inner adapter, so a rebind throws
                // away the previous ones.
                childRv.layoutManager = LinearLayoutManager(c, RecyclerView.HORIZONTAL, false)
                childRv.adapter = object : UnicoRecyAdapter<CoachLessonBean>(
                        c,
                        datas,
                        R.layout.item_main_home_recommend_child_coachlsn
                ) {
                    override fun convert(holder: UnicoViewsHolder?, item: CoachLessonBean?, position: Int, payloads: MutableList<Any>?) {
                        val itemContainer = holder?.getView<View>(R.id.item_fmph_coachlsn_container)
                        itemContainer?.run {
                            val lp = layoutParams
                            // The margins below are applied only when the container's layout
                            // params are MarginLayoutParams.
                            val mlp: ViewGroup.MarginLayoutParams? = lp as? ViewGroup.MarginLayoutParams
                            mlp?.run {
                                // The ends get 14dp and the inner sides 6dp, so neighbouring cards
                                // are 12dp apart. With three cards the left/right margins are
                                // 14/6, 6/6 and 6/14. A single card gets 14/14.
                                leftMargin = CSSysUtil.dp2px(c, if (position == 0) 14f else 6f)
                                rightMargin = CSSysUtil.dp2px(c, if (position == list.size - 1) 14f else 6f)
                            }
                            // Setting layoutParams again asks for a new layout, which makes the
                            // changed margins take effect.
                            layoutParams = mlp
                        }


                        val imgCover = holder?.getView<CSImageView>(R.id.item_fmph_coachlsn_cover)
                        val tvLevel = holder?.getView<CSTextView>(R.id.item_fmph_coachlsn_level)
                        val tvName = holder?.getView<CSTextView>(R.id.item_fmph_coachlsn_name)
                        val tvLabel = holder?.getView<CSTextView>(R.id.item_fmph_coachlsn_label)
                        val tvPrice = holder?.getView<CSTextView>(R.id.item_fmph_coachlsn_price)

                        imgCover?.run {
                            CSImageLoader.display(
                                    this,
                                    Uri.parse(item?.coachPic ?: ""),
                                    item?.coachSexDefaultHeaderTopCorner ?: 0,
                                    isCorner = true,
                                    radiusCorner = 5,
                                    cornerType = RoundedCornersTransformation.CornerType.TOP
                            )
                        }
                        // Visibility is set on every bind, so a recycled card never keeps the
                        // previous item's state.
                        tvLevel?.visibility = if (item != null && item.coachTagIsVisible()) View.VISIBLE else View.GONE
                        tvLevel?.text = item?.level ?: ""
                        tvName?.text = item?.nickName ?: ""
                        tvLabel?.text = item?.labels ?: ""

                        // The price is built from three spans: "¥" at 8sp, the number at 15sp and
                        // "起" at 8sp. AbsoluteSizeSpan takes pixels, so sp2px converts the sizes
                        // first. EXCLUSIVE_EXCLUSIVE keeps each size limited to its own piece.
                        val spannable = SpannableStringBuilder()
                        SpannableString("¥").apply {
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 8f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.append(this)
                        }
                        // A null item shows the formatting of 0.0.
                        SpannableString(CSSysUtil.formatNum(item?.price ?: 0.0)).apply {
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.append(this)
                        }
                        SpannableString("起").apply {
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 8f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.append(this)
                        }
                        tvPrice?.text = spannable
                    }

                    override fun itemClickObtain(v: View?, item: CoachLessonBean?, position: Int) {
                        // A null item passes id 0L.
                        c.startActivity(MainCoachDetailActivity.obtain(c, lsnType, item?.id ?: 0L))
                    }

                }
            }
        }
    }
}
