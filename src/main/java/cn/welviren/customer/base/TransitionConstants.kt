/*
 * Groups enums that tag which screen a navigation came from and which daily follow-up filter is
 * picked. Each constant pairs its name with either a string code, or an integer code plus a
 * display label. The two origin enums give the same string codes to their matching entries.
 */
package cn.welviren.customer.base

object TransitionConstants {
    /**
     * 会籍，私教会员修改会籍/教练跳转标识
     */
    enum class CoachSelectorOrigin(val originType: String) {
        /**
         * These three codes also appear in SearchOrigin, so an originType read from either enum
         * matches an entry in the other.
         */
        MSHIP_MBER_MANAGE("mshipmbermger"),
        COACH_MEMBER("coachmber"),
        TOGGLE_SALER_SELLER("toggleseller")
    }

    /**
     * 搜索结果页，从该页之后的页面跳转回搜索页时的标识
     */
    enum class SearchOrigin(val originType: String) {
        MSHIP_MBER_MANAGE("mshipmbermger"),
        COACH_MEMBER("coachmber"),
        MSHIP_MBER_MANAGE_FILTER("mmmfilter"),          /*会籍*/
        COACH_MEMBER_UPDATE("mmmfilterupdate"),         /*私教*/
        APPROVAL_MEMBER_FILTER("approvalfilter"),       /*审批*/
        TOGGLE_SALER_SELLER("toggleseller"),            /*销售转换*/
    }

    /**
     * 会籍会员每日跟进安排筛选类型
     */
    enum class FollowUpPersonFilterM(val type: Int, val typeName: String) {
        /**
         * Types run 0 to 8 in declaration order. FollowUpPersonFilterC reuses 0 to 5 for different
         * filters, so a type number alone does not tell which filter is meant.
         */
        PLAN_TOADY(0, "计划今天跟进"),
        MAYBE(1, "潜在会员"),
        NOT_FOLLOW_IN30(2, "30天未跟进"),
        MSHIP_WLL_EXPIRE_IN30(3, "近30天会籍即将失效"),
        TIMES_MSHIP_LESS12(4, "次卡剩余小于12次"),
        BIRTHDAY_IN7(5, "近7天生日"),
        NOT_INSTORE_IN15(6, "15天内未进店"),
        MSHIP_EXPIRED_IN15(7, "会籍过期近15天"),
        EXPIRED_HAS_LESSON(8, "存在剩余私教"),
    }

    /**
     * 私教会员每日跟进安排筛选类型
     */
    enum class FollowUpPersonFilterC(val type: Int, val typeName: String) {
        PLAN_TOADY(0, "计划今天跟进"),
        NEED_FOLLOW(1, "待跟进会员"),
        LESSON_WLL_EXPIRE_IN30(2, "近30天课程即将过期"),
        LESSON_LESS5(3, "课程剩余少于5节"),
        NOT_IN_LESSON(4, "15天未消课"),
        LESSON_EXIPRED_IN15(5, "课程失效近15天"),
    }

}
