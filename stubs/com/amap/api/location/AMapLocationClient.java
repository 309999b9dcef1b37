// Stand-in for AMap's location SDK and the phone's positioning (not AMap's code): passes the
// Android LocationManager's GPS and network fixes on as AMapLocation, with the adcode, city,
// address and area name of the nearest place of stubs/amap-places.csv within NEAR metres.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class AMapLocationClient implements LocationListener {
    static final double NEAR = 1000;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Without the location permission no fix comes, as on a phone. */
    public void startLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, option.interval, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider
            }
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        List<PoiItem> near = PlaceTable.near(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), NEAR);
        if (!near.isEmpty()) {
            PoiItem place = near.get(0);
            location.setAdCode(place.getAdCode());
            location.setCity(place.getCityName());
            location.setAddress(place.getSnippet());
            location.setAoiName(place.getTitle());
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
