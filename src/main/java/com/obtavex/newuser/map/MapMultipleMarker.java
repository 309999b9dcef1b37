/*
 * Backs a React Native map view that shows start and end station markers, cars moving along paths,
 * a location point and a centre pin whose address is reported back to JavaScript. Each React prop
 * setter parses a JSON string and adds, replaces or clears AMap markers. createViewInstance
 * configures the map and stores the newest view, its map and its context in fields that the
 * setters, the location callback and the camera listener all share. When the camera stops, the
 * centre is reverse-geocoded and a centerCoordinateChange event goes to the newest view. The
 * centre pin is created on the first stop and made to jump on later ones. Location fixes are
 * cached so the locate actions can re-centre the camera.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obtavex.newuser.R;
import com.obtavex.newuser.map.coder.Geocode;
import com.obtavex.newuser.utils.MapStyle;
import com.obtavex.newuser.utils.YDUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One manager instance serves every view it creates, so fields such as startMarker and endMarker
 * hold only the latest marker across all of those views.
 */
public class MapMultipleMarker extends ViewGroupManager<YDMapMultipleMarkerView> implements AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener {
    public static final String REACT_CLASS = "YDMapMultipleMarker";
    private AMap aMap;
    Marker startMarker = null;
    Marker endMarker = null;
    Marker driverMarker = null;
    Marker dingMarker = null;
    Marker screenMarker = null;
    /**
     * Every SmoothMoveMarker created by initMoveMarker is kept here so addDriverMarker can destroy
     * them all before drawing new paths.
     */
    List<SmoothMoveMarker> carMarkers = new ArrayList<>();
    /**
     * Set in createViewInstance and used to inflate every marker layout, so the marker setters
     * need a view to have been created first.
     */
    Context context;
    /**
     * Renders a view that is never attached to a window into a bitmap for use as a marker icon.
     * Measuring with UNSPECIFIED lets it take its natural size, layout places it at the origin,
     * and the drawing cache built from that layout is returned.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    /**
     * Replaces the start-station marker, so at most one start marker is on the map at a time. A
     * null or unparsable value leaves the marker as it is.
     */
    @ReactProp(name = "addStartStationMarker")
    public void addStartStationMarker(final YDMapMultipleMarkerView view, String station) {
        if (station == null) return;
        JSONObject startJsonobj = null;
        try {
            startJsonobj = new JSONObject(station);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        double startLatitude = 0;
        double startLongitude = 0;
        try {
            startLatitude = startJsonobj.getDouble("latitude");
            startLongitude = startJsonobj.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng startLatlng = new LatLng(startLatitude,startLongitude);
        MarkerOptions startMarkerOption = new MarkerOptions();
        startMarkerOption.position(startLatlng);
        View markerView = View.inflate(context, R.layout.station_marker_start, null);
        startMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(markerView)));
        if(startMarker != null){startMarker.remove();}
        startMarker = view.getMapView().getMap().addMarker(startMarkerOption);

    }
    /**
     * Clears every existing car first, so a null value removes all cars. The string should be an
     * object whose coordArr holds one array of {latitude, longitude} points per car, and each
     * inner array becomes one moving marker through initMoveMarker. A JSON error ends the loop,
     * and cars started before it stay on the map.
     */
    @ReactProp(name = "addDriverMarker")
    public void addDriverMarker(final YDMapMultipleMarkerView view, String carCoord) {
        if(carMarkers.size()>0) {
            for (int i = 0;i<carMarkers.size();i++) {
                 carMarkers.get(i).destroy();
            }
        }
        carMarkers.clear();
        if (carCoord == null) return;

        try {
           JSONArray coordArr = new JSONObject(carCoord).getJSONArray("coordArr");
            for (int i = 0; i < coordArr.length(); i++) {
                initMoveMarker((JSONArray)coordArr.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Replaces the end-station marker, so at most one end marker exists. A null or unparsable
     * value leaves the marker as it is.
     */
    @ReactProp(name = "addEndStationMarker")
    public void addEndStationMarker(final YDMapMultipleMarkerView view, String endStation) {
        if (endStation == null) return;
        JSONObject endJsonobj = null;
        try {
            endJsonobj = new JSONObject(endStation);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        double endlatitude = 0;
        double endlongitude = 0;
        try {
            endlatitude = endJsonobj.getDouble("latitude");
            endlongitude = endJsonobj.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng currentGPSLatLng = new LatLng(endlatitude,endlongitude);
        View markerView = View.inflate(context, R.layout.station_marker_end, null);
        Bitmap markerBitmap = convertViewToBitmap(markerView);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(currentGPSLatLng);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        // setFlat lays the end icon flat on the map plane; the start marker is not set flat.
        markerOption.setFlat(true);
        if(endMarker != null){endMarker.remove();}
                endMarker = view.getMapView().getMap().addMarker(markerOption);

    }

    /**
     * The location layer is always enabled. Only 0 hides the icon, by applying the style again
     * without it; any other value leaves the style unchanged.
     */
    @ReactProp(name = "showBluePoint")
    public void showBluePoint(final YDMapMultipleMarkerView view, int bluePoint) {
//        0隐藏  1显示
        view.getMapView().getMap().setMyLocationEnabled(true);
        // Only this setter enables the location layer in this class.
        if(bluePoint == 0){
            // Changes the shared style field, which refers to the style built for the most
            // recently created view, and then applies it to this view's map.
            myLocationStyle.showMyLocation(false);
            view.getMapView().getMap().setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * Only a value of 1 destroys this view's map. Clearing screenMarker afterwards makes the next
     * finished camera move create a fresh centre pin instead of animating the old one.
     */
    @ReactProp(name = "destoryMap")
    public void destoryMap(final YDMapMultipleMarkerView view, int bluePoint) {
        Log.i("onMyLocationChange", "destoryMap: "+bluePoint);
        if(bluePoint == 1){
            view.onDestroy();
            screenMarker = null;
        }
    }

    /**
     * A null, unparsable or incomplete value leaves the camera where it is.
     */
    @ReactProp(name = "moveCameraTo")
    public void moveCameraTo(final YDMapMultipleMarkerView view, String station) {
        Log.i("onMyLocationChange", "moveCameraTo: "+station);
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
        Log.i("onMyLocationChange", "moveCameraTo: "+latitude);
        LatLng latlng = new LatLng(latitude, longitude);
        // Two immediate moves: the first sets the centre and the second sets a fixed zoom of 16,
        // which keeps that centre.
        view.getMapView().getMap().moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        view.getMapView().getMap().moveCamera(CameraUpdateFactory.zoomTo(16));

    }
    /**
     * Moves the location button on the view passed in. bottom is in dp.
     */
    @ReactProp(name = "locationButtonBottom")
    public void locationButtonBottom(final YDMapMultipleMarkerView view, int bottom) {
        Log.i("onMyLocationChange", "locationButtonBottom: "+myMap + bottom);
        ImageView locationPoint = view.getLocationPoint();
        Log.i("onMyLocationChange", "locationButtonBottom: "+locationPoint);
        // The cast needs the location button to carry FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)locationPoint.getLayoutParams();
        params.bottomMargin = YDUtils.dp2px(context,bottom);
        Log.i("onMyLocationChange", "locationButtonBottom: "+params);
        locationPoint.setLayoutParams(params);
    }
    /**
     * The status value is not read. Any change of the prop re-centres the camera on the last
     * cached fix, using the newest view's map.
     */
    @ReactProp(name = "userLocation")
    public void userLocation(final YDMapMultipleMarkerView view, boolean status) {
        moveCameraToLocation();

    }
    private static final String TAG = "onMyLocationChange";
Bitmap myBitmap;
    /**
     * Map view of the most recently created instance. moveCameraToLocation and initMoveMarker act
     * on it, whichever view the prop belongs to.
     */
    TextureMapView myMyMapView;
    MyLocationStyle myLocationStyle;
    ReactContext myReactContext;
    /**
     * The newest view, whose React id is the target of every centerCoordinateChange event.
     */
    YDMapMultipleMarkerView myMap = null;
    Boolean isMove = false;
    String[] driverCoord = {"", ""};
    @Override
    protected YDMapMultipleMarkerView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        myReactContext = reactContext;
        myMap = new YDMapMultipleMarkerView(reactContext);
         myMyMapView = myMap.getMapView();
        // The map view's lifecycle is started before its map is configured; null means no saved
        // state is restored.
        myMyMapView.onCreate(null);
        myBitmap = BitmapFactory.decodeResource(reactContext.getResources(),R.drawable.icon_station_marker);
        myLocationStyle = new MyLocationStyle();
        // Rotate-no-center keeps the camera still when fixes arrive. The transparent stroke and
        // fill hide the accuracy circle, so only the inflated icon shows.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        View markerView = View.inflate(context, R.layout.map_bluepoint, null);
        Bitmap markerBitmap = convertViewToBitmap(markerView);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        //去除地图拖动旋转
        myMyMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        //去除地图2点触摸
        myMyMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);
        MapStyle.setCustomMapStyle(context,myMyMapView.getMap());
        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        myMyMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false); //设置默认定位按钮是否显示，非必需设置。
        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // This manager receives location fixes and camera events from each map it creates.
        myMyMapView.getMap().setOnMyLocationChangeListener(this);
        myMyMapView.getMap().setOnCameraChangeListener(this);
        // aMap now points at the newest map, which addMarkerInScreenCenter and startJumpAnimation
        // use.
        aMap = myMyMapView.getMap();
        Log.i("onMyLocationChange", "createViewInstance: "+screenMarker);
        // A new view starts with no centre pin, so its first finished camera move adds one.
        screenMarker = null;
        // The view's own locate action re-centres through moveCameraToLocation, which uses the
        // newest map.
        myMap.setMapInterface(new YDMapMultipleMarkerView.MapInterface() {

            @Override
            public void mylocation() {
                moveCameraToLocation();
            }
        });
        return myMap;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key must match the event name sent in sendCenterCoordinateChang; JavaScript receives
        // it as the onMapCenterCoordinateChange prop.
        return MapBuilder.<String, Object>builder()
                .put("centerCoordinateChange", MapBuilder.of("registrationName", "onMapCenterCoordinateChange"))
                 .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Intermediate camera moves are ignored; only onCameraChangeFinish geocodes.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Last location fix, shared across views. It stays 0 until the first fix, and
     * moveCameraToLocation treats latitude 0 as no fix, so a fix exactly on latitude 0 is handled
     * the same way.
     */
    double currLatitude = 0;
    double currLongitude = 0;
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        Log.i(TAG, "onMyLocationChange: " + location.toString());
        currLatitude = location.getLatitude();
        currLongitude = location.getLongitude();
    }

    @Override
    public void onDropViewInstance(YDMapMultipleMarkerView view) {
        super.onDropViewInstance(view);
        // Releases the map held by the dropped view, and the newest view's cars with it, as when
        // the prop is unset.
        if (view == myMap) addDriverMarker(view, null);
        view.getMapView().onDestroy();
    }
    /**
     * Moves only the centre and keeps the zoom. It does nothing while the cached latitude is 0.
     */
    public void moveCameraToLocation (){
        LatLng currGPSLatLng = new LatLng(currLatitude,currLongitude);
        Log.i("onMyLocationChange", "moveCameraTo:moveCameraToLocation: "+currLatitude );
        if(currLatitude != 0) {
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(currGPSLatLng));
        }
    }
    /**
     * Builds one moving car from a JSON array of {latitude, longitude} objects. A point that fails
     * to parse is skipped on its own and the rest of the path is kept. A path with no usable point
     * adds no marker.
     */
    public void initMoveMarker(JSONArray carCoord) {
        ArrayList<LatLng> latLngs  = new ArrayList<>();
        for (int i = 0; i < carCoord.length(); i++) {
            try {
                JSONObject carCoordJsonobj = carCoord.getJSONObject(i);
                latLngs.add(new LatLng(carCoordJsonobj.getDouble("latitude"), carCoordJsonobj.getDouble("longitude")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(latLngs.size() > 0) {


            if(driverMarker != null){driverMarker.remove();}

            View markerView = View.inflate(context, R.layout.driver_car, null);
            Bitmap markerBitmap = convertViewToBitmap(markerView);
            SmoothMoveMarker smoothMarker = new SmoothMoveMarker(myMyMapView.getMap());

            // Added to carMarkers before it starts, so addDriverMarker can destroy it later.
            carMarkers.add(smoothMarker);
            // 设置滑动的图标
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            // 设置滑动的轨迹左边点
            smoothMarker.setPoints(latLngs);
            // 设置滑动的总时间
            smoothMarker.setTotalDuration(20);
            // 开始滑动
            smoothMarker.startSmoothMove();
            // 设置滑动的监听
            smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {

                @Override
                public void move(double v) {
                    Log.i("MY", "distance:  " + v);
                }
            });

        }

    }
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Reverse-geocodes the final camera centre. The result arrives later on the listener,
        // which sends the event and then handles the pin.
        Geocode.geocode(context,position.target.latitude,position.target.longitude,new GeocodeSearch.OnGeocodeSearchListener(){

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A failed lookup sends nothing, and the centre pin still jumps.
                if (i == AMapException.CODE_AMAP_SUCCESS) {sendCenterCoordinateChang(regeocodeResult);}

                Log.i(TAG, "onRegeocodeSearched: "+screenMarker);
                // The first result for a view creates the centre pin; later ones make it jump.
                if(screenMarker != null){
                    startJumpAnimation();
                }else {
                    addMarkerInScreenCenter();
                }
              }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }
    /**
     * Builds the event from the geocode result. areaCode and areaId both carry the adcode, and
     * areaName and shortName both carry the city. The coordinates are the queried point turned
     * into strings, so 31.2 becomes "31.2".
     */
    public void sendCenterCoordinateChang(RegeocodeResult regeocodeResult){
        WritableMap event = Arguments.createMap();
        event.putString("areaCode", regeocodeResult.getRegeocodeAddress().getAdCode());
        event.putString("areaId", regeocodeResult.getRegeocodeAddress().getAdCode());
        event.putString("areaName", regeocodeResult.getRegeocodeAddress().getCity());
        event.putString("shortName", regeocodeResult.getRegeocodeAddress().getCity());
        event.putString("latitude", ""+regeocodeResult.getRegeocodeQuery().getPoint().getLatitude());
        event.putString("longitude", ""+regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
        event.putString("address", regeocodeResult.getRegeocodeAddress().getFormatAddress());
        // With no nearby POI, poiName is empty.
        event.putString("poiName", regeocodeResult.getRegeocodeAddress().getPois().isEmpty() ? "" : regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle());
        // The event is sent to the newest view's id, whichever map's camera moved.
        myReactContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        myMap.getId(),
                        "centerCoordinateChange",
                        event);
    }
    /**
     * Converts dp to whole pixels, rounding to the nearest: 65 dp at density 2.0 gives 65 × 2 +
     * 0.5 = 130.5, cast to 130.
     */
    private static int dip2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
    /**
     * Adds the centre pin anchored at its bottom middle, so its tip marks the camera target.
     * setPositionByPixels pins it to that screen point, so it stays at the screen centre while the
     * map moves beneath it. z-index 2 draws it above markers with a lower value.
     */
    private void addMarkerInScreenCenter() {
        Log.i(TAG, "addMarkerInScreenCenter: "+screenMarker);
        LatLng latLng = aMap.getCameraPosition().target;
        Log.i(TAG, "addMarkerInScreenCenter: "+latLng.latitude);
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        View markerView = View.inflate(context, R.layout.station_marker_ding, null);
        TextView name = markerView.findViewById(R.id.name);
        name.setText("我在这里上车");
        Bitmap markerBitmap = convertViewToBitmap(markerView);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));
        screenMarker.setZIndex(2);
        Log.i(TAG, "addMarkerInScreenCenter: "+screenPosition.x+"_"+screenPosition.y);
        screenMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
    }
    /*
     * 动画效果
     */
    public void startJumpAnimation() {

        if (screenMarker != null ) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // The target is 65 dp straight above the pin's screen point, converted back to a map
            // coordinate.
            point.y -= dip2px(context,65);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // The curve rises and falls: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5, 0.75
            // gives about 0.067, and 1 gives 0. The pin therefore climbs halfway to the target,
            // about 32 dp, slows near the top, and lands back where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if(input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f)*(1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();

        } else {
            Log.e("amap", "screenMarker is null");
        }
    }

}
