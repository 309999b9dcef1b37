// Stand-in for AMap's routing server (not AMap's code): the distance from each origin to the
// destination is the great-circle metres, its time at RouteSearch's fixed city speed.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers without AMap's routing server, which measures real routes and can report errors; here
 * each query reports the success code, and each item's origin id is its 1-based index in the
 * origins list.
 */
public class DistanceSearch {
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        List<DistanceItem> items = new ArrayList<>();
        for (int i = 0; i < query.getOrigins().size(); i++) {
            float distance = PlaceTable.distance(query.getOrigins().get(i), query.getDestination());
            items.add(new DistanceItem(i + 1, distance, distance / RouteSearch.CITY_SPEED));
        }
        final DistanceResult result = new DistanceResult(query, items);
        PlaceTable.answer(() -> listener.onDistanceSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        /** Driving or straight-line: both are measured the same way here. */
        public void setType(int type) {
        }
    }

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }
}
