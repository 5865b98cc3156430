package cn.welviren.customer.ui.home

import android.content.Context

import cn.welviren.customer.adapter.FmhpPacklsnListAdapter
import cn.welviren.customer.bean.PackGroupLessonBean

/**
 * Adds no behaviour to FmhpPacklsnListAdapter. It only fixes the element type.
 */
class RecommendPackAdapter constructor(
        list: ArrayList<PackGroupLessonBean>,
        context: Context,
) : FmhpPacklsnListAdapter(context, list)
