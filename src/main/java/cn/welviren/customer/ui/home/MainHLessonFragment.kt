/*
 * Shows one of three lesson lists in a single recycler view, chosen by the integer "type"
 * argument. The companion factory packs the type and all three lists into the argument bundle.
 * initView then reads the type, copies only the matching list into a list the fragment owns, and
 * binds an adapter over it. The bundle keys written in instance must match the keys read in
 * initView. The onInvisible and data hooks are empty, so the list never changes after it is first
 * bound.
 */
package cn.welviren.customer.ui.home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.adapter.AdapterBuyPackGroupLsn
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.ui.home.adapter.CoachLessonAdapter
import cn.welviren.customer.ui.home.adapter.GroupLessonAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView

class MainHLessonFragment : BaseKtLazyWithHiddenFragment() {

    var coachLessonAdapter: CoachLessonAdapter? = null
    var groupLessonAdapter: GroupLessonAdapter? = null

    private val coachLessonList = arrayListOf<CoachLessonBean>()
    private val groupLessonList = arrayListOf<GroupLessonBean>()
    private val packGroupLsn = arrayListOf<PackGroupLessonBean>()

    override fun layoutResId(): Int = R.layout.fragment_main_h_lesson

    override fun initView() {

        // requireArguments throws if the fragment has no arguments, so it must be built through
        // instance. A missing "type" reads as 0, which matches no branch and leaves the list
        // without an adapter.
        val type = requireArguments().getInt("type")

        requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list).setPullRefreshEnabled(false)
        requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list).setPullRefreshEnabled(false)

        // Each branch clears its list before filling it, so a repeated initView does not duplicate
        // rows. A missing or null list in the bundle becomes an empty list.
        when (type) {
            1 -> {//团课
                groupLessonList.clear()
                groupLessonList.addAll(arguments?.getParcelableArrayList<GroupLessonBean>("g") ?: emptyList())
                groupLessonAdapter = GroupLessonAdapter(requireContext(), groupLessonList)
                requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list).adapter = groupLessonAdapter
            }
            2 -> {//私教
                coachLessonList.clear()
                coachLessonList.addAll(arguments?.getParcelableArrayList<CoachLessonBean>("c") ?: emptyList())
                coachLessonAdapter = CoachLessonAdapter(requireContext(), coachLessonList)
                requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list).adapter = coachLessonAdapter
            }
            3 -> {//团课课包
                packGroupLsn.clear()
                packGroupLsn.addAll(arguments?.getParcelableArrayList<PackGroupLessonBean>("pgData") ?: emptyList())
                // Unlike the other two branches, this adapter is not kept in a field, so it cannot
                // be reached from outside after binding.
                requireView().findViewById<CSXRecyclerView>(R.id.main_lesson_list).adapter = AdapterBuyPackGroupLsn(requireContext(), packGroupLsn)
            }
        }
    }

    override fun onInvisible() {
    }

    override fun data() {
    }


    companion object {
        fun instance(
            type: Int,
            cDatas: ArrayList<CoachLessonBean>,
            gDatas: ArrayList<GroupLessonBean>,
            pgData: ArrayList<PackGroupLessonBean>? = null
        ): MainHLessonFragment {
            val fragment = MainHLessonFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putParcelableArrayList("g", gDatas)
            bundle.putParcelableArrayList("c", cDatas)
            // pgData defaults to null; type 3 then reads null back and falls into the emptyList
            // fallback.
            bundle.putParcelableArrayList("pgData", pgData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
