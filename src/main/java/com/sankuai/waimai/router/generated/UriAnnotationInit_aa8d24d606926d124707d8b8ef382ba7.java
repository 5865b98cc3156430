/*
 * Fills a UriAnnotationHandler with a fixed route table in which each call pairs a path with the
 * fully qualified name of an Activity class, given as a string, so those classes are named rather
 * than imported. The caller of init supplies the handler. The companion ServiceInit class lists
 * this class with ServiceLoader under IUriAnnotationInit so it can be found and run.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_aa8d24d606926d124707d8b8ef382ba7 implements IUriAnnotationInit {
    /**
     * Makes 23 register calls in a fixed order, each with empty first and second arguments and
     * false as the last argument; calling init again repeats every call on the handler passed in.
     */
    public void init(final UriAnnotationHandler handler) {
        handler.register("", "", "/store/product/coach", "cn.welviren.customer.ui.home.MainCoachDetailActivity", false);
        // This path and the coach path above point at the same Activity, so that one screen is
        // reachable from both product routes.
        handler.register("", "", "/store/product/swimcoach", "cn.welviren.customer.ui.home.MainCoachDetailActivity", false);
        handler.register("", "", "/mine/leave", "cn.welviren.customer.ui.home.MainLeaveActivity", false);
        handler.register("", "", "/reserve/grouplsn", "cn.welviren.customer.ui.home.MainLGroupListActivity", false);
        // The bare /store/product path gets its own target, separate from the longer
        // /store/product/... paths registered around it.
        handler.register("", "", "/store/product", "cn.welviren.customer.ui.home.MainBuyActivity", false);
        handler.register("", "", "/store/product/valuecard", "cn.welviren.customer.ui.home.storedcard.StoredCardProductDetailActivity", false);
        handler.register("", "", "/store/product/locker", "cn.welviren.customer.ui.home.other.MainLockerListActivity", false);
        handler.register("", "", "/coin/board", "cn.welviren.customer.ui.home.MainCoinCenterActivity", false);
        handler.register("", "", "/coin/task", "cn.welviren.customer.ui.home.MainCoinListActivity", false);
        handler.register("", "", "/reserve", "cn.welviren.customer.ui.home.MainAppointCurseActivity", false);
        handler.register("", "", "/store/product/coach/lesson", "cn.welviren.customer.ui.home.MainCoachLessonDetailActivity", false);
        // Like the coach and swimcoach pair above, both lesson paths share one Activity.
        handler.register("", "", "/store/product/swimcoach/lesson", "cn.welviren.customer.ui.home.MainCoachLessonDetailActivity", false);
        handler.register("", "", "/store/product/grouplsn", "cn.welviren.customer.ui.home.MainLGroupDetailActivity", false);
        handler.register("", "", "/store/product/coursepack", "cn.welviren.customer.ui.home.packlsn.PackLsnDetailActivity", false);
        handler.register("", "", "/store/product/membercard", "cn.welviren.customer.ui.home.MainBMembershipDetailActivity", false);
        handler.register("", "", "/mine/orders", "cn.welviren.customer.ui.mine.order.MyMainOrderListActivity", false);
        handler.register("", "", "/mine/assets", "cn.welviren.customer.ui.mine.MineAssetsBoardActivity", false);
        handler.register("", "", "/mine/reward", "cn.welviren.customer.ui.mine.medal.prize.MyMainPrizeListActivity", false);
        handler.register("", "", "/mine/badges", "cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity", false);
        handler.register("", "", "/mine/lesson", "cn.welviren.customer.ui.mine.my_class.MyLessonSortListActivity", false);
        handler.register("", "", "/data/rank", "cn.welviren.customer.ui.data.ranking.UserDataRanKingActivity", false);
        handler.register("", "", "/data/bodymeasure/history", "cn.welviren.customer.ui.data.bm.MemberBodyMeasureRecordActivity", false);
        handler.register("", "", "/data/history", "cn.welviren.customer.ui.data.sport_history.UserDataSportHistoryActivity", false);
    }
}
