/*
 * Binds each ExerciseListBean to a row showing a coach avatar, name and start time plus two stats.
 * The bean's calorie field is displayed as a class count and its duration field as cumulative fat
 * burned in grams, both as raw strings. Each stat is a "value\nlabel" SpannableString whose value,
 * up to the newline, gets a 24sp GzSpanTypeface in the fm_user_data_home_values font.
 */
package cn.welviren.customer.ui.data.sport_history

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.bean.data.ExerciseListBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CsAvatarView

class UserFmTuankeDataAdapter(c: Context, val type: Int, val datas: ArrayList<ExerciseListBean>) :
        UnicoRecyListEmptyAdapter<ExerciseListBean>(c, datas, R.layout.item_fm_user_data_history_tuanke_list) {

    override fun itemViewType(position: Int): Int {
        // Beans without an emptyFlag report view type -1.
        return datas[position].emptyFlag ?: -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun convert(holder: UnicoViewsHolder?, item: ExerciseListBean?, position: Int, payloads: MutableList<Any>?) {


        val tvCoachName = holder?.getView(R.id.fm_user_data_coach_name) as TextView?
        val tvTcTime = holder?.getView(R.id.tv_ueser_data_coach_time) as TextView?
        val tvxiaohao = holder?.getView(R.id.fm_user_data_xiaohao) as TextView?
        val tvTime = holder?.getView(R.id.fm_user_data_time) as TextView?

        val coachAvatar = holder?.getView(R.id.fm_user_data_coach_avatar) as CsAvatarView?

        coachAvatar?.visibility = View.VISIBLE
        // The avatar is set visible on every bind; nickName and startTime go in as plain text.
        coachAvatar?.setImage(item?.avatar)
        tvCoachName?.text = item?.nickName
        tvTcTime?.text = item?.startTime

        // The calorie field is shown under the label number of classes, with an empty string
        // replaced by 0.
        val tempCaloriesText = if (item?.calorie.equals("")) "0" else item?.calorie
        val tempCalorieTv = "${tempCaloriesText}\n上课次数(次)"
        val tvCalories = SpannableString(tempCalorieTv)
        val caloriesFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val caloriesSize = ViewUtils.sp2px(context, 24f)
        val caloriesTypeface = GzSpanTypeface("", caloriesFont, caloriesSize, resColor(R.color.black_0c0c0c))
        tvCalories.setSpan(caloriesTypeface, 0, tempCalorieTv.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvxiaohao?.text = (tvCalories)

        // Duration is not parsed or formatted here, so any string is shown as it is, under the
        // label cumulative fat burned (grams).
        val tempSportTimeVale = if (item?.duration == "") "0" else item?.duration
        val tempSportTime = "$tempSportTimeVale\n累计燃脂(克)"
        val tvSportTimeValue = SpannableString(tempSportTime)
        val sportTimeFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val sportTimeSize = ViewUtils.sp2px(context, 24f)
        val sportTimeTypeface = GzSpanTypeface("", sportTimeFont, sportTimeSize, resColor(R.color.black_0c0c0c))
        tvSportTimeValue.setSpan(sportTimeTypeface, 0, tempSportTime.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvTime?.setText(tvSportTimeValue)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: ExerciseListBean?, position: Int) {

    }

    override fun emptyView(context: Context?): FrameLayout {
        // Builds the empty-state frame with the sport overview placeholder image and an exercise
        // reminder tip; context must be non-null.
        return CSViewUtils.createEmptyViewNotBgColor(c = context!!, emptyResId = R.mipmap.icon_place_holder_sport_overview_empty_ss, emptyTip = "有点懒哦，该运动啦~")
    }

}
