/*
 * Shows one kind of lesson in a two-column grid, set up from the arguments given to instance.
 * preInitView must run before initView and adapter(), since it reads the arguments, attaches a
 * MainHomePresenter with this fragment as its MCLessonList callback, and builds the adapter.
 * Lessons delivered to onCLessonList are added to a list the adapter shares, then the whole grid
 * redraws.
 */
package cn.welviren.customer.ui.home

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.LessonAdapter
import cn.welviren.customer.ui.home.tophome.MCLessonList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView

/**
 * 课程界面: 私教课 / 团体课
 */
class FmLessonFragment : BaseLazyFragmentWithListWrapper(), MCLessonList {

    companion object {

        /**
         * The bundle keys must match those read back in preInitView.
         */
        fun instance(coachId: Long, storeId: Long, lsnType: LsnType): FmLessonFragment {
            val fragment = FmLessonFragment()
            val bundle = Bundle()
            bundle.putLong("coachId", coachId)
            bundle.putLong("storeId", storeId)
            bundle.putSerializable("lsnType", lsnType)
            fragment.arguments = bundle
            return fragment
        }
    }

    var homePresenter: MainHomePresenter? = null

    var lessonAdapter: LessonAdapter? = null

    /**
     * The adapter gets this same list, so additions here reach it without passing a new list.
     */
    private val lessonDatas: ArrayList<CLessonBean> = ArrayList()

    /**
     * Replaced in preInitView by the storeId argument.
     */
    var storeId: Long? = CSLocalRepo.curStoreId().toLong()

    private var coachId: Long? = null

    //团课 私教课
    private var lsnType: LsnType = LsnType.COACH

    override fun preInitView() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
        // Falls back to COACH when the argument is absent or not an LsnType.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        // Bundle.getLong gives 0 when the key is missing.
        coachId = requireArguments().getLong("coachId")
        storeId = requireArguments().getLong("storeId")
        lessonAdapter = LessonAdapter(requireContext(), lessonDatas, storeId!!, lsnType)
    }

    override fun data() {
    }

    override fun initView() {
        val dp10 = CSSysUtil.dp2px(requireContext(), 10f)
        requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout).setPadding(dp10, dp10, dp10, dp10)
        requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout).setBackgroundColor(rcolor(R.color.color_white))
        requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout).setPullRefreshEnabled(false)
        requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout).layoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout).adapter = adapter()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return lessonAdapter!!
    }

    override fun onCLessonList(b: List<CLessonBean>?) {
        // Appends instead of replacing, so each callback adds to the items already shown.
        lessonDatas.addAll(b!!)
        // Set before the redraw so rebound items see the current coach.
        lessonAdapter!!.coachId = coachId
        lessonAdapter!!.notifyDataSetChanged()
    }

    override fun onInvisible() {
    }

    override fun onFailed(e: Throwable, code: Int) {
    }
}
