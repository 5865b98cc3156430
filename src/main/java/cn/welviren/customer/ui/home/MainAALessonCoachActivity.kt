/*
 * Lets the user pick a coach from a list the caller passes in, and returns the choice to the
 * caller. initPre copies the parcelable list from the "data" extra into datas. init turns off
 * paging and reads the chosen coach id. The adapter draws each coach row with a checkbox, and
 * tapping it sends that row's bean back under "data" with result code 1000 and closes the screen.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * 约课管理-->选择私教
 */
class MainAALessonCoachActivity : BaseActivityWrapperWithList() {

    val datas = arrayListOf<CoachLessonBean>()

    /**
     * -1 when no coach is preselected. It is compared against each row's id to set that row's
     * checkbox.
     */
    var mCoachId: Long? = -1L
    private var lsnType: LsnType = LsnType.COACH

    override fun initPre() {
        // The "data" extra must be present, because the !! throws if it is missing.
        datas.addAll(intent.getParcelableArrayListExtra("data")!!)
    }

    override fun init() {
        super.init()
        // The whole list arrives at once through the intent, so pull-to-refresh and load-more are
        // turned off.
        mListView()!!.let {
            it.setPullRefreshEnabled(false)
            it.setLoadingMoreEnabled(false)
            val lr = CSSysUtil.dp2px(this, 12F)
            val b = CSSysUtil.dp2px(this, 15F)
            it.setPadding(lr, 0, lr, b)
            it.setBackgroundColor(rcolor(R.color.color_white))
        }
        // A missing extra, or one of another type, falls back to COACH.
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
        mCoachId = intent.getLongExtra("mCoachId", -1L)
    }

    override fun titleTxt(): CharSequence = rstr(R.string.title_main_appoint_swim_select)

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<CoachLessonBean>(this, datas, R.layout.item_main_home_lesson) {

            override fun itemViewType(position: Int): Int = 0

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoachLessonBean?, position: Int) {

            }

            override fun emptyView(context: Context?): FrameLayout = CSViewUtils.createEmptyView(context!!,
                    R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")

            /**
             * The count comes straight from datas, and the empty state is drawn by emptyView.
             */
            override fun getItemCount(): Int = datas.size

            override fun convert(holder: UnicoViewsHolder?, b: CoachLessonBean?, position: Int, payloads: MutableList<Any>?) {
                val lsNname = holder?.getView(R.id.main_lesson_status) as CSTextView?
                val lsType = holder?.getView(R.id.main_lesson_type) as CSTextView?
                val lsImage = holder?.getView(R.id.main_lesson_image) as CSImageView?
                val lsType2 = holder?.getView(R.id.main_buy_middle) as CSTextView?
                val lsType3 = holder?.getView(R.id.main_lesson_type_bottom) as CSTextView?
                val lsCount = holder?.getView(R.id.main_lesson_less_num) as CSTextView?
                val lsLevel = holder?.getView(R.id.main_lesson_tag) as CSTextView?
                val cbSe = holder?.getView(R.id.main_select) as AppCompatCheckBox?
                cbSe!!.visibility = View.VISIBLE
                // A null bean is compared as id 0, so it shows as checked only when mCoachId is 0.
                cbSe.isChecked = mCoachId == (b?.id ?: 0L)
                cbSe.setOnClickListener {
                    val it = Intent()
                    it.putParcelExtra("data", b!!)
                    // The caller reads the picked CoachLessonBean from the "data" extra when it
                    // gets result code 1000.
                    setResult(1000, it)
                    finish()
                }
                b!!
                lsCount!!.visibility = View.GONE
                lsLevel!!.visibility = if (b.coachTagIsVisible()) View.VISIBLE else View.GONE
                lsNname!!.visibility = View.GONE
                lsLevel.text = b.level
                lsType!!.text = b.nickName
                lsType2!!.text = b.labels
                // INVISIBLE rather than GONE keeps the label's space in the row when classCount is
                // 0 or less.
                lsType3?.visibility = if (b.classCount > 0) View.VISIBLE else View.INVISIBLE
                lsType3?.text = b.cumulativeCount
                lsType3?.setTextColor(Color.parseColor("#FFF13C3B"))
                lsType3?.setBackgroundResource(R.drawable.shape_corner2_solid_fff3f3)
                // A null coachPic is passed as an empty Uri rather than as null.
                CSImageLoader.display(lsImage!!, Uri.parse(b.coachPic ?: ""), b.coachSexDefaultHeader, isAsBitmap = true, isCorner = true, radiusCorner = 8)
            }

        }
    }

    companion object {

        /**
         * lsnType defaults to COACH and is read back in init under the same key.
         */
        fun obtain(context: Context, lsnType: LsnType = LsnType.COACH): Intent {
            return Intent(context, MainAALessonCoachActivity::class.java)
                    .putExtra("lsnType", lsnType)
        }

    }

}
