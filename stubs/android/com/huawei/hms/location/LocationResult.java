// Stand-in for the HMS location result (com.huawei.hms.location.LocationResult).
package com.huawei.hms.location;

import java.util.List;

/**
 * Only the HWLocation list is kept; HMS also gives plain Location objects and the last fix.
 */
public class LocationResult {

    private final List<HWLocation> locations;

    public LocationResult(List<HWLocation> locations) {
        this.locations = locations;
    }

    public List<HWLocation> getHWLocationList() {
        return locations;
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
