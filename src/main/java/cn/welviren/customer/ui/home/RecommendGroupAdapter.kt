package cn.welviren.customer.ui.home

import android.content.Context

import cn.welviren.customer.adapter.FmhpGrouplsnListAdapter
import cn.welviren.customer.bean.home.GroupLessonBean

/**
 * Adds no behaviour to FmhpGrouplsnListAdapter. It only fixes the element type.
 */
class RecommendGroupAdapter constructor(
        list: ArrayList<GroupLessonBean>,
        context: Context,
) : FmhpGrouplsnListAdapter(context, list)
