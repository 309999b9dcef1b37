// Stand-in for AMap's search SDK (not AMap's code): one place of a search result.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String adCode;
    private final String cityName;

    /**
     * Unlike AMap's PoiItem(id, point, title, snippet), this stub's constructor also sets adcode
     * and city.
     */
    public PoiItem(String title, String snippet, LatLonPoint point, String adCode, String cityName) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.adCode = adCode;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityName() {
        return cityName;
    }
}
