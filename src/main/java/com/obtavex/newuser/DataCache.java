package com.obtavex.newuser;

import com.obtavex.newuser.service.LocationService;

/** App-wide objects, shared by the native modules. */
public class DataCache {

    private static final DataCache instance = new DataCache();

    /** Set and started by MainApplication. */
    public LocationService locationService;

    public static DataCache getInstance() {
        return instance;
    }
}
