// Stand-in for AMap's search SDK (not AMap's code): the address of a reverse-geocoded point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final PoiItem nearest;
    private final List<PoiItem> pois;

    RegeocodeAddress(PoiItem nearest, List<PoiItem> pois) {
        this.nearest = nearest;
        this.pois = pois;
    }

    public String getAdCode() {
        return nearest.getAdCode();
    }

    public String getCity() {
        return nearest.getCityName();
    }

    public String getFormatAddress() {
        return nearest.getSnippet();
    }

    /** The places near the point, nearest first. */
    public List<PoiItem> getPois() {
        return pois;
    }
}
