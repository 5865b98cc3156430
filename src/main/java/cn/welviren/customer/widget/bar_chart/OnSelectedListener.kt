package cn.welviren.customer.widget.bar_chart

/**
 * Told which bar of a [RoundBarChart] the user tapped.
 */
interface OnSelectedListener {
    fun onSelectedListener(index: Int, partModel: PartModel)
}
