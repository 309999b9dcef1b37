package com.obtavex.newuser.map.poi;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The place searches behind YDMapManager. */
public class YDPoiSearch {

    /** How far around the point aroundSearchWithText looks, in metres. */
    static final int AROUND_RADIUS = 5000;

    /** Places matching key within AROUND_RADIUS of the point. */
    public static void aroundSearchWithText(Context context, String key, double latitude, double longitude,
                                            PoiSearch.OnPoiSearchListener listener) {
        PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(key, "", ""));
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), AROUND_RADIUS));
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /** Places matching key in the city areaCode; latitude does not narrow the search. */
    public static void targetSearchWithText(Context context, String areaCode, String key, String latitude,
                                            PoiSearch.OnPoiSearchListener listener) {
        PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(key, "", areaCode));
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * One map a place, with the keys of currentLocation and the centerCoordinateChange event.
     */
    public static List<HashMap<String, String>> toYDPoiBean(PoiResult poiResult) {
        List<HashMap<String, String>> beans = new ArrayList<>();
        for (PoiItem poi : poiResult.getPois()) {
            HashMap<String, String> item = new HashMap<>();
            item.put("areaCode", poi.getAdCode());
            item.put("areaId", poi.getAdCode());
            item.put("areaName", poi.getCityName());
            item.put("shortName", poi.getCityName());
            item.put("latitude", poi.getLatLonPoint().getLatitude() + "");
            item.put("longitude", poi.getLatLonPoint().getLongitude() + "");
            item.put("address", poi.getSnippet());
            item.put("poiName", poi.getTitle());
            beans.add(item);
        }
        return beans;
    }
}
