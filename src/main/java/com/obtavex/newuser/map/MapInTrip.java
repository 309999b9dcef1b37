/*
 * Backs a React Native map view named "YDMapInTrip" for a trip in progress, driven by string props
 * holding JSON. The props place a start pin and a labelled destination pin, and they animate one
 * or more driver cars along coordinate lists. Each time a car moves, an asynchronous driving-route
 * search runs from that car to the destination. The search callback redraws the route and writes
 * distance, minutes and price into the destination marker's title. All of this state sits in
 * fields of the single manager, so the most recently created view owns it. createViewInstance must
 * run first, because it sets the context, the map and the route search that every other method
 * uses.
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.obtavex.newuser.R;
import com.obtavex.newuser.adapter.InTripInfoWinAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapInTrip extends ViewGroupManager<YDMapMultipleMarkerView>
        implements AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    public static final String REACT_CLASS = "YDMapInTrip";
    TextureMapView myMyMapView;
    /**
     * Every car created by initMoveMarker, kept so that addDriverMarker can destroy the whole set
     * before drawing new ones.
     */
    List<SmoothMoveMarker> carMarkers = new ArrayList<>();
    Bitmap myBitmap;
    MyLocationStyle myLocationStyle;
    Marker startMarker = null;
    Marker endMarker = null;
    Marker driverMarker = null;
    Marker myMarker = null;
    /**
     * Always the most recently created car; the move listeners read its position instead of their
     * own.
     */
    SmoothMoveMarker moveMarker = null;
    ReactContext myReactContext;
    Context context;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private static final String TAG = "onMyLocationChange";
    /**
     * The only route type searchRouteResult acts on, so the bus, ride and walk callbacks never
     * receive results.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    //起终点坐标
    double startPoiLng = 0;
    double startPoiLat = 0;
    String startPoiName = "";
    String endPoiName = "";
    double endPoiLng = 0;
    /**
     * The destination coordinates stay 0 until endPoi parses them, and moveCameraToLocation treats
     * a zero sum as "no destination yet".
     */
    double endPoiLat = 0;
    double currLatitude = 0;
    double currLongitude = 0;
    Boolean isInitCamera = false;//是否移动过相机

    private AMap aMap;
    String driverDuration;
    String driverDistance;
    String realTimePrice;
    String endName = "";
    YDMapMultipleMarkerView myMap = null;
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * The last coordinate list parsed by addDriverMarker; moveCameraToLocation frames the camera
     * around it together with the destination.
     */
    private JSONArray carPoint = null;
    String[] driverCoord = {"","",};

    /**
     * * convert view to bitmap
     **/
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets an inflated layout with no parent take its own wrapped size; the view
        // is then laid out at the origin so the drawing cache snapshot has that size and can serve
        // as a marker icon.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "startPoi")
    public void startPoi(YDMapMultipleMarkerView view, String strRange) {
        // A null value, such as a prop that was never set, leaves the marker and the stored
        // coordinates untouched.
        if (strRange == null) return;
        JSONObject json = null;
        try {
            json = new JSONObject(strRange);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // If a key is missing, the fields read before it keep their new values and the rest keep
        // their previous ones, yet the marker is still drawn below.
        try {
            startPoiLat = json.getDouble("latitude");
            startPoiLng = json.getDouble("longitude");
            startPoiName = json.getString("poiName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LatLng widgetLatLng = new LatLng(startPoiLat, startPoiLng);
        final MarkerOptions marker = new MarkerOptions();
        marker.position(widgetLatLng);
        View itemLayout = View.inflate(context, R.layout.map_ding, null);
        Bitmap bitmap = convertViewToBitmap(itemLayout);
        marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Removing the old marker keeps a single start pin when the prop changes.
        if (startMarker != null) startMarker.remove();
        this.startMarker = view.getMapView().getMap().addMarker(marker);
        moveCameraToLocation();


    }

    @ReactProp(name = "addDriverMarker")
    public void addDriverMarker(YDMapMultipleMarkerView view, String driverPosition) {//司机当前点
        // Existing cars are destroyed before the null check, so setting the prop to null clears
        // every car.
        if(carMarkers.size()>0) {
            for (int i=0;i<carMarkers.size();i++) {
                carMarkers.get(i).destroy();
            }
        }
        carMarkers.clear();
        if (driverPosition == null) return;
        try {
            JSONObject json = new JSONObject(driverPosition);
            // Expects {"coordArr": [[{latitude, longitude}, ...], ...]}, one inner array per car;
            // each array creates one animated car.
            JSONArray jsonArray = json.getJSONArray("coordArr");

            for (int i = 0; i < jsonArray.length(); i++) {
                carPoint = (JSONArray) jsonArray.get(i);
                initMoveMarker(carPoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //更新费用时间距离
    public void setInfoWindowTitle() {
        // Writes the title only once both route figures from onDriveRouteSearched exist. Example:
        // distance "1500.0", duration "3.0" and no price give "1500.0,3.0,--".
        if (endMarker != null && driverDistance != null && driverDuration != null) {
            if(realTimePrice == null) realTimePrice = "--";
            endMarker.setTitle(driverDistance + "," + driverDuration + "," + realTimePrice);
            endMarker.showInfoWindow();
        }
    }

    @ReactProp(name = "realTimePrice")
    public void realTimePrice(YDMapMultipleMarkerView view, String realTimePrice) {//实时距离/花费
        // Stored so that later route results, which also call setInfoWindowTitle, keep showing the
        // latest price.
        this.realTimePrice = realTimePrice;
        Log.i(TAG, "realTimePrice:driverDistance: " + driverDistance + "driverDuration:" + driverDuration + "price:" + realTimePrice);
        setInfoWindowTitle();
    }

    //地图加载上目的地标注
    @ReactProp(name = "endPoi")
    public void endPoi(YDMapMultipleMarkerView view, String strRange) {
        // Same JSON shape as startPoi, and the same partial-update behaviour when a key is
        // missing.
        if (strRange == null) return;
        JSONObject json = null;
        try {
            json = new JSONObject(strRange);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            endPoiLat = json.getDouble("latitude");
            endPoiLng = json.getDouble("longitude");
            endPoiName = json.getString("poiName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng widgetLatLng = new LatLng(endPoiLat, endPoiLng);
        final MarkerOptions marker = new MarkerOptions();
        marker.position(widgetLatLng);
        // Anchors the icon at its horizontal centre and 80% of its height, so that point sits on
        // the coordinate.
        marker.anchor(0.5f, 0.8f);
        View itemLayout = View.inflate(context, R.layout.station_marker_arrive, null);
        final StrokeTextView stationName = itemLayout.findViewById(R.id.address);
        // The label must be set before conversion, since the bitmap is a fixed snapshot and later
        // text changes would not show.
        stationName.setText(endPoiName);
        stationName.getPaint().setFakeBoldText(true);
        Bitmap bitmap = convertViewToBitmap(itemLayout);
        marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (endMarker != null) endMarker.remove();
        this.endMarker = view.getMapView().getMap().addMarker(marker);
        // Seeds the title with three empty comma-separated fields so the info window has the same
        // shape before any route figures arrive.
        this.endMarker.setTitle(" , , ");
        this.endMarker.showInfoWindow();

        moveCameraToLocation();
    }


    // 移动定位「定位」图标控件的位置
    @ReactProp(name = "locationButtonBottom")
    public void locationButtonBottom(YDMapMultipleMarkerView view, int bottom) {
        ImageView myLocationImage = view.getLocationPoint();
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) myLocationImage.getLayoutParams();
        // The prop arrives in dp and is converted to pixels; the cast requires the location image
        // to sit in a FrameLayout.
        imageParams.bottomMargin = YDUtils.dp2px(context, bottom);
        myLocationImage.setLayoutParams(imageParams);
    }

    // 移动镜头到当前的视角
    @ReactProp(name = "userLocation")
    public void userLocation(YDMapMultipleMarkerView view, boolean show) {
        // The boolean is not read, so any change to this prop just reframes the camera.
        moveCameraToLocation();
    }


    @Override
    protected YDMapMultipleMarkerView createViewInstance(ThemedReactContext reactContext) {
        this.context = reactContext;
        this.myReactContext = reactContext;
        myMap = new YDMapMultipleMarkerView(reactContext);
        myMyMapView = myMap.getMapView();
        //创建地图
        myMyMapView.onCreate(null);
        myBitmap = BitmapFactory.decodeResource(reactContext.getResources(), R.drawable.icon_station_marker);
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        // Transparent stroke and fill hide the accuracy circle, leaving only the custom icon built
        // from map_bluepoint.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.showMyLocation(false);
        View itemLayout = View.inflate(context, R.layout.map_bluepoint, null);
        Bitmap bitmap = convertViewToBitmap(itemLayout);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        MapStyle.setCustomMapStyle(context, myMyMapView.getMap());
        myMyMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);//禁止地图旋转
        myMyMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);//禁止地图倾斜
        myMyMapView.getMap().setMyLocationEnabled(false);//false隐藏
        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);
        // 设置内置「定位」控件的显示状态，点击该按钮后，可以让可视区域地图中心切换到设备所在位置
        myMyMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
        //不显示内置放大缩小按钮
        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        myMyMapView.getMap().setOnMyLocationChangeListener(this);//定位回调方法
        // The manager is the route-search listener, so every query from searchRouteResult returns
        // to onDriveRouteSearched.
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);
        aMap = myMyMapView.getMap();
        InTripInfoWinAdapter adapter = new InTripInfoWinAdapter();
        myMyMapView.getMap().setInfoWindowAdapter(adapter);

        // Lets the view's own location control reuse the same camera framing as the props.
        myMap.setMapInterface(new YDMapMultipleMarkerView.MapInterface() {
            @Override
            public void mylocation() {
               moveCameraToLocation();
            }
        });

        return myMap;
    }

    // 定位变化后调用onMyLocationChange
    @Override
    public void onMyLocationChange(Location location) {
        Log.i(TAG, "onMyLocationChange: " + location.toString());
        currLatitude = location.getLatitude();
        currLongitude = location.getLongitude();
        // The device position replaces the stored start coordinates, though the start marker
        // itself is not moved.
        startPoiLat = currLatitude;
        startPoiLng = currLongitude;
        // Only the first location fix moves the camera; later fixes update the fields without
        // disturbing the user's view.
        if(isInitCamera == false) {
            isInitCamera = true;
            moveCameraToLocation();
        }
    }

    @Override
    public void onDropViewInstance(YDMapMultipleMarkerView view) {
        super.onDropViewInstance(view);
        // The map view is destroyed when React Native drops the view, which releases its
        // resources. The newest view's cars are destroyed with it, so they start no more route
        // searches, as when the prop is unset.
        if (view == myMap) addDriverMarker(view, null);
        view.getMapView().onDestroy();
    }

    private LatLngBounds getLatLngBounds(List<LatLng> listLatLng) {
        // Builds the smallest box containing every point; moveCameraToLocation always adds the
        // destination, so the list is never empty.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < listLatLng.size(); i++) {
            builder.include(listLatLng.get(i));
        }
        return builder.build();
    }

    // 移动镜头到当前的视角。
    public void moveCameraToLocation() {
        // Nothing happens until a destination is known.
        if (this.endPoiLat + this.endPoiLng == 0) return;
        LatLng latLng = new LatLng(endPoiLat, endPoiLng);
        // With no car coordinates, the camera jumps straight to the destination at zoom 17,
        // without animation.
        if (carPoint == null) {
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        } else {
            List<LatLng> listLatLng = new ArrayList<>();
            // Entries that fail to parse are skipped, so one bad point does not stop the framing.
            for (int i = 0; i < carPoint.length(); i++) {
                try {
                    JSONObject json = carPoint.getJSONObject(i);
                    listLatLng.add(new LatLng(json.getDouble("latitude"),
                            json.getDouble("longitude")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listLatLng.add(latLng);
            LatLngBounds latLngBounds = getLatLngBounds(listLatLng);
            // Animates to fit the last car's path plus the destination, with 110 dp of padding on
            // two sides and 120 dp on the other two.
            myMyMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                    YDUtils.dp2px(context, 110),
                    YDUtils.dp2px(context, 110),
                    YDUtils.dp2px(context, 120),
                    YDUtils.dp2px(context, 120)));
        }
    }// 以上是移动镜头到当前的视角。

    // 「车从起点移动到目的地」。
    public void initMoveMarker(JSONArray coord) {
        // 点集合
        List<LatLng> points = new ArrayList<LatLng>();
        // Points that fail to parse are skipped; if none parse, no car is created but the camera
        // is still reframed below.
        for (int i = 0; i < coord.length(); i++) {
            try {
                JSONObject json = coord.getJSONObject(i);
                points.add(new LatLng(json.getDouble("latitude"),
                        json.getDouble("longitude")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (points.size() > 0) {
            if (driverMarker != null) driverMarker.remove();
            View itemLayout = View.inflate(context, R.layout.driver_car, null);
            Bitmap bitmap = convertViewToBitmap(itemLayout);


            SmoothMoveMarker smoothMarker = new SmoothMoveMarker(myMyMapView.getMap());
            // Registered so that the next addDriverMarker call can destroy it.
            carMarkers.add(smoothMarker);
            this.moveMarker = smoothMarker;
            // 设置滑动的图标
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap));

            smoothMarker.setPoints(points);
            // The whole point list is spread over this total duration, however many points there
            // are.
            smoothMarker.setTotalDuration(20);

            smoothMarker.startSmoothMove();
            // 设置移动的监听事件 返回 距终点的距离
            smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                @Override
                public void move(double distance) {
                    Log.i("MY", "distance:  " + distance);
                    searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, moveMarker.getPosition());
                }
            });
        }
        moveCameraToLocation();
    }// 以上是「车从起点移动到目的地」。

    public void searchRouteResult(int routeType, int mode, LatLng fromLatlon) {

        // The destination is always the endPoi coordinates, whatever car position is passed in.
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(fromLatlon.latitude, fromLatlon.longitude),
                new LatLonPoint(endPoiLat, endPoiLng));
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            // Default driving mode with no waypoints, no avoided areas and an empty avoided-road
            // string.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // Returns at once; the result arrives later in onDriveRouteSearched.
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    // 秒转分
    public double second2minute(float second) {
        // Float division followed by ceil rounds partial minutes up: 125 s gives 2.083, which
        // becomes 3.0, and Double.toString turns that into "3.0".
        return Math.ceil(second / 60);
    }

    /**
     * 驾车路线搜索回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The previous route is removed first, even on failure, so at most one route is on the map
        // and a failed search leaves none.
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }

        // Only the first path is used.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);

                    Log.i(TAG, "onDriveRouteSearched: " +
                            drivePath.getDuration() + "-" + drivePath.getDistance());
                    // Duration in seconds becomes whole minutes; distance is kept as returned, for
                    // example 1500.0 becomes "1500.0".
                    driverDuration = Double.toString(second2minute(drivePath.getDuration()));
                    driverDistance = Float.toString(drivePath.getDistance());
                    Log.i(TAG, "driverDuration: " + driverDuration + "driverDistance" + driverDistance);
                    setInfoWindowTitle();
                    if (drivePath == null) {
                        return;
                    }

                    drivingRouteOverlay = new DrivingRouteOverlay(
                            context, myMyMapView.getMap(), drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);

                    drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    // Clears anything the new overlay may already hold before drawing, so a route
                    // is never added twice.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                } else if (result != null) {
                    if (result.getPaths() == null) {
                    }
                }
            }
        }
    }

    /**
     * 公交车路线搜索回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    /**
     * 骑车路线搜索回调
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    /**
     * 步行路线搜索回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }
}
