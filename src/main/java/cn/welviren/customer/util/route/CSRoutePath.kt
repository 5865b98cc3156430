/*
 * Constant route path strings, grouped by their first segment: /reserve for booking, /mine for the
 * member's own pages, /store/product for products, /data for training and body measurement data,
 * and /coin for the coin center. Detail paths nest under their parent path, as COACH_LESSON_DETAIL
 * sits under COACH_DETAIL, so a path's prefix shows the section it belongs to.
 */
package cn.welviren.customer.util.route

object CSRoutePath {

    // 约课预定
    const val RESERVE = "/reserve"
    // 预约团课
    const val RESERVE_GROUP_LESSON = "/reserve/grouplsn"
    // 我的页面
    const val MINE_LESSONS = "/mine/lesson"
    /**
     * MINE_REWARD, MINE_BADGES, MINE_ORDERS and MINE_ASSETS share the /mine prefix with
     * MINE_LESSONS and the later LEAVE path.
     */
    const val MINE_REWARD = "/mine/reward"
    const val MINE_BADGES = "/mine/badges"
    const val MINE_ORDERS = "/mine/orders"
    const val MINE_ASSETS = "/mine/assets"


    // 商品列表
    const val STORE_PRODUCT_LIST = "/store/product"
    // 私教
    const val COACH_DETAIL = "/store/product/coach"
    // 私教 课程
    const val COACH_LESSON_DETAIL = "/store/product/coach/lesson"

    // 游泳私教
    const val SWIMCOACH_DETAIL = "/store/product/swimcoach"
    // 游泳私教 课程
    const val SWIMCOACH_LESSON_DETAIL = "/store/product/swimcoach/lesson"

    // 团体课 课程
    const val GROUP_LESSON_DETAIL = "/store/product/grouplsn"
    // 课程包
    const val COURSE_PACK_DETAIL = "/store/product/coursepack"
    // 会员卡
    const val STORE_MEMBERSHIP_CARD_DETAIL = "/store/product/membercard"
    // 储值卡
    const val STORED_CARD_DETAIL = "/store/product/valuecard"
    // 衣物柜
    const val LOCKER_REGION = "/store/product/locker"



    // 请假
    const val LEAVE = "/mine/leave"



    // 训练数据
    const val EXERCISE_HISTORY = "/data/history"
    // 排行榜
    const val EXERCISE_RANK = "/data/rank"
    // 体测数据
    const val BODYMEASURE_HISTORY = "/data/bodymeasure/history"



    // 金币中心
    const val COIN_CENTER = "/coin/board"
    // 金币任务列表
    const val COIN_TASK_LIST = "/coin/task"
}
