// Stand-in for AMap's search SDK (not AMap's code): searches the places of stubs/amap-places.csv
// instead of AMap's servers.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name holds the keyword: within the bound, nearest first, or else in the query's
     * city, given by name or by an adcode of the province, city or district (110000, 110100, 110101).
     */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        List<PoiItem> candidates = bound != null
                ? PlaceTable.near(bound.center, bound.radius) : PlaceTable.all();
        for (PoiItem item : candidates) {
            boolean inCity = bound != null || query.city.isEmpty() || query.city.equals(item.getCityName())
                    || (query.city.matches("\\d+") && item.getAdCode().startsWith(query.city.replaceAll("0+$", "")));
            if (inCity && item.getTitle().contains(query.keyword)) {
                found.add(item);
            }
        }
        final PoiResult result = new PoiResult(found);
        PlaceTable.answer(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public static class Query {
        final String keyword;
        final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }
}
