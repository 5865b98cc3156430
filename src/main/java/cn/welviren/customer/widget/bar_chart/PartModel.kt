package cn.welviren.customer.widget.bar_chart

/**
 * One bar of [RoundBarChart]: its height [value], the x-axis label [dateStr] and two keys the
 * callers keep with it (an index and a date).
 */
class PartModel(
    var value: Float,
    var dateStr: String,
    var key1: String,
    var key2: String = ""
)
