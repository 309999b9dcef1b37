/*
 * A React Native module that answers map searches and current-location requests through callbacks.
 * The two search methods pass their text to YDPoiSearch and turn a successful PoiResult into JSON
 * with fastjson. currentLocation registers a listener on the location service cached in DataCache
 * and starts a 10-second timer. A location answers only while isGetLocation is false, and sets it.
 * The timer answers with an error only if no location has set the flag by then.
 */
package com.obtavex.newuser.map;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obtavex.newuser.DataCache;
import com.obtavex.newuser.map.poi.YDPoiSearch;
import com.obtavex.newuser.service.LocationCallback;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Exposed to JavaScript as "YDMapManager". Callbacks follow the (error, result) convention: on
 * success the error is null and the result is a JSON string; a failed search answers "查询失败".
 */
public class YDMapUtilsManager extends ReactContextBaseJavaModule {


    public YDMapUtilsManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "YDMapManager";
    }

    @ReactMethod
    public void aroundSearchWithText(String key, String latitude,String longitude,final Callback callback) {
        // Latitude and longitude arrive as text; Double.parseDouble throws NumberFormatException
        // on bad text before any search starts.
        YDPoiSearch.aroundSearchWithText(getCurrentActivity(), key, Double.parseDouble(latitude), Double.parseDouble(longitude), new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Any code other than CODE_AMAP_SUCCESS is a failure, answered with an empty
                // string in the result slot.
                if (i != AMapException.CODE_AMAP_SUCCESS) {
                    callback.invoke("查询失败", "");
                    return;
                }
                callback.invoke(null, JSON.toJSONString(YDPoiSearch.toYDPoiBean(poiResult)));
            }



            // A single-item result is answered as a failure too.
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                callback.invoke("查询失败", "");
            }
        });
    }

    @ReactMethod
    public void targetSearchWithText(String key, String areaCode,String latitude, final Callback callback) {
        // YDPoiSearch receives areaCode before key, and latitude still as text.
        YDPoiSearch.targetSearchWithText(getCurrentActivity(), areaCode, key, latitude, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i != AMapException.CODE_AMAP_SUCCESS) {
                    callback.invoke("查询失败", "");
                    return;
                }
                callback.invoke(null, JSON.toJSONString(YDPoiSearch.toYDPoiBean(poiResult)));
            }



            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                callback.invoke("查询失败", "");
            }
        });
    }


    /**
     * Shared by every currentLocation call; each call sets it back to false before waiting.
     */
    boolean isGetLocation = false;

    @ReactMethod
    public void currentLocation(final Callback callback) {
        Log.i("currentLocation", "currentLocation: " + DataCache.getInstance().locationService);
        if (DataCache.getInstance().locationService != null) {
            isGetLocation = false;
            // A new Timer per call, not cancelled on success; if it fires after a location has
            // arrived, the flag makes it do nothing.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isGetLocation) {
                        try {
                            Log.i("122223", "run: sdfasdfadfdfasdfadfsdfdsf");
                            // Any exception from this invoke is ignored.
                            callback.invoke("查询出错", "");
                        } catch (Exception e) {

                        }

                    }
                }
            }, 10000);
            // Registered under the name "currentLocation", the same name removed below once a
            // location is handled.
            DataCache.getInstance().locationService.addCallback("currentLocation", new LocationCallback() {
                @Override
                public void callback(AMapLocation aMapLocation) {
                    Log.i("callback", "aMapLocation: " + aMapLocation);
                    Log.i("callback", "isGetLocation: " + isGetLocation);
                    if (!isGetLocation) {
                        try {

                            Log.d("122223", "run: 111111111111111");
                            // Set before answering, so later fixes sent to this listener are
                            // ignored even if the answer below fails.
                            isGetLocation = true;
                            HashMap<String, String> item = new HashMap<>();
                            // Every value is sent as a string: areaCode and areaId both carry the
                            // ad code, areaName and shortName both the city, and coordinates go
                            // through concatenation, e.g. 30.25 becomes "30.25".
                            item.put("areaCode", aMapLocation.getAdCode());
                            item.put("areaId", aMapLocation.getAdCode());
                            item.put("latitude", aMapLocation.getLatitude() + "");
                            item.put("longitude", aMapLocation.getLongitude() + "");
                            item.put("areaName", aMapLocation.getCity());
                            item.put("shortName", aMapLocation.getCity());
                            item.put("address", aMapLocation.getAddress());
                            item.put("poiName", aMapLocation.getAoiName());
                            // A missing or empty ad code is answered as an error, even though
                            // coordinates are present.
                            if (null == aMapLocation.getAdCode() || aMapLocation.getAdCode().equals("")) {
                                Log.i("fefwfefwe", "查询出错");
                                callback.invoke("查询出错", "");
                            } else {
                                Log.i("fefwfefwe", "查询");
                                callback.invoke(null, JSON.toJSONString(item));
                            }
                            // Skipped when anything above throws, since the catch follows it.
                            DataCache.getInstance().locationService.removeCallback("currentLocation");

                        } catch (Exception e) {

                        }
                    }
                }
            });
        } else {
            Log.i("122223", "currentLocation: ");
            // With no location service cached, the error is answered at once.
            callback.invoke("查询出错", "");
        }
    }


}
