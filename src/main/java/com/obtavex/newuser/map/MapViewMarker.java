/*
 * Builds YDMapMarkerView maps for React Native and drives them from string props: start and end
 * station markers, a driver car, the camera centre and the location blue point. Each JSON prop is
 * parsed here. A layout is inflated and turned into a bitmap by convertViewToBitmap, then added as
 * an AMap marker. One set of fields serves every view: createViewInstance points context,
 * myMyMapView and moveMarker at the newest view, and each marker field holds only the last marker
 * of its kind. Location fixes from onMyLocationChange are stored so the locate button can centre
 * the camera on them through moveCameraToLocation.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;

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
import com.obtavex.newuser.R;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewMarker extends ViewGroupManager<YDMapMarkerView> implements AMap.OnMyLocationChangeListener {
    public static final String REACT_CLASS = "YDMapViewMarker";
    /**
     * Only assigned in initMoveMarker, to the newest view's map, just before the camera is fitted
     * to a path.
     */
    private AMap aMap;
    /**
     * Map of the most recently created view; initMoveMarker and moveCameraToLocation act on it,
     * not on the view whose prop was set.
     */
    TextureMapView myMyMapView;
    MyLocationStyle myLocationStyle;
    Bitmap myBitmap;
    Context context;
    private static final String TAG = "onMyLocationChange";


    /**
     * One marker of each kind across all views; adding a new one first removes the previous one,
     * even if that sits on another view's map.
     */
    Marker startMarker = null;
    Marker endMarker = null;
    Marker driverMarker = null;

    SmoothMoveMarker moveMarker = null;
    /**
     * True once moveMarker has started along a path; the next update destroys and replaces it
     * before drawing again.
     */
    Boolean isMove = false;

    /**
     * Last fix from onMyLocationChange, 0 until the first one arrives.
     */
    double currLatitude = 0;
    double currLongitude = 0;
    String[] driverCoord = {"", ""};


    /**
     * view转bitmap
     *
     * @param view
     * @return bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the inflated layout take its own wanted size, since it
        // has no parent to bound it; layout then gives it that size, and the drawing cache is
        // drawn at it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * The value is a JSON string with "latitude" and "longitude". A null or unparsable value
     * leaves the marker as it is. If either key is missing or not a number, both stay 0 when
     * latitude fails, and only longitude stays 0 when longitude fails.
     */
    @ReactProp(name = "addStartStationMarker")

    public void addStartStationMarker(final YDMapMarkerView view, final String startStationCoord) {
        if (startStationCoord == null) return;
        JSONObject startStationCoordStr = null;
        try {
            startStationCoordStr = new JSONObject(startStationCoord);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        double startLatitude = 0;
        double startLongitude = 0;
        try {
            startLatitude = startStationCoordStr.getDouble("latitude");
            startLongitude = startStationCoordStr.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng startCenterCoord = new LatLng(startLatitude, startLongitude);
        //起始车站图标
        MarkerOptions startStationMark = new MarkerOptions();
        //设置图标的位置
        startStationMark.position(startCenterCoord);
        // Inflated with the context saved in createViewInstance, so a view must have been created
        // before this prop is applied.
        View stationMarker = View.inflate(context, R.layout.station_marker_start, null);
        Bitmap bitmap = convertViewToBitmap(stationMarker);
        startStationMark.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        //移除旧的起点marker
        if (startMarker != null) {
            startMarker.remove();
        }
        // Unlike the driver car, this marker goes on the map of the view this prop was set on.
        startMarker = view.getMapView().getMap().addMarker(startStationMark);
    }


    //----------地图移动--------
    @ReactProp(name = "addDriverMarker")

    public void addDriverMarker(final YDMapMarkerView view, final String markersCoord) {
        // Expects an object whose "coordArr" holds point objects, e.g.
        // {"coordArr":[{"latitude":30.1,"longitude":120.2}]}; a missing or non-array coordArr is
        // logged and nothing changes.
        if (markersCoord == null) return;
        try {
            JSONObject markersCoordStr = new JSONObject(markersCoord);
            JSONArray markerJSONArray = markersCoordStr.getJSONArray("coordArr");
            initMoveMarker(markerJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @ReactProp(name = "addEndStationMarker")

    public void addEndStationMarker(final YDMapMarkerView view, final String endStationCoord) {
        // Parsed like the start station: a null or unparsable value changes nothing, and a missing
        // key leaves 0 in its place.
        if (endStationCoord == null) return;
        JSONObject endStationCoordStr = null;
        try {
            endStationCoordStr = new JSONObject(endStationCoord);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        double endLatitude = 0;
        double endLongitude = 0;
        try {
            endLatitude = endStationCoordStr.getDouble("latitude");
            endLongitude = endStationCoordStr.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng endCenterCoord = new LatLng(endLatitude, endLongitude);

        Bitmap endbitmap = convertViewToBitmap(View.inflate(context, R.layout.station_marker_end, null));
        //终点车站图标
        MarkerOptions endStationMark = new MarkerOptions();
        //设置图标的位置
        endStationMark.position(endCenterCoord);
        //展示marker的图片
        endStationMark.icon(BitmapDescriptorFactory.fromBitmap(endbitmap));
        //marker平贴地图
        endStationMark.setFlat(true);
        if (endMarker != null) {
            endMarker.remove();
        }
        endMarker = view.getMapView().getMap().addMarker(endStationMark);
    }



    @ReactProp(name = "showBluePoint")

    public void showBluePoint(final YDMapMarkerView view, final int isShowBluePoint) {
        // The location layer is turned on whatever the flag is. Only 0 hides the blue point, by
        // applying the style again without it; any other value leaves the style as it is.
        view.getMapView().getMap().setMyLocationEnabled(true);
        if (isShowBluePoint == 0) {
            myLocationStyle.showMyLocation(false);
            // myLocationStyle is the object built for the newest view, so hiding the point here
            // also changes that shared style.
            view.getMapView().getMap().setMyLocationStyle(myLocationStyle);
        }
    }


    @ReactProp(name = "moveCameraTo")

    public void moveCameraTo(final YDMapMarkerView view, final String centerMarker) {
        if (centerMarker == null) return;
        JSONObject centerMarkerStr = null;
        try {
            centerMarkerStr = new JSONObject(centerMarker);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        double centerLatitude = 0;
        double centerLongitude = 0;
        try {
            centerLatitude = centerMarkerStr.getDouble("latitude");
            centerLongitude = centerMarkerStr.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the station props, a missing key returns here instead of using 0.
            return;
        }
        LatLng centerCoord = new LatLng(centerLatitude, centerLongitude);
        // changeLatLng moves only the centre and keeps the current zoom. A null, unparsable or
        // incomplete value leaves the camera where it is.
        view.getMapView().getMap().moveCamera(CameraUpdateFactory.changeLatLng(centerCoord));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected YDMapMarkerView createViewInstance(ThemedReactContext reactContext) {
        /*添加控制层*/
        context = reactContext;
        YDMapMarkerView view = new YDMapMarkerView(reactContext);
        myMyMapView = view.getMapView();
        // onCreate(null) starts the TextureMapView with no saved state, before its map is
        // configured below.
        myMyMapView.onCreate(null);
        // The smooth-move marker for this view's map. A destroyed one moves no more, so each
        // destroy below puts a new one in its place.
        moveMarker = new SmoothMoveMarker(myMyMapView.getMap());
        myBitmap = BitmapFactory.decodeResource(reactContext.getResources(), R.drawable.icon_station_marker);
        /*初始化定位蓝点*/
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位，定位蓝点跟随设备移动
        //设置定位蓝点的Style
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        Bitmap bluePointBitmap = convertViewToBitmap(View.inflate(context, R.layout.map_bluepoint, null));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bluePointBitmap));


        myMyMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);//禁用旋转
        myMyMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);//禁用俯仰

        myMyMapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        myMyMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false); //设置默认定位按钮是否显示，非必需设置。
        myMyMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // Every created map reports to this same manager, so currLatitude and currLongitude hold
        // the latest fix from any of them.
        myMyMapView.getMap().setOnMyLocationChangeListener(this);
        myMyMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));//初始级别
        // The locate button of YDMapMarkerView calls back here; the camera it moves is
        // myMyMapView's, the newest view's.
        view.setMapInterface(new YDMapMarkerView.MapInterface() {
            @Override
            public void mylocation() {
                moveCameraToLocation();
            }
        });
        return view;
    }

    @Override
    public void onMyLocationChange(Location location) {
        Log.i(TAG, "onMyLocationChange: " + location.toString());
        currLatitude = location.getLatitude();
        currLongitude = location.getLongitude();
    }

    @Override
    public void onDropViewInstance(YDMapMarkerView view) {
        super.onDropViewInstance(view);
        // The newest view's car stops moving with its map.
        if (view.getMapView() == myMyMapView) {
            moveMarker.destroy();
        }
        // Each dropped view releases its own map, whether or not it is the newest.
        view.getMapView().onDestroy();
    }


    public void moveCameraToLocation() {
        // Until the first fix arrives, both values are 0 and the camera does not move.
        LatLng mapTarget = new LatLng(currLatitude, currLongitude);
        if (currLatitude != 0) {
            myMyMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(mapTarget));
        }
    }


    /**
     * Entries that fail to parse are skipped. With no valid point the car is left as it is.
     */
    public void initMoveMarker(JSONArray driverCoordJSON) {
        //点的集合
        //前期点存到list集合
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < driverCoordJSON.length(); i++) {
            try {
                JSONObject coordTemp = driverCoordJSON.getJSONObject(i);
                LatLng latLng = new LatLng(coordTemp.getDouble("latitude"), coordTemp.getDouble("longitude"));
                points.add(latLng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (points.size() == 0) {
            return;
        }

        // Only the ends are compared. For [(30,120),(30,120)] or a single point the car is drawn
        // still at the first point; for [(30,120),(30.1,120.2)] it moves along the path. A path
        // that returns to its start also counts as standing.
        if (points.get(0).equals(points.get(points.size() - 1))) {
            // A running smooth move is destroyed and replaced, so later paths start on a fresh
            // marker.
            if (isMove) {
                moveMarker.destroy();
                moveMarker = new SmoothMoveMarker(myMyMapView.getMap());
                isMove = false;
            }
            //停留
            if (!isMove) {
                LatLng driverCenterCoord = points.get(0);
                Bitmap driverCarBit = convertViewToBitmap(View.inflate(context, R.layout.driver_car, null));
                MarkerOptions driverCarMark = new MarkerOptions();
                //设置图标的位置
                driverCarMark.position(driverCenterCoord);
                //展示marker的图片
                driverCarMark.icon(BitmapDescriptorFactory.fromBitmap(driverCarBit));
                //marker平贴地图
                driverCarMark.setFlat(true);
                if (driverMarker != null) {
                    driverMarker.remove();
                }
                driverMarker = myMyMapView.getMap().addMarker(driverCarMark);
            }
        } else {
            // The still car is removed so only the moving one shows.
            if (driverMarker != null) {
                driverMarker.remove();
            }
            //标题车辆的图标
            Bitmap driverCarBit = convertViewToBitmap(View.inflate(context, R.layout.driver_car, null));
            //设置矩形范围
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < points.size(); i++) {
                builder.include(points.get(i));
            }

            // points is non-empty here, so the bounds always include at least one point.
            LatLngBounds bounds = builder.build();
            // Taken again on every update, so the path is fitted on the newest view's map.
            aMap = myMyMapView.getMap();
            // 200 is the padding in pixels kept around the fitted bounds.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

            //移动
            Log.i("MY", "isMove:" + isMove);
            // Each new path restarts from its first point on a new marker instead of continuing
            // the old move.
            if (isMove) {
                moveMarker.destroy();
                moveMarker = new SmoothMoveMarker(myMyMapView.getMap());
                isMove = false;
            }

            if (!isMove) {
                // The path is set before startSmoothMove, and isMove is set afterwards so the next
                // update knows to destroy this marker.
                moveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(driverCarBit));
                moveMarker.setPoints(points);
                moveMarker.setTotalDuration(20);

                moveMarker.startSmoothMove();

                isMove = true;

                // Attached after the move has started; it only logs the distance it reports.
                moveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                    @Override
                    public void move(final double distance) {
                        Log.i("MY", "distance:  " + distance);
                    }
                });

            }
        }
    }
}
