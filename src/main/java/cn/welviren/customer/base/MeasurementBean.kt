/*
 * Body measurement display strings; "- -" stands in for missing values.
 */
package cn.welviren.customer.base

class MeasurementBean(
    var dateTime: String = "",
    var smm: String = "- -",
    var bfmPercent: String = "- -",
    var weight: String? = "- -",
    var bmi: String = "- -"
)
