/*
 * Binds each FmLessonBean to one row of the user's lesson list, a RecyclerView adapter built on
 * UnicoRecyListEmptyAdapter. convert fills the texts, then picks the avatar, room line and
 * verification hint by courseType. After that, subscribeStatus and then isCanel change the
 * visibility of the same status views again, so the order of these three steps decides what a row
 * finally shows. Confirm and cancel taps go to clickBtnConfirmLesson and clickBtnCalaceLesson,
 * which are open and empty here, so a subclass overrides them to react.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

//我的课程列表adapter
open class MyClassCurriculumAdapter(
    c: Context, val datas: ArrayList<FmLessonBean>
) : UnicoRecyListEmptyAdapter<FmLessonBean>(
    c,
    datas,
    R.layout.item_my_class_curriculum_list_layout
) {
    /**
     * Every view is set again on each bind because holders are reused across rows. Although holder
     * and b are nullable, b?.notCanelTime!! below throws when either b or notCanelTime is null.
     */
    override fun convert(holder: UnicoViewsHolder?, b: FmLessonBean?, position: Int, payloads: List<Any>?) {
        //课程名称
        holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_name)?.text = b?.courseName
        val tv_lesson_coachName = holder?.getView<CSTextView>(R.id.tv_lesson_coachName)
        // With a null coachName, Kotlin string concatenation yields the text "教练:null".
        tv_lesson_coachName?.text = "教练:" + b?.coachName
        //上课门店
        val tv_lesson_clubName = holder?.getView<CSTextView>(R.id.tv_lesson_storeName)

        //上课时间
        val tv_lesson_storeTime = holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_data)
        tv_lesson_storeTime?.text = "上课时间:" + b?.courseDate
        //教练，会员头像
        var iv_lesson_coach_pic = holder?.getView<CornerImageView>(R.id.iv_lesson_coach_pic)
        var courseType: Int? = b?.courseType

        //取消按钮
        val tv_lesson_classStatus = holder?.getView<CSTextView>(R.id.tv_lesson_btnStatus)

        //课程状态标签
        val tv_lesson_storeSta = holder?.getView<CSTextView>(R.id.tv_lesson_storeSta)
        //不可取消时间提示
        val tv_lesson_classStatus2 = holder?.getView<CSTextView>(R.id.tv_lesson_classStatus2)

        // The container for the cancel and confirm controls; only statuses 2 and 3 show it.
        val cll_lesson_tot_or_btn = holder?.getView<CSLinearLayout>(R.id.cll_lesson_tot_or_btn)

        //确认按钮
        val tv_lesson_btnStatus = holder?.getView<CSTextView>(R.id.tv_lesson_tobe_btnStatus)

        //上课教室
        val tv_lesson_sort_list_room = holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_room)
        tv_lesson_sort_list_room?.text = "上课教室:" + b?.roomName
        //签到码
        val tv_lesson_eliminateCourseWay = holder?.getView<CSTextView>(R.id.tv_lesson_classStatus)
        // Made visible first so that the courseType branch and then the status branch decide
        // whether it stays shown.
        tv_lesson_eliminateCourseWay?.visibility = View.VISIBLE

        // Example: clubName "A" with storeName "B" shows "A·B"; clubName "A" with an empty
        // storeName shows "A"; a null or empty clubName shows storeName as it is.
        if (b?.clubName.equals("") || b?.clubName == null) {
            tv_lesson_clubName?.text = b?.storeName
        } else {
            if (b?.storeName.equals("") || b?.storeName == null) {
                // setClubTxtColor only wraps the text in a SpannableString and adds no span, so
                // the text looks as plain text would.
                tv_lesson_clubName?.text = setClubTxtColor(b?.clubName.toString())
            } else {
                tv_lesson_clubName?.text = setClubTxtColor(b?.clubName.toString() + "·" + b?.storeName)
            }
        }

        // Type 1 takes its avatar from pic and shows the room line. Every other value, including
        // null, takes coachPic and hides the room. The placeholder image is chosen by isfamale(),
        // and a null result counts as male. iv_lesson_coach_pic!! needs the layout to contain that
        // image view.
        when (courseType) {
            1 -> {
                //展示头像
                CSImageLoader.display(
                    iv_lesson_coach_pic!!,
                    Uri.parse(b?.pic ?: ""),
                    if ((b?.isfamale()) ?: false) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males,
                    false, true, 5
                )
                tv_lesson_sort_list_room?.visibility = View.VISIBLE
                var eliminateCourseWay = b?.eliminateCourseWay
                // Only eliminateCourseWay 2 shows the hint; any other value or null hides it.
                val isHHCourse = eliminateCourseWay == 2
                //需要教练核销
                if (isHHCourse) {
                    tv_lesson_eliminateCourseWay?.visibility = View.VISIBLE
                    // Type 1 asks for a check-in code, while the other types ask for a
                    // class-consumption code.
                    tv_lesson_eliminateCourseWay?.text = "请联系教练出示签到码，使用微信扫码确认"
                } else {
                    tv_lesson_eliminateCourseWay?.visibility = View.GONE
                }
            }

            2 -> {
                //展示头像
                CSImageLoader.display(
                    iv_lesson_coach_pic!!,
                    Uri.parse(b?.coachPic ?: ""),
                    if ((b?.isfamale()) ?: false) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males,
                    false, true, 5
                )
                tv_lesson_sort_list_room?.visibility = View.GONE
                var eliminateCourseWay = b?.eliminateCourseWay
                val isHHCourse = eliminateCourseWay == 2
                //需要教练核销
                if (isHHCourse) {
                    tv_lesson_eliminateCourseWay?.visibility = View.VISIBLE
                    tv_lesson_eliminateCourseWay?.text = "请联系教练出示消课码，使用微信扫码确认"
                } else {
                    tv_lesson_eliminateCourseWay?.visibility = View.GONE
                }
            }

            else -> {
                //展示头像
                CSImageLoader.display(
                    iv_lesson_coach_pic!!,
                    Uri.parse(b?.coachPic ?: ""),
                    if (b?.isfamale() == true) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males,
                    false, true, 5
                )
                tv_lesson_sort_list_room?.visibility = View.GONE

                var eliminateCourseWay = b?.eliminateCourseWay
                val isHHCourse = eliminateCourseWay == 2
                //需要教练核销
                if (isHHCourse) {
                    tv_lesson_eliminateCourseWay?.visibility = View.VISIBLE
                    tv_lesson_eliminateCourseWay?.text = "请联系教练出示消课码，使用微信扫码确认"
                } else {
                    tv_lesson_eliminateCourseWay?.visibility = View.GONE
                }
            }
        }
        if (b?.subscribeStatus.equals("2") || b?.subscribeStatus.equals("3")) {
        }
        // The notCanelTime!! on this line guarantees that b is non-null from here on, which is why
        // later lines can use b. without ?. .
        val integer = b?.notCanelTime!!.toInt()
        //时间是否大于60分钟
        if (integer > 60) {
            // Only values above 60 go through CSSCharTool.formatTimeS; for example, 45 falls to
            // the last branch and gives "上课前 45 分钟不可取消".
            tv_lesson_classStatus2?.text = "上课前 ${CSSCharTool.formatTimeS(b!!.notCanelTime.toLong())} 分钟不可取消"
        } else if (b?.notCanelTime?.toInt() == 60) {
            // Exactly 60 minutes is shown as one hour instead of as minutes.
            tv_lesson_classStatus2?.text = "上课前 1 小时不可取消"
        } else {
            tv_lesson_classStatus2?.text = "上课前 ${b!!.notCanelTime.toInt()} 分钟不可取消"
        }
        var subscribeStatus = b?.subscribeStatus

        // This runs after the courseType switch, so statuses 2, 4 and every other value hide the
        // verification hint set there. Status 3 keeps it as it was.
        when (subscribeStatus) {
            //待上课
            "2" -> {
                tv_lesson_eliminateCourseWay?.visibility = View.GONE
                tv_lesson_classStatus2?.visibility = View.VISIBLE
                tv_lesson_btnStatus?.visibility = View.GONE
                tv_lesson_classStatus?.visibility = View.VISIBLE
                tv_lesson_storeSta?.visibility = View.VISIBLE
                tv_lesson_storeSta?.text = "待上课"
                cll_lesson_tot_or_btn?.visibility = View.VISIBLE
                tv_lesson_storeSta?.setTextColor(resColor(R.color.textColor))
                tv_lesson_storeSta?.background = context.resources.getDrawable(R.drawable.shape_corner8_right_left_ffd43f)
            }

            //待确认
            "3" -> {
                tv_lesson_classStatus2?.visibility = View.GONE
                // Reads the result of the courseType branch: when the scan-code hint is shown, the
                // confirm button is hidden, so the row never shows both.
                if (tv_lesson_eliminateCourseWay?.visibility == View.VISIBLE)
                    tv_lesson_btnStatus?.visibility = View.GONE
                else
                //肯定是展示的
                    tv_lesson_btnStatus?.visibility = View.VISIBLE
                tv_lesson_classStatus?.visibility = View.GONE
                tv_lesson_storeSta?.visibility = View.VISIBLE
                tv_lesson_storeSta?.text = "待确认"
                cll_lesson_tot_or_btn?.visibility = View.VISIBLE
                tv_lesson_storeSta?.setTextColor(resColor(R.color.textColor))
                if (b.isarrived == "1") {
                    tv_lesson_btnStatus?.isSelected = true
                } else {
                    tv_lesson_btnStatus?.isSelected = true
                }
                tv_lesson_storeSta?.background = context.resources.getDrawable(R.drawable.shape_corner8_right_left_ffd43f)
                //确认
                tv_lesson_btnStatus?.setOnClickListener {
                    // Only status 3 attaches a confirm listener; the tapped bean is passed to the
                    // hook.
                    clickBtnConfirmLesson(b)
                }
            }

            //已完成
            "4" -> {
                tv_lesson_eliminateCourseWay?.visibility = View.GONE
                tv_lesson_classStatus2?.visibility = View.GONE
                tv_lesson_btnStatus?.visibility = View.GONE
                tv_lesson_classStatus?.visibility = View.GONE
                tv_lesson_storeSta?.visibility = View.VISIBLE
                tv_lesson_storeSta?.text = "已完成"
                cll_lesson_tot_or_btn?.visibility = View.GONE
                // Completed lessons switch the tag to white text on a grey background, while
                // statuses 2 and 3 use the yellow background.
                tv_lesson_storeSta?.setTextColor(resColor(R.color.white))
                tv_lesson_storeSta?.background = context.resources.getDrawable(R.drawable.shape_corner8_right_left_999999)
            }

            //其他
            else -> {
                tv_lesson_eliminateCourseWay?.visibility = View.GONE
                tv_lesson_classStatus2?.visibility = View.GONE
                tv_lesson_storeSta?.visibility = View.GONE
                // Unknown or null statuses hide the tag and the button container but leave the
                // button's own visibility as it was.
                cll_lesson_tot_or_btn?.visibility = View.GONE
            }
        }

        //展示取消
        if (b.isCanel == "1") {
            // Comes after the status switch, so isCanel overrides whatever the branch above set
            // for this view. For example, status 3 hides it, but isCanel "1" shows it again.
            tv_lesson_classStatus?.visibility = View.VISIBLE
        } else {
            tv_lesson_classStatus?.visibility = View.GONE
        }

        // Attached on every bind, whether or not the view is visible.
        tv_lesson_classStatus?.setOnClickListener {
            clickBtnCalaceLesson(b)
        }
    }

    /**
     * Empty hook; a subclass overrides it to handle a confirm tap on a status-3 row.
     */
    open fun clickBtnConfirmLesson(b: FmLessonBean?) {

    }

    /**
     * Empty hook; a subclass overrides it to handle a tap on the cancel view.
     */
    open fun clickBtnCalaceLesson(b: FmLessonBean?) {

    }

    override fun itemViewType(position: Int): Int {
        // Each row's flagEmpty value is used as its view type.
        return datas[position].flagEmpty
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {

    }

    override fun getItemCount(): Int {
        // Counts every entry in datas, including entries flagged by flagEmpty.
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        // Throws if called with a null context.
        return CSViewUtils.createEmptyView(context!!)
    }

    private fun setClubTxtColor(sTitle: String): SpannableString {
        // Returns the text with no spans applied.
        val spannableString = SpannableString(sTitle)
        return spannableString
    }
}
