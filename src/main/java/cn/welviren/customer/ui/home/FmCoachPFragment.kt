/*
 * Shows one coach's profile from a CoachLessonBean passed as a Parcelable. initView fills the
 * honor and brief texts only when they are non-empty. It binds coachPics to a horizontal strip,
 * and when there are no pictures it hides the strip and shows a photo text view instead.
 */
package cn.welviren.customer.ui.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.ui.home.adapter.CoachPAdapter
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.RecyclerViewAtViewPager2

class FmCoachPFragment : BaseKtLazyWithHiddenFragment() {

    companion object {
        fun instance(data: CoachLessonBean): FmCoachPFragment {
            return FmCoachPFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", data)
                }
            }
        }
    }

    override fun layoutResId() = R.layout.fm_coach_brief

    override fun initView() {
        // Throws if the fragment was not built through instance(), since the "data" argument must
        // be present.
        val data = requireArguments().getParcelable<CoachLessonBean>("data")!!
        // With no pictures the strip is hidden, but it still gets its adapter below with the empty
        // list.
        if (data.coachPics.size==0) {
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.coach_brief_image).visibility = View.GONE
            requireView().findViewById<CSTextView>(R.id.coach_brief_photo).visibility = View.VISIBLE
        }

        if (!data.selfContent.isNullOrEmpty()) {
            requireView().findViewById<CSTextView>(R.id.coach_brief).text = data.selfContent
        }

        if (!data.honor.isNullOrEmpty()) {
            requireView().findViewById<CSTextView>(R.id.coach_honor).text = data.honor
        }
        val context = requireContext()
        coachPAdapter = CoachPAdapter(context, data.coachPics)
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply manager@{
            isSmoothScrollbarEnabled = true
            isAutoMeasureEnabled = true
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.coach_brief_image).apply {
                layoutManager = this@manager
                adapter = coachPAdapter
                // Nested scrolling is turned off, and fixed size is set because the strip's own
                // bounds do not change with its picture count.
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
            }
        }
    }

    override fun data() {
    }

    override fun onInvisible() {
    }

    var coachPAdapter : CoachPAdapter? = null
}
