/*
 * Models a store belonging to a club, parcelable and parsed by Gson, where the address also
 * accepts the alternate key "adress". Helper methods turn its fields into display text and put
 * that text onto a CSTextView. The status text and its background both branch on runStatus. The
 * holiday check and the distance formatting are handed to shared utilities.
 */
package cn.welviren.customer.bean.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcelable
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.setDrawables
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

@SuppressLint("ParcelCreator")
@Parcelize
data class ClubStoreBean(
        val emptyFlag: Int = 0,
        val clubId: Long = 0,
        val clubName: String? = "",
        val distance: Double? = 0.0,
        val runStatus: Int = 0,                 //1试运营，2正式运营
        val storeAvatar: String? = "",
        val storeId: Long = 0,
        val storeName: String = "",

        @SerializedName(value = "address", alternate = ["adress"])
        val address: String? = "",
        val holidayEndTime: String? = "",
        val holidayStartTime: String? = "",

        val memberId: String? = ""
) : Parcelable {


    /**
     * If clubName is null it becomes empty, so the result then starts with the separator, as in
     * "·StoreA".
     */
    fun storeClub(): String {
        return "${clubName ?: ""}·$storeName"
    }

    /**
     * The isDetail flag chooses between two layouts: the distance text with a grey location icon,
     * or the club name with a club icon and a different color.
     */
    fun setMiddle(tv: CSTextView, isDetail: Boolean) {
        if (isDetail) {
            tv.textColor = Color.parseColor("#FF999999")
            tv.text = distanceS
            tv.setDrawables(0, R.mipmap.icon_location_grey)
        } else {
            tv.text = clubName
            tv.setDrawables(0, R.mipmap.icon_club)
            tv.textColor = Color.parseColor("#FFBDB197")
        }
    }

    //营业状态
    fun setStoreStatus(tv: CSTextView) {
        tv.text = getOperatingStatus()
        tv.backgroundResource = getOperatingStatusBg()
    }

    /**
     * Values 1 and 2 take priority over any holiday, so the holiday label appears only for other
     * runStatus values. Otherwise the result is an empty string.
     */
    fun getOperatingStatus(): String {
        return when (runStatus) {
            1 -> {
                "试运营"
            }
            2 -> {
                "正式运营"
            }
            else -> {
                if (isNOnVocation())
                    "放假中"
                else
                    ""
            }
        }
    }

    /**
     * Only runStatus is checked here, so the holiday label and an empty status both get the grey
     * shape.
     */
    fun getOperatingStatusBg(): Int {
        return when (runStatus) {
            1 -> {
                R.drawable.shape_corner50_solid_s_b_33be75
            }
            2 -> {
                R.drawable.shape_corner50_solid_s_b_549aff
            }
            else -> {
                R.drawable.shape_corner50_solid_s_b_cecece
            }
        }
    }

    val distanceS: String get() {
        val goDistance: String
        // A null distance counts as 0 and shows "<100m". A value of 2500 passes "2.5" to the
        // formatter and gets "km". A value of 350 passes "350.0" and gets "m".
        val distanceD: Double = distance ?: 0.0
        when {
            distanceD < 100 -> {
                goDistance = "<100m"
            }
            distanceD >= 1000 -> {
                goDistance = "${CSSCharTool.getParseSinglePrice((distanceD / 1000).toString())}km"
            }
            else -> {
                goDistance = "${CSSCharTool.getParseSinglePrice(distanceD.toString())}m"
            }
        }
        return "距您$goDistance"
    }

    //是否放假中
    fun isNOnVocation(): Boolean {
        // Null holiday times become empty strings before the date utility is called.
        val start = holidayStartTime ?: ""
        val end = holidayEndTime ?: ""
        return CSDateUtils.isNowInner2Time(start, end)
    }

}
