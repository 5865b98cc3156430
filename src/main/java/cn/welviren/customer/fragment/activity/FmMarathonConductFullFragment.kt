/*
 * Shows a paged list of marathon activities grouped by their status value. initView attaches a
 * presenter, sets up the recycler view and builds a grouped adapter over the shared otherGroup
 * list. data and onRefresh request page 1 and onLoadMore requests the next page; the presenter
 * answers through onLesson or onFailed. onLesson merges each page into rowsByStatus and rebuilds
 * the matching groups, so a group keeps rows from every page loaded since the last page 1. A
 * first-page result also scrolls to the group headed "7".
 */
package cn.welviren.customer.fragment.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.data.FmMarathonActivityBean
import cn.welviren.customer.bean.data.FmMarathonGroup
import cn.welviren.customer.fragment.activity.adapter.FmmarathonConductFullGroupAdapter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView

import com.luck.picture.lib.tools.ToastUtils

class FmMarathonConductFullFragment : BaseKtLazyWithHiddenFragment(), IFmGetActivityList, XRecyclerView.LoadingListener
{

    var fmGroupAdapter: FmmarathonConductFullGroupAdapter? = null


    private var fmMarCoductFullPresenter: FmMarCoductFullPresenter? = null

    private var norDialog: CsNorDialog? = null

    // Group list the adapter reads; onLesson edits it in place, then notifies the adapter.
    private val otherGroup = ArrayList<FmMarathonGroup>()

    private var type = -1
    // Last requested page: onRefresh resets it to 1, onLoadMore raises it before requesting, and
    // onFailed lowers it again; onLesson reads it to tell a fresh first page from an appended one.
    private var page = 1

    companion object
    {
        fun instance(type: Int): FmMarathonConductFullFragment
        {
            val fm = FmMarathonConductFullFragment()
            val bd = Bundle()
            bd.putInt("type", type)
            fm.arguments = bd
            return fm
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_mar_lesson_status

    override fun initView()
    {
        // Falls back to -1 when there are no arguments or no "type" key.
        type = arguments?.getInt("type", -1) ?: -1

        // Attached to this fragment so results come back through onLesson and onFailed.
        fmMarCoductFullPresenter = FmMarCoductFullPresenter().apply {
            attach(this@FmMarathonConductFullFragment)
        }

        norDialog = CsNorDialog.attach(requireContext())

        setData()

        view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).setLoadingListener(this)

        // The reminder confirm click only shows a toast with the bean id.
        fmGroupAdapter = object : FmmarathonConductFullGroupAdapter(requireActivity(), otherGroup)
        {
            override fun clickRemindMemberConfirm(b: FmMarathonActivityBean?)
            {
                ToastUtils.s(requireContext(), "id : ${b?.id}")
            }
        }
        view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager =
            LinearLayoutManager(requireContext())
        view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).adapter = fmGroupAdapter
    }

    override fun data()
    {
        loading()
        onRefresh()
    }

    //按状态分组展示活动列表
    override fun onLesson(b: List<FmMarathonActivityBean>?)
    {
        loadingHide()
        actionRefreshCompleted(page, view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson))
        // A page-1 result replaces everything, so groups, seen statuses and gathered rows are all
        // cleared before merging.
        if (page == 1 && otherGroup.isNotEmpty())
        {
            otherGroup.clear()
        }
        if (page == 1 && tmpSet.isNotEmpty())
        {
            tmpSet.clear()
            rowsByStatus.clear()
        }
        b?.forEach { fmbean -> tmpSet.add(fmbean.status.toString()) }
        // Walks every status seen since the last page 1, not only this page's, and skips those
        // with no rows in b; since tmpSet is a HashSet, new groups are appended in hash order, not
        // arrival order.
        for (i in tmpSet)
        {
            val fmt = b?.filter { it.status == i.toIntOrNull() }?.toMutableList()
            ?: ArrayList<FmMarathonActivityBean>()
            if (fmt.isNotEmpty())
            {
                // Example: page 1 brings two status-3 rows and page 2 one more; after page 2,
                // rowsByStatus["3"] holds three rows and the "3" group is replaced with all three.
                val rows = rowsByStatus.getOrPut(i) { ArrayList() }
                rows.addAll(fmt)
                val oldIndex = otherGroup.indexOfFirst { it.header == i }
                if (oldIndex > -1)
                {
                    // A copy, so the group does not share the list that later pages keep adding
                    // to.
                    otherGroup[oldIndex] = FmMarathonGroup(i, ArrayList(rows))
                }
                else
                {
                    otherGroup.add(FmMarathonGroup(i, ArrayList(rows)))
                }
            }
        }

        if (otherGroup.isNotEmpty())
        {
            // Receives this page's row count, or 0 when b is null, and only once some group
            // exists.
            view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson)
                .setNoMore(b?.size ?: 0)
        }

        view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).adapter?.notifyDataSetChanged()
        fmGroupAdapter?.structureChanged()

        //定位到状态为 7 的分组
        val tmpIndex = otherGroup.indexOfFirst { it.header.equals("7") }
        // Only a first-page result scrolls, so loading more pages leaves the position alone.
        if (page == 1 && tmpIndex > -1)
        {
            CSLogger.e(this, "tmpIndex: $tmpIndex")
            // Maps the group index to an adapter position; -1 when there is no adapter.
            val realIndex = fmGroupAdapter?.getPositionForGroup(tmpIndex) ?: -1
            CSLogger.e(this, "realIndex: $realIndex")
            if (realIndex > -1
                && view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager is LinearLayoutManager
            )
            {
                (view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(realIndex + 1,0)
            }
        }

    }

    override fun onFailed(e: Throwable, code: Int)
    {
        loadingHide()
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(page, view!!.findViewById<CSXRecyclerView>(R.id.csx_coach_lesson))
        if (page > 1)
        {
            // Undoes the increment from onLoadMore, so the next load-more asks for the same page
            // again.
            page--
        }
    }


    private fun setData()
    {
    }

    // Statuses seen since the last page 1, stored as strings to match group headers.
    private val tmpSet = HashSet<String>()

    // Rows gathered per status across pages; cleared only when page 1 arrives.
    private val rowsByStatus = HashMap<String, ArrayList<FmMarathonActivityBean>>()


    override fun onRefresh()
    {
        page = 1
        fmMarCoductFullPresenter?.fmGetActivityList(1)
    }

    override fun onLoadMore()
    {
        // Increments before the call, so the request and the later onLesson see the same page.
        fmMarCoductFullPresenter?.fmGetActivityList(++page)
    }


}
