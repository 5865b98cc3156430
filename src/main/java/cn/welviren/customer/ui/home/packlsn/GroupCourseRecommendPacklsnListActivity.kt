/*
 * Shows group-lesson packs recommended for a course, split into packs that include it and other
 * packs. init wires the back button, header tip and two RecyclerViews, shows loading, then asks
 * the presenter for the courseId taken from the Intent. The presenter replies through
 * onRecommendList, which refills both lists and toggles the other-packs area, or through onFailed;
 * both hide loading.
 */
package cn.welviren.customer.ui.home.packlsn

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.adapter.AdapterBuyPackGroupLsn
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardColumnDivideLine
import cn.welviren.customer.widget.CSTextView

import java.util.Locale

/**
 * Describe:团课推荐课程包列表，
 * 分为包含该课程的课程包和其他课程包
 */
class GroupCourseRecommendPacklsnListActivity : BaseActivityWrapperStandard(), IPacklsnRecommendList {

    /**
     * Backing data for the two adapters built in init; onRecommendList refills it in place and
     * then notifies those adapters.
     */
    private val dataInclude = ArrayList<PackGroupLessonBean>()
    private val dataOther = ArrayList<PackGroupLessonBean>()

    override fun layoutResId(): Int {
        return R.layout.activity_group_course_recommend_packlsn
    }

    /**
     * Attached to this view at the start of init, before any request is made.
     */
    private val presenter = PackCoursePresenter()

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.agcrp_title)
                .leftImage()
                ?.setOnClickListener {
                    finish()
                }

        findViewById<CSTextView>(R.id.agcrp_include_tip)
                .text = String.format(Locale.getDefault(),
                rstr(R.string.packlsn_recommend_include_tip), intent.getStringExtra("courseName") ?: "")

        findViewById<RecyclerView>(R.id.agcrp_include_list).run {
            layoutManager = LinearLayoutManager(this@GroupCourseRecommendPacklsnListActivity)
            adapter = AdapterBuyPackGroupLsn(this@GroupCourseRecommendPacklsnListActivity,
                    dataInclude,
                    emptyTip = rstr(R.string.packlsn_recommend_include_empty))
        }
        findViewById<RecyclerView>(R.id.agcrp_other_list).run {
            layoutManager = LinearLayoutManager(this@GroupCourseRecommendPacklsnListActivity)
            adapter = AdapterBuyPackGroupLsn(this@GroupCourseRecommendPacklsnListActivity,
                    dataOther)
        }

        // Loading stays shown until onRecommendList or onFailed hides it; a missing courseId is
        // sent as an empty string.
        loading()
        presenter.recommendPacklsnList(intent.getStringExtra("courseId") ?: "")
    }

    override fun onRecommendList(recommend: List<PackGroupLessonBean>,
                                 other: List<PackGroupLessonBean>) {
        loadingHide()
        // Clearing first makes a repeated callback replace the rows rather than append to them.
        if (dataInclude.isNotEmpty()) dataInclude.clear()
        if (dataOther.isNotEmpty()) dataOther.clear()

        dataInclude.addAll(recommend)
        dataOther.addAll(other)
        // With no including packs, one bean built with -1 is added so the include list always has
        // a row; this list's adapter is the one given an empty tip.
        if (dataInclude.isEmpty()) dataInclude.add(PackGroupLessonBean(-1))

        //列表更新
        findViewById<RecyclerView>(R.id.agcrp_include_list).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.agcrp_other_list).adapter?.notifyDataSetChanged()

        //其他课程包区域及分割线
        findViewById<ConstraintLayout>(R.id.tmp_block1)
                .visibility = if (dataOther.isEmpty()) View.GONE else View.VISIBLE
        // Same rule as the block above: both are GONE when dataOther is empty, VISIBLE otherwise.
        findViewById<CSStandardColumnDivideLine>(R.id.agcrp_divide_line)
                .visibility = if (dataOther.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    companion object {
        /**
         * obtain jump intent
         */
        fun obtain(c: Context, courseId: String, courseName: String): Intent {
            // The extra keys must match those read in init.
            return Intent(c, GroupCourseRecommendPacklsnListActivity::class.java)
                    .putExtra("courseId", courseId)
                    .putExtra("courseName", courseName)
        }
    }
}
