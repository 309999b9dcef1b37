// Stand-in for AMap's search SDK (not AMap's code): reverse geocoding from the places of
// stubs/amap-places.csv instead of AMap's servers.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The nearest place gives the address; the places within the query's radius are its pois. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = PlaceTable.near(query.getPoint(), -1).get(0);
        List<PoiItem> pois = PlaceTable.near(query.getPoint(), query.radius);
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(nearest, pois));
        PlaceTable.answer(() -> listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int errorCode);

        void onGeocodeSearched(GeocodeResult result, int errorCode);
    }
}
