/*
 * Shows the signed-in user's "mine" page: a profile header, three asset totals, a four-cell
 * feature grid, lesson counters and a medal preview grid. initView builds and attaches the
 * presenter, then starts the first load through onRefresh, which calls getMyMainInfo.
 * Pull-to-refresh, data() and onActivityResult use that same onRefresh path. onLesson and onFailed
 * both end a refresh by stopping the spinner and hiding loading. onLesson stores the response in
 * badges, caches the identity fields, and then setData rebuilds every view from badges, so badges
 * is the only state the binding code reads.
 */
package cn.welviren.customer.ui.mine

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.ActiveWebActivity
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.badge.BadegBean
import cn.welviren.customer.bean.badge.BadgePreviewListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainCoinCenterActivity
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.ui.mine.medal.prize.MyMainPrizeListActivity
import cn.welviren.customer.ui.mine.my_class.MyClassCurriculumActivity
import cn.welviren.customer.ui.mine.my_class.MyLessonSortListActivity
import cn.welviren.customer.ui.mine.order.MyMainOrderListActivity
import cn.welviren.customer.ui.mine.profile.MineProfileActivity
import cn.welviren.customer.ui.mine.setting.MineSettingActivity
import cn.welviren.customer.util.CMLabelGroupUtil
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.vdurmont.emoji.EmojiParser

import kotlinx.android.synthetic.main.fragment_main_mine.*

class MainMineFragment : BaseKtLazyWithHiddenFragment(), OnRefreshListener, IMainMineFm {

    // Log tag, used only by onActivityResult.
    private val TAG = javaClass.simpleName

    // Last response from onLesson, null until the first one arrives. setData reads every field
    // through null-safe calls with fallbacks, so a null response still renders empty names and
    // zero counts.
    var badges: BadegBean? = null
    var coin = "0"
    // Created in initView. Before that, onRefresh's safe call does nothing.
    private var myMainMinePresenter: MyMainMinePresenter? = null

    // The presenter is attached before onRefresh so the first request has a view to report back
    // to.
    override fun initView() {
        myMainMinePresenter = MyMainMinePresenter()
        myMainMinePresenter?.attach(this)
        onRefresh(fmmh_refresh_layout)
        // Only pull-down refresh is used. This page has no paging.
        fmmh_refresh_layout.setEnableLoadMore(false)
        initClickLisener()

        // Both the avatar and the nickname open the profile screen for a result. onActivityResult
        // checks only the result code for 1000, not this request code.
        layout_fm_user_self_2nd_avatar.setOnClickListener { this.startActivityForResult(MineProfileActivity.obtain(requireContext()), 1000) }
        layout_fm_user_self_2nd_tv_nickname.setOnClickListener { startActivityForResult(MineProfileActivity.obtain(requireContext()), 1000) }
        // Each asset cell opens the same board, preselected to its AssetType.
        mine_membership.setOnClickListener { startActivity(MineAssetsBoardActivity.obtain(requireContext(), type = MineAssetsBoardActivity.Companion.AssetType.MSHIPCARD)) }
        mine_lesson.setOnClickListener { startActivity(MineAssetsBoardActivity.obtain(requireContext(), type = MineAssetsBoardActivity.Companion.AssetType.COACH)) }
        mine_storedcard.setOnClickListener { startActivity(MineAssetsBoardActivity.obtain(requireContext(), type = MineAssetsBoardActivity.Companion.AssetType.STOREDCARD)) }

        // The general board entry passes false and no type.
        mine_asset_board_enter.setOnClickListener { startActivity(MineAssetsBoardActivity.obtain(requireContext(), false)) }
        layout_fm_user_self_2nd_btn_unconfirm.setOnClickListener { startActivity(Intent(requireContext(), MyLessonSortListActivity::class.java)) }
        // Same lesson list as the button above, but the extra asks it to open on tab index 1.
        fl_fm_mine_btn_unconfirmed.setOnClickListener { startActivity(MyLessonSortListActivity.obtain(requireContext()).putExtra("mLessonTabIndex", 1)) }
        fm_main_mine_class_curriculum.setOnClickListener { startActivity(Intent(requireContext(), MyClassCurriculumActivity::class.java)) }
        tv_fm_user_mine_badge_more.setOnClickListener {
            // A second tap within FastClickController's window is dropped, so the medal screen is
            // not started twice.
            if (FastClickController.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(requireContext(), MainMedalLayoutActivity::class.java))
        }
        tv_main_mine_class_more.setOnClickListener { startActivity(Intent(requireContext(), MyLessonSortListActivity::class.java)) }

        // Four columns match the four entries built in setData, giving one row.
        layout_fm_user_self_2nd_features_list.layoutManager = GridLayoutManager(requireContext(), 4)
        layout_fm_user_self_2nd_features_list.isNestedScrollingEnabled = true
        layout_fm_user_self_2nd_features_list.setHasFixedSize(true)
        layout_fm_user_self_2nd_features_list.isFocusable = false
    }

    private fun initClickLisener() {
        fmmh_refresh_layout.setOnRefreshListener(this)
    }

    // Lazy-load hook from the base class. It just re-requests through onRefresh.
    override fun data() {
        onRefresh(fmmh_refresh_layout)
    }

    override fun onLesson(b: BadegBean?) {
        fmmh_refresh_layout.finishRefresh()
        loadingHide()
        badges = b
        // Parsed as (length ?: 0) > 0, because the elvis operator binds tighter than >. A memberId
        // of "" gives 0 > 0, so a blank or null id leaves the previously cached id, nickname and
        // avatar in CSLocalRepo.
        if ((badges != null) && (badges?.memberId?.length ?: 0 > 0)) {
            CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_BUSI_2, badges?.memberId ?: "")
            CSLocalRepo.put(CSLocalRepo.KEY_USER_NICKNAME_BUSI, badges?.nickName ?: "")
            CSLocalRepo.put(CSLocalRepo.KEY_USER_AVATAR_BUSI, (badges?.avatar ?: ""))
        }
        // Runs even when b is null, so stale views are overwritten with fallback values.
        setData()
    }

    // Rebinds everything from badges and replaces both adapters on every call, so each convert
    // sees the current response.
    private fun setData() {
        layout_fm_user_self_2nd_tv_nickname.text = EmojiParser.parseToUnicode((badges?.nickName ?: ""))
        // The list order is the position mapping used by itemClickObtain (0 orders, 1 prizes, 2
        // activity, 3 settings). Reorder both together.
        val lord = arrayListOf<Pair<Int, String>>()
        lord.add(Pair(R.mipmap.icon_main_mine_my_order, rstr(R.string.main_mine_my_orders)))
        lord.add(Pair(R.mipmap.icon_main_mine_my_award, rstr(R.string.main_mine_my_prize)))
        lord.add(Pair(R.mipmap.icon_main_mine_my_match, rstr(R.string.main_mine_my_activity)))
        lord.add(Pair(R.mipmap.icon_main_mine_setting, rstr(R.string.main_mine_my_setting)))
        layout_fm_user_self_2nd_features_list.adapter = object : UnicoRecyAdapter<Pair<Int, String>>(requireContext(), lord, R.layout.item_fm_user_self_features) {
            override fun convert(holder: UnicoViewsHolder?, item: Pair<Int, String>?, position: Int, payloads: MutableList<Any>?) {
                val title = holder?.getView(R.id.item_fm_user_self_features_tv_cont) as TextView
                val root = holder.getView(R.id.item_fm_user_self_features_root) as FrameLayout
                title.text = item?.second
                // icon
                var icon: Drawable? = ContextCompat.getDrawable(context, item?.first!!)
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its own minimum width and height first.
                icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                title.setCompoundDrawables(null, icon, null, null)
                //待付款
                val labList = arrayListOf<String>()
                // The pending-payment label only goes on the first cell, the orders entry, and is
                // skipped when the server count is missing or "0".
                if (position == 0) {
                    if (badges?.waitOrderNum != null && badges?.waitOrderNum != "0") {
                        // For example, waitOrderNum "3" becomes the label "3笔待付".
                        labList.add((badges?.waitOrderNum ?: null) + "笔待付")
                        CMLabelGroupUtil.attach(root, labList, 9f, bgResId = R.drawable.shape_rectangle_right_top_bg_ff7474)
                    }
                }

            }

            // Position selects the destination, matching the order of lord above. Any other
            // position does nothing.
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: Pair<Int, String>?, position: Int) {
                when (position) {
                    0 -> startActivity(Intent(context, MyMainOrderListActivity::class.java))
                    1 -> startActivity(Intent(context, MyMainPrizeListActivity::class.java))
                    // The activity entry opens the shared web page with its title and URL passed
                    // as extras.
                    2 -> startActivity(ActiveWebActivity.obtain(requireContext())
                            .putExtra("adsTitle", "活动赛事")
                            .putExtra("adsUrl", Constants.BAST_ACTIVITY_MATCH_H5))// 活动赛事
                    3 -> startActivity(MineSettingActivity.obtain(requireContext()))
                    else -> {
                    }
                }
            }
        }

        // Falls back to the female or male default image according to isfamale.
        layout_fm_user_self_2nd_avatar?.loadHeader(
                (badges?.avatar ?: ""),
                if (badges?.isfamale() == true) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)

        // Counts arrive as strings. A non-numeric or null value becomes null and is shown as 0.
        // Only the stored-card balance asks formatNum to keep zero decimals.
        mine_membership.text = styleAssetText(this, badges?.memberCardNum?.toDoubleOrNull(), "会籍卡(张)")
        mine_lesson.text = styleAssetText(this, badges?.privateCourseNum?.toDoubleOrNull(), "私教课(节)")
        mine_storedcard.text = styleAssetText(this, badges?.valueCardTotalBalance, "储值卡(元)", true)

        // A null coin count is formatted as 0.0.
        layout_fm_user_self_2nd_btn_credit_point.text = SpannableString("圈币 ${CSSysUtil.formatNum((badges?.circleCoinNum ?: 0.0), 1)}")
        layout_fm_user_self_2nd_btn_credit_point.setOnClickListener { requireContext()?.startActivity(MainCoinCenterActivity.obtain(requireContext())) }
        // waitClassNum!! throws when badges or the field is null. The empty catch then leaves the
        // counter's previous visibility and text in place. Examples: 0 hides it, 150 shows "99+",
        // 5 shows "5".
        try {
            if (badges?.waitClassNum!! == 0) {
                tv_fm_user_self_right_top_numdq?.visibility = View.GONE
            } else if (badges?.waitClassNum!! > 99) {
                tv_fm_user_self_right_top_numdq?.visibility = View.VISIBLE
                tv_fm_user_self_right_top_numdq?.text = "99+"
            } else {
                tv_fm_user_self_right_top_numdq?.visibility = View.VISIBLE
                tv_fm_user_self_right_top_numdq?.text = badges?.waitClassNum.toString() ?: null
            }
        } catch (e: Exception) {
        }
        // Same scheme for lessons awaiting confirmation, checking > 99 first. For example, 100
        // shows "99+", 0 hides the counter, and a null value is swallowed by the catch.
        try {
            if (badges?.waitConfirmClassNum!! > 99) {
                tv_fm_user_self_right_top_numdq1.visibility = View.VISIBLE
                tv_fm_user_self_right_top_numdq1.text = "99+"
            } else if (badges?.waitConfirmClassNum != 0) {
                tv_fm_user_self_right_top_numdq1.visibility = View.VISIBLE
                tv_fm_user_self_right_top_numdq1.text = badges?.waitConfirmClassNum.toString()
            } else {
                tv_fm_user_self_right_top_numdq1.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        // A null or empty medal list shows the empty-state layout and hides both the grid and the
        // "all medals" button.
        if (!(badges?.myMedalList.isNullOrEmpty() || badges?.myMedalList?.size == 0)) {
            layout_fm_user_self_2nd_pre_badge_list.visibility = View.VISIBLE
            rl_fm_main_badge_empty.visibility = View.GONE
            layout_fm_user_self_2nd_btn_all_badge.visibility = View.VISIBLE
        } else {
            layout_fm_user_self_2nd_pre_badge_list.visibility = View.GONE
            rl_fm_main_badge_empty.visibility = View.VISIBLE
            layout_fm_user_self_2nd_btn_all_badge.visibility = View.GONE
        }
        // The grid settings are re-applied on each setData. Nested scrolling is off so the grid
        // scrolls with the page.
        layout_fm_user_self_2nd_pre_badge_list.setHasFixedSize(true)
        layout_fm_user_self_2nd_pre_badge_list.isFocusable = false
        layout_fm_user_self_2nd_pre_badge_list.isNestedScrollingEnabled = false
        layout_fm_user_self_2nd_pre_badge_list.layoutManager = GridLayoutManager(requireContext(), 4)
        // The medal list may be null here. The visibility switch above has already hidden the grid
        // in that case.
        layout_fm_user_self_2nd_pre_badge_list.adapter = object : UnicoRecyAdapter<BadgePreviewListBean>(requireContext(), badges?.myMedalList, R.layout.item_user_self_2nd_badges) {
            override fun convert(holder: UnicoViewsHolder?, list: BadgePreviewListBean?, position: Int, payloads: MutableList<Any>?) {
                val item_user_self_2nd_badge_title = holder?.getView(R.id.item_user_self_2nd_badge_title) as TextView?
                item_user_self_2nd_badge_title?.text = (list?.medalName ?: "")
                val image = holder?.getView(R.id.item_user_self_2nd_badge_iv) as ImageView?
                val tv_fm_user_badgesNum = holder?.getView(R.id.tv_fm_user_badgesNum) as TextView?
                if (image != null) {
                    // own 1 loads the lit image and 0 the unlit one. Any other value, including
                    // null, falls back to medalPic. Every branch uses the same placeholder for
                    // loading and for errors.
                    when (list?.own) {
                        1 -> {
                            Glide.with(context)
                                    .load(list.brightImage ?: "")
                                    .apply(RequestOptions().error(R.mipmap.icon_badge_place_holder).placeholder(R.mipmap.icon_badge_place_holder).fitCenter())
                                    .into(image)
                        }
                        0 -> {
                            Glide.with(context)
                                    .load(list.notBrightImage ?: "")
                                    .apply(RequestOptions().error(R.mipmap.icon_badge_place_holder).placeholder(R.mipmap.icon_badge_place_holder).fitCenter())
                                    .into(image)
                        }
                        else -> {
                            Glide.with(context)
                                    .load(list?.medalPic ?: "")
                                    .apply(RequestOptions().error(R.mipmap.icon_badge_place_holder).placeholder(R.mipmap.icon_badge_place_holder).fitCenter())
                                    .into(image)
                        }
                    }
                }
                // Status "1" shows a multiplier unless exactly one is owned; for example,
                // medalCount "3" shows "×3". Status "2" shows progress as a truncated percent:
                // finishRatio 0.456 gives 45.6, which becomes 45 and is shown as "45%". Status "3"
                // hides the counter. Any other status leaves the counter as the recycled row had
                // it.
                if (list?.medalStatus == "1") {
                    if (list.medalCount == "1") {
                        tv_fm_user_badgesNum?.visibility = View.GONE
                    } else {
                        tv_fm_user_badgesNum?.visibility = View.VISIBLE
                        tv_fm_user_badgesNum?.text = "×${list.medalCount}"
                    }
                } else if (list?.medalStatus == "2") {
                    tv_fm_user_badgesNum?.visibility = View.VISIBLE
                    val impossibleText = SpannableString("${(list.finishRatio * 100).toInt()}%")
                    tv_fm_user_badgesNum?.text = impossibleText
                } else if (list?.medalStatus == "3") {
                    tv_fm_user_badgesNum?.visibility = View.GONE
                }
            }

            // Item count is the size of the adapter's own list.
            override fun getItemCount(): Int {
                return list.size
            }

            // Tapping any medal opens the medal overview, whatever the position.
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: BadgePreviewListBean?, position: Int) {
                startActivity(MainMedalLayoutActivity.obtain(context))
            }
        }
    }


    // Builds a two-line label: the formatted number, then a newline and the unit text. The number
    // is split at the first "." so the integer part plus the dot is drawn at 19sp and the fraction
    // at 14sp, both bold and in the same color. For example, a formatted "1,234.50" becomes a
    // large "1,234." and a small "50". A null num is formatted as 0.0.
    private fun styleAssetText(f: MainMineFragment, num: Double?, tail: String, fitDube: Boolean = false): CharSequence {
        val sb = SpannableStringBuilder()
        val ops = CSSysUtil.formatNum((num ?: 0.0), isNeedSeparator = true, isNeedZero = fitDube)

        // A result with no dot is styled whole with the larger size and has no fraction segment.
        if (ops.contains(".")) {
            val numPair = ops.split(".")

            // 整数部分
            val point1 = SpannableString(numPair[0] + ".")
            point1.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(f.requireContext(), R.font.din_bold_alternate), CSSysUtil.sp2px(f.requireContext(), 22f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point1.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(f.requireContext(), 19f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            point1.setSpan(ForegroundColorSpan(f.rcolor(R.color.color_b7721f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point1.setSpan(StyleSpan(Typeface.BOLD), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(point1)

            //.00
            val point2 = SpannableString(numPair[1])
            point2.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(f.requireContext(), R.font.din_bold_alternate), CSSysUtil.sp2px(f.requireContext(), 22f)), 0, point2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point2.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(f.requireContext(), 14f)), 0, point2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            point2.setSpan(ForegroundColorSpan(f.rcolor(R.color.color_b7721f)), 0, point2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point2.setSpan(StyleSpan(Typeface.BOLD), 0, point2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(point2)
        } else {
            // 整数部分
            val point1 = SpannableString(ops)
            point1.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(f.requireContext(), R.font.din_bold_alternate), CSSysUtil.sp2px(f.requireContext(), 22f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point1.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(f.requireContext(), 19f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            point1.setSpan(ForegroundColorSpan(f.rcolor(R.color.color_b7721f)), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            point1.setSpan(StyleSpan(Typeface.BOLD), 0, point1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(point1)
        }

        // The newline puts the unit label under the number.
        sb.append("\n")
        sb.append(tail)

        return sb
    }

    override fun onInvisible() {

    }

    // Stops the spinner and toasts the error message. badges and the views keep their last values.
    override fun onFailed(e: Throwable, code: Int) {
        fmmh_refresh_layout.finishRefresh()
        CSToast.t(requireContext(), e.message)
        loadingHide()
    }

    // Every refresh path ends here. The layout argument is not used; the presenter does the
    // request.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        myMainMinePresenter?.getMyMainInfo()
    }


    // Reloads whenever the returning activity's result code is 1000, for any request code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(TAG, "onActivityResult: refresh mine info..............")
        if (1000 == resultCode) {
            onRefresh(fmmh_refresh_layout)
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_main_mine

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun instance(): MainMineFragment {
            val fm = MainMineFragment()
            fm.arguments = Bundle.EMPTY
            return fm
        }
    }

}
