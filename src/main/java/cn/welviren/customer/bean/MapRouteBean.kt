package cn.welviren.customer.bean

import com.amap.api.maps2d.model.LatLng

/**
 * A destination for the map apps' route planning: its coordinates and address.
 */
class MapRouteBean(
    var lat: Double?,
    var lng: Double?,
    var addr: String?
) {
    constructor(latLng: LatLng, addr: String?) : this(latLng.latitude, latLng.longitude, addr)
}
