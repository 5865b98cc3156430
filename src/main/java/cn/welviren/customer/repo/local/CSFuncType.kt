/*
 * Enumerates function types, each with a display label and a flag. A combined type's flag equals
 * its parts ORed together, e.g. MEMBER_COACH is 1 | 2 = 3.
 */
package cn.welviren.customer.repo.local

enum class CSFuncType(val typeName: String, val typeFlag: Int) {
    MEMBER("\u4f1a\u7c4d\u4eba\u5458", 1), COACH("\u79c1\u6559\u4eba\u5458", 2),
    MEMBER_COACH("\u4f1a\u7c4d&\u79c1\u6559", 3), GROUP("\u56e2\u64cd\u6559\u7ec3", 4),
    MEMBER_GROUP("\u4f1a\u7c4d&\u56e2\u64cd", 5), COACH_GROUP("\u56e2\u64cd&\u79c1\u6559", 6),
    MEMBER_COACH_GROUP("\u4f1a\u7c4d&\u79c1\u6559&\u56e2\u64cd", 7),
    OTHER("\u5176\u4ed6\u5de5\u4f5c\u4eba\u5458", 8)
}
