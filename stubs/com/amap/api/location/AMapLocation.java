// Stand-in for AMap's location SDK (not AMap's code): a position fix with the address of the
// nearest place of stubs/amap-places.csv, empty where none is near.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String adCode = "";
    private String city = "";
    private String address = "";
    private String aoiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
