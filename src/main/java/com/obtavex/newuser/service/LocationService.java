package com.obtavex.newuser.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Continuous location for the whole app: every fix goes to every registered callback. A callback
 * may remove itself, or add another, while it is called.
 */
public class LocationService implements AMapLocationListener {

    private static final long INTERVAL_MS = 2000;

    private final AMapLocationClient client;
    private final Map<String, LocationCallback> callbacks = new LinkedHashMap<>();

    public LocationService(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption().setInterval(INTERVAL_MS));
        client.setLocationListener(this);
    }

    public void start() {
        client.startLocation();
    }

    /** A callback added under a name already in use replaces the old one. */
    public synchronized void addCallback(String name, LocationCallback callback) {
        callbacks.put(name, callback);
    }

    public synchronized void removeCallback(String name) {
        callbacks.remove(name);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        ArrayList<LocationCallback> current;
        synchronized (this) {
            current = new ArrayList<>(callbacks.values());
        }
        for (LocationCallback callback : current) {
            callback.callback(aMapLocation);
        }
    }
}
