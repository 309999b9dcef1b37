package com.obtavex.newuser.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.JavaOnlyMap;
import com.obtavex.newuser.R;
import com.obtavex.newuser.Rn;
import com.obtavex.newuser.adapter.InTripInfoWinAdapter;
import com.obtavex.newuser.adapter.InfoWinAdapter;
import com.obtavex.newuser.map.coder.Geocode;
import com.obtavex.newuser.overlay.DrivingRouteOverlay;
import com.obtavex.newuser.utils.YDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The six map views as React Native mounts them and sets their props (jobs 7 to 12). */
@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private final Rn rn = new Rn();

    private static String point(double latitude, double longitude) {
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"poiName\":\"P\",\"address\":\"A\"}";
    }

    private static String cars(String... paths) {
        return "{\"coordArr\":[" + String.join(",", paths) + "]}";
    }

    private static String path(double... latLngs) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < latLngs.length; i += 2) s.append(i > 0 ? "," : "").append(point(latLngs[i], latLngs[i + 1]));
        return s.append("]").toString();
    }

    private static void assertAt(double latitude, double longitude, Marker marker) {
        assertEquals(new LatLng(latitude, longitude), marker.getPosition());
    }

    /** Lets the main looper and the map's own threads run until the condition holds. */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(50);
            Rn.idle();
        }
        assertTrue(condition.get());
    }

    @Test
    public void ydMapViewSendsTheCentreAddress() {
        MapViewManager manager = rn.manager(MapViewManager.class);
        RelativeLayout view = rn.mount(manager, 11, "region", point(31.2, 121.4));
        assertTrue(view.getChildAt(0) instanceof YDMapView);
        assertTrue(view.getChildAt(1) instanceof ImageView);
        assertEquals("onMapCenterCoordinateChange",
                ((java.util.Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants().get("centerCoordinateChange")).get("registrationName"));
        // as the registered camera listener does when the camera stops near 人民广场
        Geocode.geocode(view.getContext(), 31.2323, 121.4756, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override public void onRegeocodeSearched(RegeocodeResult result, int code) { manager.myMyMapView.sendCenterCoordinateChang(result); }
            @Override public void onGeocodeSearched(GeocodeResult result, int code) { }
        });
        Rn.idle();
        List<List<Object>> events = rn.events("centerCoordinateChange");
        assertEquals(1, events.size());
        assertEquals(11, events.get(0).get(1));
        assertEquals(JavaOnlyMap.of("areaCode", "310101", "areaId", "310101", "areaName", "上海市", "shortName", "上海市",
                "latitude", "31.2323", "longitude", "121.4756", "address", "上海市黄浦区人民大道", "poiName", "人民广场"),
                events.get(0).get(3));
    }

    @Test
    public void ydMapViewMarkerPlacesStationsAndCar() throws InterruptedException {
        MapViewMarker manager = rn.manager(MapViewMarker.class);
        YDMapMarkerView view = rn.mount(manager, 12, "addStartStationMarker", point(39.90, 116.39),
                "addEndStationMarker", point(39.95, 116.45), "showBluePoint", 0, "moveCameraTo", point(39.9, 116.4));
        Marker oldStart = manager.startMarker;
        assertAt(39.90, 116.39, oldStart);
        assertAt(39.95, 116.45, manager.endMarker);
        rn.set(manager, view, "addStartStationMarker", point(39.91, 116.38), "addDriverMarker", "{\"coordArr\":" + path(39.92, 116.40, 39.92, 116.40) + "}"); // stopped
        assertTrue(oldStart.isRemoved());
        assertAt(39.91, 116.38, manager.startMarker);
        assertAt(39.92, 116.40, manager.driverMarker);
        assertNotEquals(Boolean.TRUE, manager.isMove);

        rn.set(manager, view, "addDriverMarker", "{\"coordArr\":" + path(39.92, 116.40, 39.93, 116.41) + "}");
        assertTrue(manager.driverMarker.isRemoved());
        assertTrue(manager.isMove);
        await(() -> !new LatLng(39.92, 116.40).equals(manager.moveMarker.getPosition()));
        rn.set(manager, view, "addDriverMarker", "{\"coordArr\":" + path(38.92, 115.40, 38.93, 115.41) + "}");
        await(() -> manager.moveMarker.getPosition().latitude > 38.92 && manager.moveMarker.getPosition().latitude < 39);
    }

    @Test
    public void ydMapMultipleMarkerMovesCarsAndPinsTheCentre() throws InterruptedException {
        MapMultipleMarker manager = rn.manager(MapMultipleMarker.class);
        YDMapMultipleMarkerView view = rn.mount(manager, 13, "addStartStationMarker", point(39.90, 116.39),
                "addEndStationMarker", point(39.95, 116.45), "locationButtonBottom", 40,
                "addDriverMarker", cars(path(39.92, 116.40, 39.93, 116.41), path(39.91, 116.42, 39.90, 116.43)));
        assertAt(39.90, 116.39, manager.startMarker);
        assertAt(39.95, 116.45, manager.endMarker);
        List<SmoothMoveMarker> first = List.copyOf(manager.carMarkers);
        assertEquals(2, first.size());
        assertEquals(YDUtils.dp2px(view.getContext(), 40),
                ((FrameLayout.LayoutParams) view.getLocationPoint().getLayoutParams()).bottomMargin);
        rn.set(manager, view, "addDriverMarker", cars(path(39.94, 116.44, 39.95, 116.45)));
        assertEquals(1, manager.carMarkers.size());
        assertTrue(first.get(0).getMarker() == null || first.get(0).getMarker().isRemoved());

        manager.onCameraChangeFinish(new CameraPosition(new LatLng(39.9032, 116.3978), 15, 0, 0));
        Rn.idle();
        assertEquals("天安门广场", ((JavaOnlyMap) rn.events("centerCoordinateChange").get(0).get(3)).getString("poiName"));
        Marker pin = manager.screenMarker;
        assertNotNull(pin);
        manager.onCameraChangeFinish(new CameraPosition(new LatLng(39.9143, 116.4105), 15, 0, 0));
        Rn.idle();
        assertEquals(2, rn.events("centerCoordinateChange").size());
        assertSame(pin, manager.screenMarker);
    }
}
