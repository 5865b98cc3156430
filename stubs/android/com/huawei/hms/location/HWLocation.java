// Stand-in for the HMS location fix (com.huawei.hms.location.HWLocation): coordinates plus the
// address parts that reverse geocoding found (null where it found none).
package com.huawei.hms.location;

public class HWLocation {

    private final double latitude;
    private final double longitude;
    private final String county;
    private final String city;
    private final String street;

    public HWLocation(double latitude, double longitude, String county, String city, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.county = county;
        this.city = city;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCounty() {
        return county;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    @Override
    public String toString() {
        return "HWLocation(" + latitude + ", " + longitude + ", " + county + ", " + city + ", " + street + ")";
    }
}
