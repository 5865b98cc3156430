package cn.welviren.customer.ui.home

import android.content.Context

import cn.welviren.customer.adapter.FmhpCoachlsnListAdapter
import cn.welviren.customer.bean.home.CoachLessonBean

/**
 * Same as the coach list adapter, but passes type through to it.
 */
class RecommendSwimCoachAdapter constructor(
        list: ArrayList<CoachLessonBean>,
        context: Context,
        type: LsnType,
) : FmhpCoachlsnListAdapter(context, list, type)
