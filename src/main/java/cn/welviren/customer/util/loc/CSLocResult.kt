/*
 * Holds one location fix as coordinates and address parts, each nullable and defaulting to zero or
 * empty.
 */
package cn.welviren.customer.util.loc

data class CSLocResult(
    var lat: Double? = 0.0,
    var lnt: Double? = 0.0,
    var addr: String? = "",
    var country: String? = "",
    var province: String? = "",
    var city: String? = "",
    var cityCode: String? = "",
    var district: String? = "",
    var adCode: String? = "",
    var street: String? = ""
);
