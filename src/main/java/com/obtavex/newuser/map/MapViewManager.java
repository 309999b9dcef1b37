/*
 * Creates a map with a location point and a locate button in its bottom-right corner, and
 * re-centres it when the region prop changes. createViewInstance adds the map before the button,
 * so each layout's first child is its map, which region and onDropViewInstance read back. The
 * React context and the layout are handed to startCameraChange. The exported event name
 * centerCoordinateChange reaches JavaScript as onMapCenterCoordinateChange.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.obtavex.newuser.R;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View manager for "YDMapView". It wraps the map and a locate button in a RelativeLayout.
 * myMyMapView refers to the most recently created instance; props, the locate button and drops act
 * on their own view's map, the RelativeLayout's first child.
 */
public class MapViewManager extends ViewGroupManager<RelativeLayout> {
    public static final String REACT_CLASS = "YDMapView";
    /**
     * The newest map; each createViewInstance call replaces it.
     */
    YDMapView myMyMapView;
    ReactContext myReactContext;
    Context context;
    /**
     * Layout of the newest view, also replaced on each creation.
     */
    RelativeLayout relativeLayout;
    /**
     * Re-centres the camera and keeps the current zoom. A null, unparsable or incomplete value
     * leaves the camera where it is.
     */
    @ReactProp(name = "region")
    public void region(RelativeLayout view, String station) {
        if (station == null) return;
        JSONObject obj = null;
        try {
            obj = new JSONObject(station);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        double latitude = 0;
        double longitude = 0;
        try {
            latitude = obj.getDouble("latitude");
            longitude = obj.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LatLng latlng = new LatLng(latitude, longitude);
        ((YDMapView) view.getChildAt(0)).getMap().moveCamera(CameraUpdateFactory.newLatLng(latlng));
    }

    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        myReactContext = reactContext;
        myMyMapView = new YDMapView(reactContext);
        // The map view's lifecycle starts before its map is configured; null means no saved state.
        myMyMapView.onCreate(null);


        // The transparent stroke and fill hide the accuracy circle. Location is enabled straight
        // away, and no custom icon is set, so the library's default point is shown.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);
        myMyMapView.getMap().setMyLocationEnabled(true);

        // Initial zoom is 15. region later moves only the centre, so this zoom holds until the
        // user changes it.
        myMyMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));


        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(myMyMapView);
        // Called only after the map is in the layout, with the layout it now belongs to.
        myMyMapView.startCameraChange(myReactContext,relativeLayout);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.map_back_userposition));
        // Centres the camera on this map's current location fix; before the first fix it does nothing.
        final YDMapView mapView = myMyMapView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Location myLocation = mapView.getMap().getMyLocation();
                if (myLocation == null) return;
                LatLng currGPSLatLng = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(currGPSLatLng));
            }
        });
        // The button is a 30 dp square, 10 dp from the right edge and 100 dp from the bottom. At
        // density 3.0, 30 dp becomes 30 × 3 + 0.5 = 90.5, cast to 90 px.
        RelativeLayout.LayoutParams mapPickerMarkerParams = new RelativeLayout.LayoutParams(dip2px(context,30), dip2px(context,30));
        mapPickerMarkerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mapPickerMarkerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapPickerMarkerParams.rightMargin = dip2px(context,10);
        mapPickerMarkerParams.bottomMargin = dip2px(context,100);
        imageView.setLayoutParams(mapPickerMarkerParams);
        relativeLayout.addView(imageView);

        return relativeLayout;
    }
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("centerCoordinateChange", MapBuilder.of("registrationName", "onMapCenterCoordinateChange"))
                .build();
    }
    @Override
    public String getName() {
        return REACT_CLASS;
    }
    /**
     * Rounds dp to the nearest whole pixel for non-negative values.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onDropViewInstance(RelativeLayout view) {
        // After the base cleanup, the map at index 0 is destroyed to end its lifecycle.
        super.onDropViewInstance(view);
        ((YDMapView) view.getChildAt(0)).onDestroy();
    }
    public void moveCameraToLocation (RelativeLayout view){
        onDropViewInstance(view);
    }
}
