package cn.welviren.customer.ui.home

import android.content.Context

import cn.welviren.customer.adapter.FmhpCoachlsnListAdapter
import cn.welviren.customer.bean.home.CoachLessonBean

/**
 * Adds no behaviour to FmhpCoachlsnListAdapter. It only fixes the element type.
 */
class RecommendCoachAdapter constructor(
        list: ArrayList<CoachLessonBean>,
        context: Context,
) : FmhpCoachlsnListAdapter(context, list)
