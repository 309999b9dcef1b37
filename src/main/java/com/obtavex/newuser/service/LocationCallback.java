package com.obtavex.newuser.service;

import com.amap.api.location.AMapLocation;

/** Gets every location fix while registered with LocationService. */
public interface LocationCallback {
    void callback(AMapLocation aMapLocation);
}
