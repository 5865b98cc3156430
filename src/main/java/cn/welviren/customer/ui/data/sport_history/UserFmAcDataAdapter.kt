/*
 * Binds each ExerciseListBean of a sport history list to one row, filling six text views with
 * calories, distance, duration, average pace, average speed and exercise time. Every stat except
 * exercise time is laid out as "value\nlabel" in a SpannableString whose value part alone gets a
 * GzSpanTypeface in the fm_user_data_home_values font at 24sp and colour black_0c0c0c. An empty
 * string in the bean becomes a zero before any parsing or formatting. The same datas list is
 * handed to the base adapter and read here for the item count and view types.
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
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

import java.math.RoundingMode

class UserFmAcDataAdapter(c: Context, val datas: ArrayList<ExerciseListBean>) :
        UnicoRecyListEmptyAdapter<ExerciseListBean>(c, datas, R.layout.item_fm_user_data_history_youyang_list) {

    override fun itemViewType(position: Int): Int {
        // The view type is the bean's emptyFlag, and a bean with no flag reports -1.
        return datas[position].emptyFlag ?: -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }


    override fun convert(holder: UnicoViewsHolder?, item: ExerciseListBean?, position: Int, payloads: MutableList<Any>?) {
        // Variable names do not match what each view shows: tvMeter receives the calorie text,
        // tvCalorie the distance, tvVBarCurrValue the pace, tvVBarMidValue the speed and
        // tvVBarMaxValue the exercise time.
        val tvMeter = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_consome) as TextView?
        val tvCalorie = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_licheng) as TextView?
        val tvSportTime = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_sport_time) as TextView?
        val tvVBarMaxValue = holder?.getView(R.id.tv_ueser_data_histo_time) as TextView?
        val tvVBarCurrValue = holder?.getView(R.id.tv_fm_user_data_peisu) as TextView?
        val tvVBarMidValue = holder?.getView(R.id.tv_fm_user_data_sudu) as TextView?


        //消耗
        val tempCaloriesText = if (item?.calorie.equals("")) "0" else item?.calorie
        val tempCalorieTv = "${tempCaloriesText}\n消耗"
        val tvCalories = SpannableString(tempCalorieTv)
        val caloriesFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val caloriesSize = ViewUtils.sp2px(context, 24f)
        val caloriesTypeface = GzSpanTypeface("", caloriesFont, caloriesSize, resColor(R.color.black_0c0c0c))
        // The span runs from 0 to the newline, so only the value is enlarged and the label keeps
        // the TextView's own style; for "320\n消耗" indexOf gives 3 and the span covers "320".
        tvCalories.setSpan(caloriesTypeface, 0, tempCalorieTv.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvMeter?.setText(tvCalories)

        //总里程(公里)
        val tempMeterValue =
                if (item?.distance == "") "0"
                else CSSysUtil.formatNum((item?.distance?.toDouble() ?: 0.0) / 1000.0, 2, false, false, RoundingMode.FLOOR)
        // The distance is divided by 1000 before CSSysUtil.formatNum formats it with
        // RoundingMode.FLOOR, so 12345 gives 12.345, which is not rounded up; the label reads
        // total distance in kilometres.
        val tempMeterTv = "$tempMeterValue\n总里程(公里)"
        val tvMeterValue = SpannableString(tempMeterTv)
        val meterValueFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val meterValueSize = ViewUtils.sp2px(context, 24f)
        val meterValueTypeface = GzSpanTypeface("", meterValueFont, meterValueSize, resColor(R.color.black_0c0c0c))
        tvMeterValue.setSpan(meterValueTypeface, 0, tempMeterTv.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvCalorie?.setText(tvMeterValue)

        // A non-empty duration is parsed with toLong and passed to
        // CSSCharTool.formatSecondInDataDetail; a non-numeric duration throws
        // NumberFormatException during binding.
        val tempSportTimeVale =
                if (item?.duration == "") "0"
                else CSSCharTool.formatSecondInDataDetail(item?.duration?.toLong()!!)
        val tempSportTime = "$tempSportTimeVale\n运动时长"
        //运动时长
        val tvSportTimeValue = SpannableString(tempSportTime)
        val sportTimeFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val sportTimeSize = ViewUtils.sp2px(context, 24f)
        val sportTimeTypeface = GzSpanTypeface("", sportTimeFont, sportTimeSize, resColor(R.color.black_0c0c0c))
        tvSportTimeValue.setSpan(sportTimeTypeface, 0, tempSportTime.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvSportTime?.setText(tvSportTimeValue)


        // An empty pace is shown as the literal 0′00″; otherwise the pace is parsed with toInt and
        // formatted by CSSCharTool.paceTime, under the label average pace in minutes per
        // kilometre.
        val tempPeisuValue = if (item?.pace == "") {
            "0′00″"
        } else {
            CSSCharTool.paceTime(item?.pace?.toInt()!!)
        }
        val tempPeisu = "$tempPeisuValue\n平均配速(分钟/公里)"
        //平均配速
        val tvPeisuValue = SpannableString(tempPeisu)
        val sportPeisuFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val sportPeisuSize = ViewUtils.sp2px(context, 24f)
        val sportPeisuTypeface = GzSpanTypeface("", sportPeisuFont, sportPeisuSize, resColor(R.color.black_0c0c0c))
        tvPeisuValue.setSpan(sportPeisuTypeface, 0, tempPeisu.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvVBarCurrValue?.setText(tvPeisuValue)

        //平均速度
        val tempSpeedValue = if (item?.speed == "") {
            "0"
        } else {
            // Speed is shown exactly as the bean holds it, with no parsing or rounding.
            item?.speed
        }
        val tempSpeed = "$tempSpeedValue\n平均速度(公里/小时)"
        val tvSpeedValue = SpannableString(tempSpeed)
        val sportSpeedFont = ResourcesCompat.getFont(context, R.font.fm_user_data_home_values)
        val sportSpeedSize = ViewUtils.sp2px(context, 24f)
        val sportSpeedTypeface = GzSpanTypeface("", sportSpeedFont, sportSpeedSize, resColor(R.color.black_0c0c0c))
        tvSpeedValue.setSpan(sportSpeedTypeface, 0, tempSpeed.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvVBarMidValue?.setText(tvSpeedValue)


        // exerciseTime goes in as plain text without a span, so it keeps the view's default font
        // and size.
        tvVBarMaxValue?.setText(item?.exerciseTime)

    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: ExerciseListBean?, position: Int) {

    }

    override fun emptyView(context: Context?): FrameLayout {
        // The empty state is a frame with the sport overview placeholder image and a tip urging
        // the user to exercise; context must be non-null or the !! throws.
        return CSViewUtils.createEmptyViewNotBgColor(c = context!!, emptyResId = R.mipmap.icon_place_holder_sport_overview_empty_ss, emptyTip = "有点懒哦，该运动啦~")
    }
}
