/*
 * Holds the per-category counts and item lists of a member's assets; isEmpty decides emptiness
 * from the lists alone, never from the count or amount fields.
 */
package cn.welviren.customer.bean.mine

import cn.welviren.customer.bean.MinePacklsnListBean
import cn.welviren.customer.bean.MineStoredcardListBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.bean.home.MineLessonListBean

/**
 * Counts default to 0, amounts to 0.0 and lists to null, so a bean built with no arguments reports
 * empty.
 */
data class MineAssetsBoardWrapperBean (
        var memCardNum:Int? = 0,
        var courseNum:Int? = 0,
        var swimingNum:Int? = 0,
        var valueCardTotalBalance:Double? = 0.0,
        var lockerDays:Int? = 0,
        var showerNum:Int? = 0,
        var coursePackageNum:Int? = 0,
        var depositTotalAmount:Double? = 0.0,
        var memCardList:List<MembershipCardBean>? = null,
        var courseList:List<MineLessonListBean>? = null,
        var swimingList:List<MineLessonListBean>? = null,
        var valueCardList:List<MineStoredcardListBean>? = null,
        var coursePackageList:List<MinePacklsnListBean>? = null,
        var showerList:List<LessonUseBean>? = null,
        var lockerList:List<MineLockerListBean>? = null,
        var depositList:List<MineDepositListBean>? = null
){

    //资产总数为空
    fun isEmpty():Boolean{
        // True only when all eight lists are null or empty; for example, memCardNum = 3 with
        // memCardList null still gives true, while one non-empty list gives false.
        return memCardList.isNullOrEmpty()
                && courseList.isNullOrEmpty()
                && swimingList.isNullOrEmpty()
                && valueCardList.isNullOrEmpty()
                && coursePackageList.isNullOrEmpty()
                && showerList.isNullOrEmpty()
                && lockerList.isNullOrEmpty()
                && depositList.isNullOrEmpty()
    }

}
