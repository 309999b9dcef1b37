// Stand-in for AMap's location SDK (not AMap's code).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
