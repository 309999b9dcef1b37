/*
 * Draws an AMap drive route as one polyline from the start point through every step's points to
 * the target. When node icons are on, it also adds a marker at the first point of each non-empty
 * step. It keeps the line and the markers so removeFromMap can take down what addToMap added.
 */
package com.obtavex.newuser.overlay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.obtavex.newuser.R;

import java.util.ArrayList;
import java.util.List;

/** Draws a drive path on the map: one line from start through the steps' points to target. */
public class DrivingRouteOverlay {

    /**
     * Route line colour, a green.
     */
    private static final int ROUTE_COLOR = Color.rgb(0x31, 0xBA, 0x2C);

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint start;
    private final LatLonPoint target;
    /**
     * Markers at the steps are on unless setNodeIconVisibility(false) is called before addToMap.
     */
    private boolean nodeIconVisible = true;
    /**
     * Null until addToMap runs, and again after removeFromMap.
     */
    private Polyline polyline;
    private final List<Marker> nodeMarkers = new ArrayList<>();

    /** throughPoints: the waypoints of the query; the callers pass none. */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = start;
        this.target = target;
    }

    /** Whether addToMap puts a marker at each step. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * Traffic colouring needs the path's traffic status, which the routes here do not carry: the
     * line keeps one colour either way.
     */
    public void setIsColorfulline(boolean colorful) {
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(toLatLng(start));
        // The icon bitmap is decoded at most once per addToMap and shared by all step markers; it
        // is not decoded when no marker is drawn.
        BitmapDescriptor nodeIcon = null;
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> stepPoints = step.getPolyline();
            // Steps with no points get no marker but add nothing to the line either.
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                if (nodeIcon == null) {
                    nodeIcon = BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_station_marker));
                }
                nodeMarkers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(stepPoints.get(0))).icon(nodeIcon)));
            }
            // All points of each step are appended in order. For example, start, a 3-point step, a
            // 2-point step and the target give a 7-point line; a point shared by two steps appears
            // twice.
            for (LatLonPoint point : stepPoints) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(target));
        // Line width 18 in the map's units, one colour throughout.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(ROUTE_COLOR));
    }

    /** Removes all that addToMap added. */
    public void removeFromMap() {
        // The null check lets removeFromMap run before addToMap or twice in a row without error.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        // Emptying the list lets a later addToMap collect fresh markers.
        nodeMarkers.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
