/*
 * A React Native view manager that exposes a map screen, registered as "YDMapDriverComing", for
 * following a driver to a pickup point. Props place a pickup marker (startPoi), a second station
 * marker (endPoi) and one or more animated car markers (addDriverMarker). As the newest car moves,
 * its position feeds a driving route search toward the pickup point, and the result draws a route
 * overlay and labels that car. The manager holds the map, search clients and marker state in its
 * own fields, so createViewInstance must run before any prop or callback. Camera focus always
 * starts from the pickup coordinates and the last car path.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.obtavex.newuser.R;
import com.obtavex.newuser.adapter.InfoWinAdapter;
import com.obtavex.newuser.overlay.DrivingRouteOverlay;
import com.obtavex.newuser.utils.MapStyle;
import com.obtavex.newuser.utils.StrokeTextView;
import com.obtavex.newuser.utils.YDUtils;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one set of fields exists per manager, so camera moves, car markers and route overlays go to
 * the map of the view created last, while start and end markers go to the map of the view the prop
 * was set on.
 */
public class MapDriverComing extends ViewGroupManager<YDMapMultipleMarkerView> implements AMap.OnMyLocationChangeListener, DistanceSearch.OnDistanceSearchListener,RouteSearch.OnRouteSearchListener {

    public static final String REACT_CLASS = "YDMapDriverComing";
    Bitmap myBitmap;
    ReactContext myReactContext;
    Context context;
    TextureMapView myMyMapView;
    MyLocationStyle myLocationStyle;
    private AMap aMap;
    private Polyline polyline;
    private DrivingRouteOverlay drivingRouteOverlay;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * The only route type searchRouteResult acts on; any other value starts no search.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private DistanceSearch distanceSearch;
    /**
     * The car created last by initMoveMarker; the move listener, the wait label and the route
     * label all read this field, not the cars stored in carMarkers.
     */
    SmoothMoveMarker moveMarker = null;
    /**
     * Every car from the last addDriverMarker call, kept so the next call or onDropViewInstance
     * can destroy them all.
     */
    List<SmoothMoveMarker> carMarkers = new ArrayList<SmoothMoveMarker>();
    Timer timer = null;
    Marker startMarker = null;
    Marker endMarker = null;
    Marker endMarkerText = null;
    Marker driverMarker = null;
    Marker followMarker = null;
    /**
     * Stays at zero until startPoi is set; moveCameraToLocation treats a zero sum of these two as
     * "no pickup yet".
     */
    double startPoiLng = 0;
    double startPoiLat = 0;
    String startPoiName = "";
    String endPoiName = "";
    String driverWaitTimeStr = "";//司机已到达上车点,已等待
    String[] driverCoord;

    double endPoiLng = 0;
    double endPoiLat = 0;
    double currLatitude = 0;
    double currLongitude = 0;
    Boolean isInitCamera = false;       //初始化地图聚焦

    String endName = "";
    Marker myMarker = null;
    private static final String TAG = "onMyLocationChange";

    /**
     * The last car path read by addDriverMarker, or null when there is none; moveCameraToLocation
     * fits the camera to it.
     */
    private JSONArray carPoint = null;


    YDMapMultipleMarkerView myMap = null;

    public MapDriverComing() {
        this.driverCoord = new String[]{"",""};
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    protected YDMapMultipleMarkerView createViewInstance(final ThemedReactContext reactContext) {
        // Every later inflate and dp2px call relies on this context, so props can only work after
        // this method has run.
        context = reactContext;
        myReactContext = reactContext;
        myMap = new YDMapMultipleMarkerView(reactContext);
        myMyMapView = myMap.getMapView();
        // The map view's lifecycle needs onCreate before its map is used; null means no saved
        // state is restored.
        myMyMapView.onCreate(null);
        MapStyle.setCustomMapStyle(context, myMyMapView.getMap());
        myBitmap = BitmapFactory.decodeResource(reactContext.getResources(), R.drawable.icon_station_marker);

        myLocationStyle = new MyLocationStyle();
        // The blue dot tracks and rotates with the device without recentring the camera, so props
        // stay in control of focus.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        // Transparent stroke and fill hide the accuracy circle around the location icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.showMyLocation(true);
        View myLocationView = View.inflate(context, R.layout.map_bluepoint, null);
        Bitmap myLocationBitmap = convertViewToBitmap(myLocationView);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(myLocationBitmap));
        //禁用地图旋转
        myMyMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        myMyMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);
        myMyMapView.getMap().setMyLocationEnabled(true);
        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);
        myMyMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        myMyMapView.getMap().setOnMyLocationChangeListener(this);

        InfoWinAdapter adapter = new InfoWinAdapter();
        myMyMapView.getMap().setInfoWindowAdapter(adapter);

        // Both search clients report back to this manager through the listener methods below.
        distanceSearch = new DistanceSearch(context.getApplicationContext());
        distanceSearch.setDistanceSearchListener(this);

        //初始化路线规划
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);

        // The view's own locate button refocuses on the pickup point and car path instead of the
        // device location.
        myMap.setMapInterface(new YDMapMultipleMarkerView.MapInterface() {
            @Override
            public void mylocation() {
                moveCameraToLocation();
            }
        });


        return myMap;
    }


    /**
     * Measuring with UNSPECIFIED lets the layout take its natural wrap-content size, which then
     * becomes the bitmap size; the view is never attached to a window.
     */
    public static Bitmap convertViewToBitmap(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @ReactProp(name = "startPoi")
    public void startPoi(final YDMapMultipleMarkerView view, String json) {
        // A null prop leaves the old marker and coordinates in place.
        if (json == null) return;
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Keys are read in order, so if "longitude" is missing the latitude is already updated,
        // and a missing "poiName" keeps the old name while the marker still moves.
        try {
            startPoiLat = jsonobj.getDouble("latitude");
            startPoiLng = jsonobj.getDouble("longitude");
            startPoiName = jsonobj.getString("poiName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng latlng = new LatLng(startPoiLat, startPoiLng);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.setInfoWindowOffset(30, 10);
        options.anchor(0.5f, 0.8f);

        View marker = View.inflate(context, R.layout.station_marker_board_nobubble, null);
        StrokeTextView address = marker.findViewById(R.id.address);
        address.setText(startPoiName);
        address.getPaint().setFakeBoldText(true);
        Bitmap bitmap = convertViewToBitmap(marker);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Removing first keeps a single pickup marker when the prop changes.
        if (startMarker != null) {
            startMarker.remove();
        }
        startMarker = view.getMapView().getMap().addMarker(options);
        // Refocus so a new pickup point is framed together with any car path.
        moveCameraToLocation();
    }

    /**
     * Each inner array of "coordArr" is one car path of {latitude, longitude} objects. Old car
     * markers are destroyed first so repeated props do not stack, and carPoint is cleared with them.
     * carPoint keeps the last path for camera fitting.
     */
    @ReactProp(name = "addDriverMarker")
    public void addDriverMarker(final YDMapMultipleMarkerView view, String json){
        if (carMarkers.size() > 0 ){
            for(int i = 0 ;i < carMarkers.size();i++){
                carMarkers.get(i).destroy();
            }
        }
        carMarkers.clear();
        carPoint = null;
        if (json == null) return;

        try {
            JSONObject jsonobj = new JSONObject(json);
            JSONArray coordArr = jsonobj.getJSONArray("coordArr");
            for(int i = 0;i < coordArr.length();i++){
                // Each loop overwrites carPoint, so after two paths A and B it holds B;
                // initMoveMarker refocuses after each car, first fitting A and then B.
                carPoint = (JSONArray) coordArr.get(i);
                initMoveMarker(carPoint);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "locationButtonBottom")
    public void locationButtonBottom(final YDMapMultipleMarkerView view, int bottom) {
        ImageView locationButton = view.getLocationPoint();
        FrameLayout.LayoutParams btmParams = (FrameLayout.LayoutParams) locationButton.getLayoutParams();
        // The prop is in dp, so 20 becomes dp2px(context, 20) pixels of bottom margin.
        btmParams.bottomMargin = YDUtils.dp2px(context, bottom);
        locationButton.setLayoutParams(btmParams);
    }

    /**
     * Accepts "h,m,s", "m,s" or plain seconds: "0,0,8" gives "8秒", "0,5,12" gives "5分12秒", "1,0,3"
     * gives "1时0分3秒", "45" gives "45秒". An empty string or null is stored as "" and returns
     * early, which lets route results show the distance label again.
     */
    @ReactProp(name = "driverWaitTime")
    public void driverWaitTime(final YDMapMultipleMarkerView view, String timeStr) {
        driverWaitTimeStr = timeStr == null ? "" : timeStr;
        if (driverWaitTimeStr.equals("")) return;
        String waitTime = "";
        // A comma at index 0 fails this test, so ",5" falls to the else branch and becomes ",5秒".
        if (driverWaitTimeStr.indexOf(",") > 0) {
            String[] arr = driverWaitTimeStr.split(",");
            Log.i(TAG, "timeStr: " + timeStr);
            // Other part counts, such as "1,2,3,4", leave waitTime empty and the label shows only
            // its fixed prefix.
            if (arr.length == 3) {
                String h = arr[0];
                String m = arr[1];
                String s = arr[2];
                if (arr[0].equals("0") && arr[1].equals("0")) {
                    waitTime = s + "秒";
                } else if (arr[0].equals("0")) {
                    waitTime = m + "分" + s + "秒";
                } else {
                    waitTime = h + "时" + m + "分" + s + "秒";
                }
            } else if (arr.length == 2) {
                String m = arr[0];
                String s = arr[1];
                waitTime = m + "分" + s + "秒";
            }
        } else {
            waitTime = driverWaitTimeStr + "秒";
        }
        // The wait label goes on the car marker created last by initMoveMarker. Before any car
        // marker exists, or once it is destroyed, only the string is stored.
        if (moveMarker == null || moveMarker.getMarker() == null) return;
        myMarker = moveMarker.getMarker();
        myMarker.setTitle("司机已到达上车点,已等待" + waitTime);
        myMarker.showInfoWindow();

    }

    @ReactProp(name = "endPoi")
    public void endPoi(final YDMapMultipleMarkerView view, String json) {
        // Same parsing as startPoi; these coordinates are also the destination of searchDistance.
        if (json == null) return;
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            endPoiLat = jsonobj.getDouble("latitude");
            endPoiLng = jsonobj.getDouble("longitude");
            endPoiName = jsonobj.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng latlng = new LatLng(endPoiLat, endPoiLng);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.setInfoWindowOffset(30, 10);
        options.anchor(0.5f, 0.8f);

        // Unlike the pickup marker, this layout carries a second text line, filled with a fixed
        // string.
        View marker = View.inflate(context, R.layout.station_marker_board, null);
        StrokeTextView address = marker.findViewById(R.id.address);
        TextView name = marker.findViewById(R.id.name);
        address.setText(endPoiName);
        name.setText("我在这里上车");
        address.getPaint().setFakeBoldText(true);
        Bitmap bitmap = convertViewToBitmap(marker);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (endMarker != null) {
            endMarker.remove();
        }
        endMarker = view.getMapView().getMap().addMarker(options);
        moveCameraToLocation();
    }

    @ReactProp(name = "userLocation")
    public void userLocation(final YDMapMultipleMarkerView view, boolean in) {
        moveCameraToLocation();
    }



    /**
     * Destroys the map view created in createViewInstance when React drops the view, and the
     * newest view's cars with it, as when the prop is unset.
     */
    @Override
    public void onDropViewInstance(final YDMapMultipleMarkerView view) {
        super.onDropViewInstance(view);
        if (view == myMap) addDriverMarker(view, null);
        view.getMapView().onDestroy();
    }

    /**
     * Builds the smallest box holding every point; moveCameraToLocation always adds the pickup
     * point, so the list is never empty there.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> latlnges) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < latlnges.size(); i++) {
            b.include(latlnges.get(i));
        }
        return b.build();
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    //地图聚焦
    public void moveCameraToLocation() {
        // A sum test, so latitude 10 with longitude -10 also counts as unset and the camera does
        // not move.
        if ((startPoiLat + startPoiLng) == 0) {
            return;
        }
        LatLng startPoiLatLng = new LatLng(startPoiLat, startPoiLng);

        // With no car path, centre on the pickup point at zoom 17.
        if (carPoint==null){
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(startPoiLatLng));
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17f));
        }else{
            List<LatLng> latlngs = new ArrayList<>();
            for(int i = 0;i < carPoint.length();i++){
                try {
                    // Malformed points are skipped, so the camera fits only the points that
                    // parsed.
                    JSONObject coo = carPoint.getJSONObject(i);
                    latlngs.add(new LatLng(coo.getDouble("latitude"), coo.getDouble("longitude")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            latlngs.add(startPoiLatLng);
            LatLngBounds bounds = getLatLngBounds(latlngs);
            // Padding in dp is left 100, right 80, top 120 and bottom 120, so markers and labels
            // stay clear of the edges; the move is animated here but instant in the branch above.
            myMyMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, YDUtils.dp2px(context, 100), YDUtils.dp2px(context, 80), YDUtils.dp2px(context, 120), YDUtils.dp2px(context, 120)));
        }

    }

    //移动点
    public void initMoveMarker(JSONArray coord) {
        // Entries without numeric latitude and longitude are dropped from the path.
        List<LatLng> latlngs = new ArrayList<>();
        for(int i = 0;i < coord.length();i++){
            try {
                JSONObject coo = coord.getJSONObject(i);
                latlngs.add(new LatLng(coo.getDouble("latitude"), coo.getDouble("longitude")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty path creates no car, but the camera is still refocused below.
        if (latlngs.size() > 0) {
            if (driverMarker != null) {
                driverMarker.remove();
            }
            View markerView = View.inflate(context, R.layout.driver_car, null);
            Bitmap driverCarBit = convertViewToBitmap(markerView);
            // A new car is added for each path while earlier ones stay, and moveMarker now points
            // at this one.
            moveMarker = new SmoothMoveMarker(myMyMapView.getMap());
            carMarkers.add(moveMarker);
            moveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(driverCarBit));
            moveMarker.setPoints(latlngs);
            // The whole path is animated over 20 seconds regardless of its length.
            moveMarker.setTotalDuration(20);
            moveMarker.startSmoothMove();
            // Each move callback starts a new driving search from the newest car's current
            // position to the pickup point, so searches repeat during the animation.
            moveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                @Override
                public void move(double v) {
                    Log.i("MY", "distance:  " + v);
                    Log.i("MY", "distance:  11111111");

                    Log.i("MY", "getPosition:  " + moveMarker.getPosition());
                    searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, moveMarker.getPosition());


                }
            });
        }

        moveCameraToLocation();
    }

    /*距离测量*/
    public void searchDistance(LatLng latlng) {
        // Measures from the given point to the endPoi coordinates, with one origin; the answer
        // arrives in onDistanceSearched.
        DistanceSearch.DistanceQuery q = new DistanceSearch.DistanceQuery();
        LatLonPoint localPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
        LatLonPoint targetPoint = new LatLonPoint(endPoiLat, endPoiLng);
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        latLonPoints.add(localPoint);
        q.setOrigins(latLonPoints);
        q.setDestination(targetPoint);
        // Type 1 selects driving distance rather than straight-line distance in DistanceSearch.
        q.setType(1);
        distanceSearch.calculateRouteDistanceAsyn(q);
    }

    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
        // Results are only written to the log; nothing on the map changes here.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                Log.i("amap", "onDistanceSearched " + distanceResult);
                List<DistanceItem> distanceItems = distanceResult.getDistanceResults();
                DistanceSearch.DistanceQuery distanceQuery = distanceResult.getDistanceQuery();
                List<LatLonPoint> orig = distanceQuery.getOrigins();
                LatLonPoint dest = distanceQuery.getDestination();
                if (distanceItems == null) {
                    return;
                }
                int index = 1;
                Log.i(TAG, "onDistanceSearched: " + distanceItems.size());
                for (DistanceItem result : distanceItems) {
                    StringBuffer sb = new StringBuffer();
                    if (index++ == 1) {
                        result.getDistance();
                        result.getDuration();
                    }
                    // Origin ids start at 1, so id 1 maps to orig.get(0).
                    sb.append("\n\torid: ").append(result.getOriginId()).append(" ").append(orig.get(result.getOriginId() - 1)).append("\n");
                    sb.append("\tdeid: ").append(result.getDestId()).append(" ").append(dest).append("\n");
                    sb.append("\tdis: ").append(result.getDistance()).append(" , ");
                    sb.append("\tdur: ").append(result.getDuration());
                    if (result.getErrorInfo() != null) {
                        sb.append(" , ").append("err: ").append(result.getErrorCode()).append(" ").append(result.getErrorInfo());
                    }
                    sb = sb.append("\n");

                    Log.i("amap", "onDistanceSearched " + (index - 1) + " : " + sb.toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The route runs from the car's position to the pickup point set by startPoi, not to endPoi.
     */
    public void searchRouteResult(int routeType, int mode, LatLng startPointLatLng) {

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startPointLatLng.latitude, startPointLatLng.longitude), new LatLonPoint(startPoiLat, startPoiLng));
        if (routeType == ROUTE_TYPE_DRIVE) {

            // No passing points, no avoided areas and no avoided road are requested.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");

            mRouteSearch.calculateDriveRouteAsyn(query);

        }
    }

    /**
     * Rounds up to whole minutes but returns a double: 61 seconds gives 2.0 and 60 seconds gives
     * 1.0, so labels read like "2.0分钟".
     */
    public double second2minute(float second) {
        return Math.ceil(second / 60);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // The old route is removed before the result is checked, so a failed search also clears
        // the drawn route.
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    mDriveRouteResult = driveRouteResult;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    Log.i(TAG, "onDriveRouteSearched: " + drivePath.getDuration() + "-" + drivePath.getDistance());
                    // The distance label shows only while no wait time is set; 2345 m becomes
                    // round(23.45) / 10.0 = 2.3 km, and 125 s becomes ceil(2.08) = 3.0 minutes.
                    if (driverWaitTimeStr.equals("") && moveMarker.getMarker() != null) {
                        myMarker = moveMarker.getMarker();
                        myMarker.setTitle("距离" + String.valueOf(Math.round(drivePath.getDistance() / 100.0) / 10.0) + "千米,约" + second2minute(drivePath.getDuration()) + "分钟到达");
                        myMarker.showInfoWindow();
                    }
                    if (drivePath == null) {
                        return;
                    }
                    // Only the first path is drawn, between the start and target positions the
                    // search returned.
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            context, myMyMapView.getMap(), drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    // Node icons are hidden and the line is coloured, then the overlay is cleared
                    // and drawn again.
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                } else if (driveRouteResult != null) {
                    driveRouteResult.getPaths();
                }
            }
        }
    }

    /**
     * Only driving routes are requested, so the bus, walk and ride callbacks the listener
     * interface requires do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }





    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }
}
