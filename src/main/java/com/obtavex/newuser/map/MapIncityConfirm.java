/*
 * Serves a React Native map view that shows a pickup point and a destination on an AMap map, with
 * an optional growing green circle around the pickup. The startPoi and endPoi props arrive as JSON
 * strings and are parsed into fields on this manager. addStartMarker and endPoi rebuild the
 * markers, and then moveCameraToLocation frames the route or zooms to the start. Nothing is drawn
 * and the camera does not move until locationButtonSender sets showWave, so props can arrive in
 * any order. The pulse is redrawn by a TimerTask on a shared Timer that reads and resets the start
 * field.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.obtavex.newuser.R;
import com.obtavex.newuser.adapter.InfoWinAdapter;
import com.obtavex.newuser.utils.MapStyle;
import com.obtavex.newuser.utils.StrokeTextView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:MapIncityConfirm </p>
 * Description:
 * 实时高德地图
 *
 */
public class MapIncityConfirm extends ViewGroupManager<YDMapMultipleMarkerView> implements AMap.OnMyLocationChangeListener {
    private static final String TAG = "onMyLocationChange";
    public static final String REACT_CLASS = "YDMapIncityConfirm";
    /**
     * Kept so that each prop update can remove the previous marker before adding its replacement.
     */
    Marker startMarker=null;
    Marker endMarker=null;
    /**
     * Coordinates stay 0 until a prop sets them, and the camera and start-marker code treat zero
     * as unset.
     */
    double startPoiLng=0;
    double startPoiLat=0;
    String startPoiName="";
    String endPoiName="";
    double endPoiLng=0;
    double endPoiLat=0;
    /**
     * Written only by onMyLocationChange.
     */
    double currLatitude = 0;
    double currLongitude = 0;
    private int paddingBottom =0;
    /**
     * Null until locationButtonSender gets 0 or 1. While it is null, addStartMarker and
     * moveCameraToLocation return early.
     */
    private Boolean showWave;
    private Circle baseCircle;
    private Circle pulseCircle;
    private TimerTask mTimerTask;
    /**
     * Uptime in milliseconds at which the current growth cycle began. Scalecircle sets it and
     * circleTask.run resets it from the Timer's thread.
     */
    private long start;
    private final Interpolator interpolator = new CycleInterpolator(1);
    private final Interpolator linearInterpolator = new LinearInterpolator();
    Bitmap myBitmap;

    /**
     * A single Timer serves every wave. Old tasks are cancelled while the timer itself is reused.
     */
    private Timer mTimer = new Timer();

    MyLocationStyle myLocationStyle;
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Set by each createViewInstance, so these point at the most recently created view. The props
     * write to this manager's shared fields, not to per-view state.
     */
    Context context;
    YDMapMultipleMarkerView myMap=null;
    TextureMapView myMyMapView;
    ReactContext myReactContext;

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns its
     * drawing cache. This turns an inflated layout into a marker icon.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    @ReactProp(name ="startPoi")
    public void startPoi(YDMapMultipleMarkerView view, String startPoi) {
        // A null or unparsable string leaves the previous start point unchanged.
        if (startPoi == null) return;
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(startPoi);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Keys are read in order, so a missing key keeps the values already read and stops before
        // the rest. The marker is still rebuilt.
        try {
            startPoiLat = jsonObject.getDouble("latitude");
            startPoiLng = jsonObject.getDouble("longitude");
            startPoiName = jsonObject.getString("poiName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addStartMarker();
    }

    /**
     * @param view
     * @param paddingBottom 底部预留
     */
    @ReactProp(name="paddingBottom")
    public void paddingBottom(YDMapMultipleMarkerView view, int paddingBottom){
        // Stored in dp and converted to pixels only when the camera is moved.
        this.paddingBottom=paddingBottom;
        moveCameraToLocation();
    };

    @ReactProp(name="endPoi")
    public void endPoi(YDMapMultipleMarkerView view, String endPoi) {
        // Same parsing as startPoi, but the end marker is added even while showWave is null.
        if (endPoi == null) return;
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(endPoi);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            endPoiLat = jsonObject.getDouble("latitude");
            endPoiLng = jsonObject.getDouble("longitude");
            endPoiName = jsonObject.getString("poiName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebuilds the start marker first, which may also move the camera before the end marker
        // exists.
        addStartMarker();

        LatLng latLng=new LatLng(endPoiLat,endPoiLng);
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(latLng);
        // Centers the icon horizontally and places the point 80% of the way down it.
        markerOptions.anchor(0.5f, 0.8f);
        View markerView = View.inflate(context, R.layout.station_marker_arrive, null);
        StrokeTextView address=markerView.findViewById(R.id.address);
        address.setText(endPoiName);
        address.getPaint().setFakeBoldText(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(markerView)));

        if(endMarker!=null){
            endMarker.remove();
        }

        // Added through the view passed in, whereas addStartMarker uses the map of the latest
        // created view.
        endMarker= view.getMapView().getMap().addMarker(markerOptions);
        moveCameraToLocation();
    }


    @ReactProp(name="locationButtonBottom")
    public void locationButtonBottom(YDMapMultipleMarkerView view, int locationButtonBottom){
        ImageView locationButton=view.getLocationPoint();
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)locationButton.getLayoutParams();
        // The prop is in dp and is converted to pixels.
        layoutParams.bottomMargin=dp2px(locationButtonBottom);
        locationButton.setLayoutParams(layoutParams);
    }


    @ReactProp(name="locationButtonSender")
    public void locationButtonSender(YDMapMultipleMarkerView view, int state){
        Log.i(TAG, "locationButtonSender: "+state);
        // Any state other than 0 or 1 leaves showWave as it was, yet the start marker is still
        // rebuilt.
        if (state==0){
            showWave=false;
        }else if(state==1){
            showWave=true;
        }
        addStartMarker();
    };

    @ReactProp(name="userLocation")
    public void userLocation(YDMapMultipleMarkerView view, boolean userLocation){
        // The boolean value is ignored, and every update simply reframes the route.
        moveCameraToLocation();
    };


    @Override
    protected YDMapMultipleMarkerView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        myReactContext = reactContext;
        myMap = new YDMapMultipleMarkerView(reactContext);
        myMyMapView = myMap.getMapView();
        // Starts the map view's lifecycle with no saved state. onDropViewInstance ends it with
        // onDestroy.
        myMyMapView.onCreate(null);
        myBitmap = BitmapFactory.decodeResource(reactContext.getResources(), R.drawable.icon_station_marker);
        myLocationStyle = new MyLocationStyle();
        // Shows and rotates the location dot without recentering the camera on each fix. The
        // transparent colors hide the accuracy circle.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        View customLocationView = View.inflate(this.context, R.layout.map_bluepoint, null);
        Bitmap bitmap = convertViewToBitmap(customLocationView);
        MapStyle.setCustomMapStyle(this.context, myMyMapView.getMap());

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bitmap));// 设置小蓝点的图标
        myMyMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);//禁用旋转手势
        myMyMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);
        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);
        myMyMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        myMyMapView.getMap().setOnMyLocationChangeListener(this);
        aMap=myMyMapView.getMap();
        // The view's location button calls back here, so it reframes the pickup and destination
        // rather than the user's own position.
        myMap.setMapInterface(new YDMapMultipleMarkerView.MapInterface() {
            @Override
            public void mylocation() {
                moveCameraToLocation();
            }
        });
        return myMap;
    }

    /**
     * 定位变化时记录当前经纬度
     */
    @Override
    public void onMyLocationChange(Location location) {
        Log.i(TAG, "onMyLocationChange: "+location.toString());
        // Only records the fix, and the camera is not moved.
        currLatitude = location.getLatitude();
        currLongitude = location.getLongitude();

    }

    @Override
    public void onDropViewInstance(YDMapMultipleMarkerView view) {
        super.onDropViewInstance(view);
        // Ends the map view's lifecycle when React Native drops the view, and the newest view's
        // wave with it.
        if (view == myMap && mTimerTask != null) {
            mTimerTask.cancel();
        }
        view.getMapView().onDestroy();
    }

    /**
     * Grows a bounds box to enclose every point. Here the list always holds exactly the start and
     * end points.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> latLngs) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        //传入所有标记点经纬度坐标，自动识别生成最大边界
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        return builder.build();
    }

    /**
     * Scales by display density and truncates, for example 80 dp at density 2.0 gives 160 px.
     */
    protected int dp2px(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public void moveCameraToLocation(){
        // Returns while the four coordinates sum to zero, which is the case before any point has
        // been set.
        if (startPoiLat+startPoiLng+endPoiLat+endPoiLng == 0) {
            return;
        }

        LatLng startPoint = new LatLng(startPoiLat, startPoiLng);
        LatLng endPoint   = new LatLng(endPoiLat, endPoiLng);
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        points.add(endPoint);
        LatLngBounds bounds = getLatLngBounds(points);
        Log.i(TAG, "moveCameraToLocation: "+showWave);
        if (showWave==null){
            //这里showwave默认为null，避免其他参数后设置moveCameraToLocation函数 会以起点为中心点移动
            return;
        }
        // With the wave shown, zooms to level 13 centered on the pickup. Otherwise fits both
        // points inside the padded area.
        if (showWave){
            myMyMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 13f));
        }else{
            // Padding is 80 dp on the left and right, 100 dp at the top, and paddingBottom dp at
            // the bottom.
            myMyMapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(bounds, dp2px(80), dp2px(80), dp2px(100), dp2px(this.paddingBottom)));

        }
    }

    private AMap aMap;
    /**
     * Rebuilds the pickup marker, frames the camera and restarts or clears the pulse.
     */
    private void addStartMarker(){
        //这里showwave默认为null，避免其他参数后设置startPoi 会进行操作
        if(showWave==null){
            return;
        }
        // Only the latitude is checked, so a start point with a latitude of 0 is never drawn.
        if(startPoiLat==0){
            return;
        }

        LatLng latLng = new LatLng(startPoiLat, startPoiLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // Shifts the info window by 30 and 10 from its default position. The adapter is installed
        // again on every rebuild.
        markerOptions.setInfoWindowOffset(30, 10);
        markerOptions.anchor(0.5f, 0.8f);
        View customLocationView = View.inflate(context, R.layout.station_marker_board, null);
        StrokeTextView address=customLocationView.findViewById(R.id.address);
        TextView name=customLocationView.findViewById(R.id.name);
        address.setText(startPoiName);
        // The label is fixed text, and only the address comes from the prop.
        name.setText("我在这里上车");
        address.getPaint().setFakeBoldText(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(customLocationView)));

        if(startMarker!=null){
            startMarker.remove();
        }

        InfoWinAdapter infoWinAdapter = new InfoWinAdapter();
        myMyMapView.getMap().setInfoWindowAdapter(infoWinAdapter);

        startMarker=myMyMapView.getMap().addMarker(markerOptions);
        Log.i(TAG, "addStartMarker: "+showWave);
        // Runs before the wave code, so the camera moves even when the circles are then only
        // removed.
        moveCameraToLocation();
        // Each call takes down the previous wave. With the wave shown it adds two new circles of
        // radius 1000 and schedules a task on mTimer. Only pulseCircle is animated, and baseCircle
        // keeps its radius.
        if(pulseCircle!=null){
            mTimerTask.cancel();
            pulseCircle.remove();
            baseCircle.remove();
        }
        if(showWave){

            // The pulse circle has fill alpha 20 and the base circle fill alpha 10, both with a
            // stroke width of 0.
            pulseCircle = aMap.addCircle(new CircleOptions().
                    center(latLng).fillColor(Color.argb(20, 50, 187, 45)).
                    radius(1000).
                    strokeColor(Color.argb(255, 50, 187, 45)).strokeWidth(0));
            baseCircle = aMap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(10, 50, 187, 45)).
                    radius(1000).strokeColor(Color.argb(255, 50, 187, 45)).strokeWidth(0));
            Scalecircle(pulseCircle);
        }



    }

    /**
     * Resets the shared start time and repaints the circle every 30 ms from the moment it is
     * scheduled.
     */
    public void Scalecircle(Circle circle) {
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        mTimer.schedule(mTimerTask, 0, 30);
    }

    private class circleTask extends TimerTask {
        private Circle circle;
        private double baseRadius;
        /**
         * Used when the constructor is given a time of zero or less.
         */
        private long duration = 1000;

        public circleTask(Circle circle, long time) {

            this.circle = circle;
            // Captures the radius at creation, 1000 here, as the size every cycle starts from.
            baseRadius = circle.getRadius();
            if (time > 0) {
                duration = time;
            }
        }

        @Override
        public void run() {

            try {
                // For example, 1500 ms after start gives input 1.5, and since the linear
                // interpolator returns its input unchanged, the radius is 1000 × 2.5 = 2500.
                float elapsed = SystemClock.uptimeMillis() - start;
                float input = elapsed / duration;
                double newRadius = baseRadius * (1f + linearInterpolator.getInterpolation(input));
                try {
                    circle.setRadius(newRadius);
                    // The check follows setRadius, so a cycle ends just past 3000 and the next
                    // tick restarts near 1000.
                    if (input > 2) {
                        start = SystemClock.uptimeMillis();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
