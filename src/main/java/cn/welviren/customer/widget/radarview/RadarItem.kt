package cn.welviren.customer.widget.radarview

/**
 * One axis of a [RadarView]: its [label], the value text shown under the label and the [value]
 * (0..1 of the axis length).
 */
class RadarItem(var label: String, var valueText: String, var value: Float)
