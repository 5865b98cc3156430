/*
 * Two fixed types, each pairing an integer code with a display label.
 */
package cn.welviren.customer.ui.home

enum class LsnType(val typeVal: Int, val typeName: String) {
    COACH(0, "私教"),
    SWIMCOACH(1, "泳教");
}
