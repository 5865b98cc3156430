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
) {
    /** The label under another name; the data screens set it to 今日/本周/本月. */
    var tagName: String by this::dateStr

    /** The date key under another name. */
    var originDate: String by this::key2
}
