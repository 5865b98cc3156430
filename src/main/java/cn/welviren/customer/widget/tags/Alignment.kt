package cn.welviren.customer.widget.tags

/** How [FlowLayoutManager] places the items of each row. */
enum class Alignment { LEFT, CENTER, RIGHT }
