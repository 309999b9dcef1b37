/*
 * A TextureMapView that reports the place at its centre to JavaScript. After startCameraChange,
 * every finished camera move reverse-geocodes the new centre through Geocode. A successful result
 * is sent by sendCenterCoordinateChang as a centerCoordinateChange event, addressed to the given
 * RelativeLayout's id. Sending reads the context and view that startCameraChange stores, so it
 * works only after that call.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obtavex.newuser.map.coder.Geocode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class YDMapView extends TextureMapView {
    Callback onMapCenterCoordinateChangeCallback;
    ReactContext mReactContext;
    RelativeLayout myView;

    public YDMapView(Context context) {
        super(context);
    }

    public YDMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    /**
     * Calling again replaces the stored context, view and camera listener.
     */
    public void startCameraChange(ReactContext mReactContext,RelativeLayout myView) {
        this.mReactContext = mReactContext;
        this.myView = myView;
        getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The target is the centre of the finished camera position.
                Geocode.geocode(getContext(), cameraPosition.target.latitude, cameraPosition.target.longitude, new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        Log.i("onRegeocodeSearched", "onRegeocodeSearched: " + regeocodeResult);

                        // A failed lookup sends nothing.
                        if (i == AMapException.CODE_AMAP_SUCCESS) sendCenterCoordinateChang(regeocodeResult);

                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });


            }
        });
    }


    public void sendCenterCoordinateChang(RegeocodeResult result) {
        WritableMap params = Arguments.createMap();
        params.putString("areaCode", result.getRegeocodeAddress().getAdCode());
        params.putString("areaId", result.getRegeocodeAddress().getAdCode());
        params.putString("areaName", result.getRegeocodeAddress().getCity());
        params.putString("shortName", result.getRegeocodeAddress().getCity());
        // Coordinates come from the query point, the camera centre that was looked up, not from
        // the address, and are sent as strings.
        params.putString("latitude", result.getRegeocodeQuery().getPoint().getLatitude() + "");
        params.putString("longitude", result.getRegeocodeQuery().getPoint().getLongitude() + "");
        params.putString("address", result.getRegeocodeAddress().getFormatAddress());
        // Only the first nearby POI is used; with none nearby, poiName is empty.
        params.putString("poiName", result.getRegeocodeAddress().getPois().isEmpty() ? "" : result.getRegeocodeAddress().getPois().get(0).getTitle());
        Log.i("getId", "sendCenterCoordinateChang: "+myView.getId());
        // The event is delivered to the React view whose id myView carries.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(myView.getId(), "centerCoordinateChange", params);
    }






}
