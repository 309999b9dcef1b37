package com.obtavex.newuser.map.coder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

/** Reverse geocoding of the map centre. */
public class Geocode {

    /** Places within this many metres of the point are its pois. */
    static final float POI_RADIUS = 1000;

    public static void geocode(Context context, double latitude, double longitude,
                               GeocodeSearch.OnGeocodeSearchListener listener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), POI_RADIUS));
    }
}
