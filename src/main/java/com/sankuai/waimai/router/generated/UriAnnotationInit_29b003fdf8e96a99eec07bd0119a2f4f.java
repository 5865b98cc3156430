/*
 * Registers fixed in-app route paths with a UriAnnotationHandler, each pointing at an activity
 * class given by its fully qualified name as a string. init(handler) only writes into the handler
 * it is given and keeps no state of its own. The companion ServiceInit class in the service
 * package registers this class with ServiceLoader so it can be found as an IUriAnnotationInit.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_29b003fdf8e96a99eec07bd0119a2f4f implements IUriAnnotationInit {

    /**
     * All 23 calls pass the same two empty leading strings and false, and vary only the path and
     * the target class. Targets are plain strings, so a renamed or moved activity still compiles
     * and is not caught at compile time.
     */
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/data/bodymeasure/history", "cn.welviren.customer.ui.data.bm.MemberBodyMeasureRecordActivity", false);
        handler.register("", "", "/data/rank", "cn.welviren.customer.ui.data.ranking.UserDataRanKingActivity", false);
        handler.register("", "", "/data/history", "cn.welviren.customer.ui.data.sport_history.UserDataSportHistoryActivity", false);
        handler.register("", "", "/reserve", "cn.welviren.customer.ui.home.MainAppointCurseActivity", false);
        handler.register("", "", "/store/product/membercard", "cn.welviren.customer.ui.home.MainBMembershipDetailActivity", false);
        // /store/product and the longer paths under it below are separate registrations, each with
        // its own target class.
        handler.register("", "", "/store/product", "cn.welviren.customer.ui.home.MainBuyActivity", false);
        handler.register("", "", "/store/product/coach", "cn.welviren.customer.ui.home.MainCoachDetailActivity", false);
        // The coach and swimcoach paths share MainCoachDetailActivity, so that activity is reached
        // from two paths. The same holds for the two lesson paths on the next two lines.
        handler.register("", "", "/store/product/swimcoach", "cn.welviren.customer.ui.home.MainCoachDetailActivity", false);
        handler.register("", "", "/store/product/coach/lesson", "cn.welviren.customer.ui.home.MainCoachLessonDetailActivity", false);
        handler.register("", "", "/store/product/swimcoach/lesson", "cn.welviren.customer.ui.home.MainCoachLessonDetailActivity", false);
        handler.register("", "", "/coin/board", "cn.welviren.customer.ui.home.MainCoinCenterActivity", false);
        handler.register("", "", "/coin/task", "cn.welviren.customer.ui.home.MainCoinListActivity", false);
        handler.register("", "", "/mine/leave", "cn.welviren.customer.ui.home.MainLeaveActivity", false);
        handler.register("", "", "/store/product/grouplsn", "cn.welviren.customer.ui.home.MainLGroupDetailActivity", false);
        handler.register("", "", "/reserve/grouplsn", "cn.welviren.customer.ui.home.MainLGroupListActivity", false);
        handler.register("", "", "/store/product/locker", "cn.welviren.customer.ui.home.other.MainLockerListActivity", false);
        handler.register("", "", "/store/product/coursepack", "cn.welviren.customer.ui.home.packlsn.PackLsnDetailActivity", false);
        handler.register("", "", "/store/product/valuecard", "cn.welviren.customer.ui.home.storedcard.StoredCardProductDetailActivity", false);
        handler.register("", "", "/mine/badges", "cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity", false);
        handler.register("", "", "/mine/reward", "cn.welviren.customer.ui.mine.medal.prize.MyMainPrizeListActivity", false);
        handler.register("", "", "/mine/assets", "cn.welviren.customer.ui.mine.MineAssetsBoardActivity", false); //我的资产
        handler.register("", "", "/mine/lesson", "cn.welviren.customer.ui.mine.my_class.MyLessonSortListActivity", false);
        handler.register("", "", "/mine/orders", "cn.welviren.customer.ui.mine.order.MyMainOrderListActivity", false); //我的购买
    }
}
