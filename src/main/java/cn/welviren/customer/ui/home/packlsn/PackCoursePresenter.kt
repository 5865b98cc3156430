/*
 * Presenter that turns pack API responses into view callbacks. Each public method launches a
 * coroutine on baseScope with launchWhenCreated and runs one fetch function from this package
 * inside api. If the result succeeds and the attached view v implements the matching callback
 * interface, it casts v and hands over the result, usually with a null list replaced by an empty
 * one. Otherwise it calls v.onFailed with the error and code. The record method also maps each
 * record entity into a render item, building a plain detail text and a styled remain text. What
 * goes into each depends on the record kind and on the bean's own type code.
 */
package cn.welviren.customer.ui.home.packlsn

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import cn.welviren.customer.R
import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnUseRecordRenderList
import cn.welviren.customer.bean.PacklsnOrderCheckoutBuffer
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnByGroupCourse
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnDetail
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnList
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnRemainList
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnUseRecordList

/**
 * Bound to the generic IBaseView, so each method checks v against its own callback interface at
 * run time before casting it.
 */
class PackCoursePresenter : BasePresenter<IBaseView>() {

    //课包详情
    fun packDetail(packId: String) {
        baseScope.launchWhenCreated {
            val resourceData = api { packDetailFetch(packId) }
            // Both checks must hold. A successful response delivered to a view that does not
            // implement IPackDetail also falls to the else branch and is reported through
            // onFailed.
            if (resourceData.isSuccess && v is IPackDetail) {
                (v as IPackDetail).onPDetail(resourceData.result)
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //支持的课程范围
    fun packLsnRangeList(packId: String, page: Int) {
        baseScope.launchWhenCreated {
            val resourceData = api { packLsnRangeListFetch(packId) }
            if (resourceData.isSuccess && v is IPackCourseRangeList) {
                (v as IPackCourseRangeList).onPRangeList(resourceData.result ?: mutableListOf())
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //支持的课程范围，我的次卡
    fun packLsnRangeListOfMinePacklsn(packId: String) {
        baseScope.launchWhenCreated {
            // Same flow as packLsnRangeList, but the data comes from the mine-specific range call.
            // Both deliver through the same IPackCourseRangeList callback.
            val resourceData = api { packLsnRangeOfMinePacklsnFetch(packId) }
            if (resourceData.isSuccess && v is IPackCourseRangeList) {
                (v as IPackCourseRangeList).onPRangeList(resourceData.result ?: mutableListOf())
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //推荐课包列表
    fun recommendPacklsnList(courseTemplateId: String) {
        baseScope.launchWhenCreated {
            val resourceData = api { recommendPacklsnListFetch(courseTemplateId) }
            // recommend and others are read separately from the wrapper. A null result yields two
            // empty lists rather than a failure callback.
            if (resourceData.isSuccess && v is IPacklsnRecommendList) {
                (v as IPacklsnRecommendList).onRecommendList(
                    resourceData.result?.recommend ?: emptyList(),
                    resourceData.result?.others ?: emptyList()
                )
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //我的次卡
    fun minePacklsnList(page: Int, isHistory: Boolean) {
        baseScope.launchWhenCreated {
            // isHistory is turned into the request type inside minePacklsnListFetch: true sends 2,
            // false sends 1.
            val resourceData = api { minePacklsnListFetch(isHistory) }
            if (resourceData.isSuccess && v is IMinePacklsnList) {
                (v as IMinePacklsnList).onPacklsnList(resourceData.result ?: emptyList())
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //我的次卡详情
    fun minePacklsnDetail(packId: String) {
        baseScope.launchWhenCreated {
            val resourceData = api { minePacklsnDetailFetch(packId) }
            // Unlike the list methods, the detail result is passed on as is, with no empty
            // default.
            if (resourceData.isSuccess && v is IMinePacklsnDetail) {
                (v as IMinePacklsnDetail).onPDetail(resourceData.result)
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //课包 剩余课时
    fun minePacklsnRemainList(packId: String) {
        baseScope.launchWhenCreated {
            val resourceData = api { minePacklsnRemainListFetch(packId) }
            if (resourceData.isSuccess && v is IMinePacklsnRemainList) {
                (v as IMinePacklsnRemainList).onPRemainList(resourceData.result ?: emptyList())
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //格式化样式，以“+”开头的显示为红色
    private fun packlsnRecordStyleRemain(obj: String?): SpannableString {
        if (null == obj) {
            return SpannableString("")
        }

        SpannableString(obj).let {
            if (obj.startsWith("+")) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later appended after this string, such as
                // the line break and the remaining count, out of the red span.
                it.setSpan(
                    ForegroundColorSpan(rcolor(R.color.red_f13c3b)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return it
        }
    }

    //课包 / 次卡使用、修改记录
    fun packlsnRecord(type: Int, packId: String, coursePackageType: Int) {
        // type has two jobs. It chooses the endpoint in packlsnRecordFetch (2 means change
        // records, anything else reserve records), and it chooses the branch below that formats
        // each record. A type other than 1 or 2 leaves content and remain unset on every item. A
        // coursePackageType of 1 suppresses the remain text in several branches.
        baseScope.launchWhenCreated {
            val resourceData = api { packlsnRecordFetch(type, packId) }
            if (resourceData.isSuccess && v is IMinePacklsnUseRecordList) {
                // Each entity becomes one render item, in the same order. A null result list
                // becomes an empty list, so the view still receives onUseRecordList.
                val data = resourceData.result?.map { bean ->
                    MinePacklsnUseRecordRenderList().also { wrap ->
                        wrap.title = bean.obtainTypeName()
                        // Every item gets the same badge icon, whatever its type.
                        wrap.iconBadge = R.mipmap.icon_membership_open
                        when (type) {
                            //修改
                            2 -> {
                                // Change records: detail collects plain lines, and remain collects
                                // the styled amount and the remaining count. Both start empty, so
                                // bean types that match no branch leave them blank.
                                val detail = StringBuilder()
                                val remain = SpannableStringBuilder()
                                when (bean.type) {
                                    //上课范围修改
                                    2 -> {
                                        detail.append("修改后上课范围: ${bean.modifAfter ?: ""}").append("\n")
                                            .append("操作时间: ${bean.time ?: ""}")
                                    }

                                    // For type 10, remain is filled without the coursePackageType
                                    // check that types 1 and 4 apply.
                                    10 -> {
                                        //核销
                                        detail.append("核销时间: ${bean.time ?: ""}")
                                        // Example: up "+2" and sy "5" give a red "+2", a line
                                        // break, then 剩余5. If up is null, only the line break and
                                        // the count remain.
                                        remain.append(packlsnRecordStyleRemain(bean.up)).append("\n").append("剩余${bean.sy ?: ""}")
                                    }

                                    //排队上课
                                    12 -> {
                                        detail.append("预约课程: ${bean.coursePackageName ?: ""}").append("\n")
                                            .append("排队上课时间: ${bean.time ?: ""}")
                                    }

                                    //取消排队
                                    13 -> {
                                        detail.append("预约课程: ${bean.coursePackageName ?: ""}").append("\n")
                                            .append("取消排队时间: ${bean.time ?: ""}")
                                    }

                                    //排队上课失败
                                    14 -> {
                                        detail.append("预约课程: ${bean.coursePackageName ?: ""}").append("\n")
                                            .append("排队失败时间: ${bean.time ?: ""}")
                                    }

                                    //挂起
                                    6 -> {
                                        // Type 6 shows up as the day count, followed in
                                        // parentheses by the period text from obtainHangPeriod.
                                        detail.append("挂起天数: ${bean.up ?: ""}(${bean.obtainHangPeriod()})").append("\n")
                                            .append("操作时间: ${bean.time ?: ""}")
                                    }

                                    //取消挂起
                                    7 -> {
                                        detail.append("取消详情: 已挂起${bean.modifAfter ?: ""}").append("\n")
                                            .append("操作时间: ${bean.time ?: ""}")
                                    }

                                    // Type 5 also fills remain unconditionally, like type 10.
                                    5 -> {
                                        detail.append("修改时间: ${bean.time ?: ""}")
                                        remain.append(packlsnRecordStyleRemain(bean.up)).append("\n")
                                            .append("剩余${bean.sy ?: ""}")
                                    }

                                    //开始时间修改
                                    3 -> {
                                        detail.append("开始时间修改为: ${bean.modifAfter ?: ""}").append("\n")
                                            .append("修改时间: ${bean.time ?: ""}")
                                    }

                                    4 -> {
                                        detail.append("修改时间: ${bean.time ?: ""}")
                                        // For coursePackageType 1, remain stays empty and only the
                                        // time line shows.
                                        if (coursePackageType != 1) {
                                            remain.append(packlsnRecordStyleRemain(bean.up)).append("\n")
                                                .append("剩余${bean.sy ?: ""}")
                                        }
                                    }

                                    1 -> {
                                        detail.append("修改时间: ${bean.time ?: ""}")
                                        if (coursePackageType != 1) {
                                            remain.append(packlsnRecordStyleRemain(bean.up)).append("\n")
                                                .append("剩余${bean.sy ?: ""}")
                                        }
                                    }

                                    // 其余
                                    else -> {
                                    }
                                }

                                // content is stored as plain text, while remain keeps the
                                // SpannableStringBuilder so the red span survives to the view.
                                wrap.content = detail.toString()
                                wrap.remain = remain
                            }

                            1 -> {
                                // Use records: the cancel types 13, 9 and 14 and the booking types
                                // 8 and 12 both apply the coursePackageType check. Every other
                                // type produces empty text.
                                val detail = StringBuilder()
                                val remain = SpannableStringBuilder()
                                when (bean.type) {
                                    // 取消课程占用
                                    13, 9, 14 -> {
                                        detail.append("取消课程: ${bean.coursePackageName ?: ""}").append("\n")
                                            .append("取消时间: ${bean.time ?: ""}")

                                        // Same rule as in the change branch: coursePackageType 1
                                        // hides the amount and remaining count.
                                        if (coursePackageType != 1) {
                                            remain.append(packlsnRecordStyleRemain(bean.up)).append("\n")
                                                .append("剩余${bean.sy ?: ""}")
                                        }
                                    }

                                    // 预约课程
                                    8, 12 -> {
                                        detail.append("预约课程: ${bean.coursePackageName ?: ""}").append("\n")
                                            .append("预约时间: ${bean.time ?: ""}")
                                        if (coursePackageType != 1) {
                                            remain.append(packlsnRecordStyleRemain(bean.up)).append("\n")
                                                .append("剩余${bean.sy ?: ""}")
                                        }
                                    }

                                    // 其余
                                    else -> {}
                                }
                                wrap.content = detail.toString()
                                wrap.remain = remain
                            }
                        }
                    }
                } ?: emptyList()

                (v as IMinePacklsnUseRecordList).onUseRecordList(data)
            } else {
                // Also reached when the fetch succeeds but the view lacks the record interface;
                // the record mapping has already run, and its output is dropped.
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //订单确认
    fun checkoutOrder(buffer: PacklsnOrderCheckoutBuffer) {
        baseScope.launchWhenCreated {
            // The buffer is sent as given, and the result, possibly null, goes straight to
            // OrderSubmitView.onData.
            val resourceData = api { checkoutOrderFetch(buffer) }
            if (resourceData.isSuccess && v is OrderSubmitView) {
                (v as OrderSubmitView).onData(resourceData.result)
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

    //团课对应课包列表
    fun checkPackListByGroupCourse(courseScheduleId: String) {
        baseScope.launchWhenCreated {
            val resourceData = api { checkPackListByGroupCourseFetch(courseScheduleId) }
            // A null result list is delivered as an empty list.
            if (resourceData.isSuccess && v is IMinePacklsnByGroupCourse) {
                (v as IMinePacklsnByGroupCourse).onPacklsnListByCourse(resourceData.result ?: emptyList())
            } else {
                v.onFailed(resourceData.e, resourceData.code)
            }
        }
    }

}
