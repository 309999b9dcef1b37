/*
 * Robolectric tests that mount each React Native map view manager with props given as name and
 * value pairs, change props afterwards, and check the resulting markers, circles, titles, layout
 * and events. Props carry JSON built by point, path and cars. Several cases pass malformed JSON or
 * null to check that earlier markers stay. Work done off the test thread, such as smooth car moves
 * and route searches, is waited for with await, and private fields are read through field. Event
 * payloads are read back as JavaOnlyMap and show the same place keys that the search tests see.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The six map views as React Native mounts them and sets their props. */
@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private final Rn rn = new Rn();

    /**
     * One place prop; its poiName and address are fixed, so only the coordinates matter to the
     * views.
     */
    private static String point(double latitude, double longitude) {
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"poiName\":\"P\",\"address\":\"A\"}";
    }

    /**
     * Wraps each path as one car in coordArr, so the number of paths is the number of cars.
     */
    private static String cars(String... paths) {
        return "{\"coordArr\":[" + String.join(",", paths) + "]}";
    }

    /**
     * Takes latitude and longitude pairs: path(1, 2, 3, 4) gives a JSON array of two points, and
     * an odd count throws ArrayIndexOutOfBoundsException on the last pair.
     */
    private static String path(double... latLngs) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < latLngs.length; i += 2) s.append(i > 0 ? "," : "").append(point(latLngs[i], latLngs[i + 1]));
        return s.append("]").toString();
    }

    private static void assertAt(double latitude, double longitude, Marker marker) {
        // LatLng equality compares the doubles exactly, so the expected values must be the ones
        // given in the props.
        assertEquals(new LatLng(latitude, longitude), marker.getPosition());
    }

    /** Whether the circle's radius still changes as time goes on. */
    private static boolean pulsing(Circle circle) throws InterruptedException {
        double radius = circle.getRadius();
        // Both clocks are moved: idleFor runs main looper animation steps over 300 ms of test
        // time, and the sleep gives any animation on its own thread real time. An unchanged radius
        // therefore means the pulse has stopped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Thread.sleep(200);
        return circle.getRadius() != radius;
    }

    /** Lets the main looper and the map's own threads run until the condition holds. */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, after which the final assertTrue fails the test
        // rather than letting it hang.
        for (int i = 0; i < 200 && !condition.get(); i++) {
            Thread.sleep(50);
            Rn.idle();
        }
        assertTrue(condition.get());
    }

    @Test
    public void ydMapViewSendsTheCentreAddress() {
        MapViewManager manager = rn.manager(MapViewManager.class);
        // Mounted as view 11; the manager wraps the map in a RelativeLayout whose second child is
        // the locate button.
        RelativeLayout view = rn.mount(manager, 11, "region", point(31.2, 121.4));
        assertTrue(view.getChildAt(0) instanceof YDMapView);
        assertTrue(view.getChildAt(1) instanceof ImageView);
        // React Native's prop name onMapCenterCoordinateChange must map to the event the view
        // sends.
        assertEquals("onMapCenterCoordinateChange",
                ((java.util.Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants().get("centerCoordinateChange")).get("registrationName"));
        // as the registered camera listener does when the camera stops near 人民广场
        GeocodeSearch.OnGeocodeSearchListener cameraStop = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override public void onRegeocodeSearched(RegeocodeResult result, int code) { manager.myMyMapView.sendCenterCoordinateChang(result); }
            @Override public void onGeocodeSearched(GeocodeResult result, int code) { }
        };
        // 31.2323, 121.4756 lies near 人民广场, so the payload names it, and the coordinates come back
        // as the queried ones, written as strings.
        Geocode.geocode(view.getContext(), 31.2323, 121.4756, cameraStop);
        Rn.idle();
        List<List<Object>> events = rn.events("centerCoordinateChange");
        assertEquals(1, events.size());
        // Slot 1 holds the view id given at mount.
        assertEquals(11, events.get(0).get(1));
        assertEquals(JavaOnlyMap.of("areaCode", "310101", "areaId", "310101", "areaName", "上海市", "shortName", "上海市",
                "latitude", "31.2323", "longitude", "121.4756", "address", "上海市黄浦区人民大道", "poiName", "人民广场"),
                events.get(0).get(3));
        Geocode.geocode(view.getContext(), 30.0, 100.0, cameraStop); // no place within 1 km
        Rn.idle();
        // With no place found, the event is still sent, with an empty poiName.
        assertEquals("", ((JavaOnlyMap) rn.events("centerCoordinateChange").get(1).get(3)).getString("poiName"));

        // This click and the malformed region "{" have no assertion: the test only needs them not
        // to throw.
        view.getChildAt(1).performClick(); // the locate button, before any fix
        rn.set(manager, view, "region", "{");
        // Mounting a second view points manager.myMyMapView at the new one, so kept below is the
        // second view's map.
        RelativeLayout second = rn.mount(manager, 21);
        com.amap.api.maps.AMap dropped = ((YDMapView) view.getChildAt(0)).getMap(), kept = manager.myMyMapView.getMap();
        manager.onDropViewInstance(view);
        // a released map view lets go of its map and hands out a new one
        assertNotSame(dropped, ((YDMapView) view.getChildAt(0)).getMap());
        assertSame(kept, ((YDMapView) second.getChildAt(0)).getMap());
    }

    @Test
    public void ydMapViewMarkerPlacesStationsAndCar() throws InterruptedException {
        MapViewMarker manager = rn.manager(MapViewMarker.class);
        // showBluePoint 0 and moveCameraTo are checked only for not throwing; the later asserts
        // read the markers kept on the manager.
        YDMapMarkerView view = rn.mount(manager, 12, "addStartStationMarker", point(39.90, 116.39),
                "addEndStationMarker", point(39.95, 116.45), "showBluePoint", 0, "moveCameraTo", point(39.9, 116.4));
        // Kept so the test can check that a new start prop removes the old marker rather than
        // adding a second one.
        Marker oldStart = manager.startMarker;
        assertAt(39.90, 116.39, oldStart);
        assertAt(39.95, 116.45, manager.endMarker);
        // A path whose two points are equal gives a still driverMarker; isMove may stay null or
        // false, hence assertNotEquals against TRUE.
        rn.set(manager, view, "addStartStationMarker", point(39.91, 116.38), "addDriverMarker", "{\"coordArr\":" + path(39.92, 116.40, 39.92, 116.40) + "}"); // stopped
        assertTrue(oldStart.isRemoved());
        assertAt(39.91, 116.38, manager.startMarker);
        assertAt(39.92, 116.40, manager.driverMarker);
        assertNotEquals(Boolean.TRUE, manager.isMove);

        // Two different points switch to the moving marker: the still one is removed and
        // moveMarker walks the path off the test thread.
        rn.set(manager, view, "addDriverMarker", "{\"coordArr\":" + path(39.92, 116.40, 39.93, 116.41) + "}");
        assertTrue(manager.driverMarker.isRemoved());
        assertTrue(manager.isMove);
        await(() -> !new LatLng(39.92, 116.40).equals(manager.moveMarker.getPosition()));
        // A new path far from the old one must restart the car on it, so its latitude has to fall
        // between the new points rather than stay near 39.92.
        rn.set(manager, view, "addDriverMarker", "{\"coordArr\":" + path(38.92, 115.40, 38.93, 115.41) + "}");
        await(() -> manager.moveMarker.getPosition().latitude > 38.92 && manager.moveMarker.getPosition().latitude < 39);
        // An empty car list and a null start leave the start marker where it was.
        rn.set(manager, view, "addDriverMarker", "{\"coordArr\":[]}", "addStartStationMarker", null);
        assertAt(39.91, 116.38, manager.startMarker);
    }

    @Test
    public void ydMapMultipleMarkerMovesCarsAndPinsTheCentre() throws InterruptedException {
        MapMultipleMarker manager = rn.manager(MapMultipleMarker.class);
        YDMapMultipleMarkerView view = rn.mount(manager, 13, "addStartStationMarker", point(39.90, 116.39),
                "addEndStationMarker", point(39.95, 116.45), "locationButtonBottom", 40,
                "addDriverMarker", cars(path(39.92, 116.40, 39.93, 116.41), path(39.91, 116.42, 39.90, 116.43)));
        assertAt(39.90, 116.39, manager.startMarker);
        assertAt(39.95, 116.45, manager.endMarker);
        // Copied because carMarkers is refilled whenever the cars prop changes.
        List<SmoothMoveMarker> first = List.copyOf(manager.carMarkers);
        assertEquals(2, first.size());
        // locationButtonBottom is in dp: 40 becomes the locate point's bottom margin after dp2px.
        assertEquals(YDUtils.dp2px(view.getContext(), 40),
                ((FrameLayout.LayoutParams) view.getLocationPoint().getLayoutParams()).bottomMargin);
        rn.set(manager, view, "addDriverMarker", cars(path(39.94, 116.44, 39.95, 116.45)));
        assertEquals(1, manager.carMarkers.size());
        // The old car's marker is either gone or removed; in both cases no stale car is left on
        // the map.
        assertTrue(first.get(0).getMarker() == null || first.get(0).getMarker().isRemoved());

        // Called directly instead of moving the camera; the centre 39.9032, 116.3978 geocodes to
        // 天安门广场 and creates the screenMarker pin.
        manager.onCameraChangeFinish(new CameraPosition(new LatLng(39.9032, 116.3978), 15, 0, 0));
        Rn.idle();
        assertEquals("天安门广场", ((JavaOnlyMap) rn.events("centerCoordinateChange").get(0).get(3)).getString("poiName"));
        Marker pin = manager.screenMarker;
        assertNotNull(pin);
        manager.onCameraChangeFinish(new CameraPosition(new LatLng(39.9143, 116.4105), 15, 0, 0));
        Rn.idle();
        assertEquals(2, rn.events("centerCoordinateChange").size());
        // A later camera stop reuses the pin instead of adding another.
        assertSame(pin, manager.screenMarker);
        manager.onCameraChangeFinish(new CameraPosition(new LatLng(30.0, 100.0), 15, 0, 0)); // no place within 1 km
        Rn.idle();
        assertEquals("", ((JavaOnlyMap) rn.events("centerCoordinateChange").get(2).get(3)).getString("poiName"));
        // A malformed start, a null end and an array for the camera leave both station markers
        // unchanged.
        rn.set(manager, view, "addStartStationMarker", "{", "addEndStationMarker", null, "moveCameraTo", "[]");
        assertAt(39.90, 116.39, manager.startMarker);
        assertAt(39.95, 116.45, manager.endMarker);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches the runtime class only, so a field declared in a superclass
        // throws NoSuchFieldException here.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void ydMapIncityConfirmWaitsForTheSenderAndPulses() throws Exception {
        MapIncityConfirm manager = rn.manager(MapIncityConfirm.class);
        // startPoi alone, with no locationButtonSender yet, draws no start marker.
        YDMapMultipleMarkerView view = rn.mount(manager, 14, "startPoi", point(39.90, 116.39), "paddingBottom", 120);
        assertNull(manager.startMarker);
        // Sender 1 with a start draws the marker and a pulse circle that begins at 1000 m.
        rn.set(manager, view, "locationButtonSender", 1, "startPoi", point(39.91, 116.38));
        assertAt(39.91, 116.38, manager.startMarker);
        Circle pulse = (Circle) field(manager, "pulseCircle");
        assertEquals(1000, pulse.getRadius(), 0);
        // The pulse grows on the main looper, so time is advanced before waiting for the radius to
        // pass 1000.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        await(() -> pulse.getRadius() > 1000);
        rn.set(manager, view, "endPoi", point(39.95, 116.45));
        assertAt(39.95, 116.45, manager.endMarker);
        assertFalse(pulsing(pulse)); // endPoi redrew the start and its wave
        // endPoi made a new circle, so the field is read again; the old circle no longer changes.
        Circle next = (Circle) field(manager, "pulseCircle");
        assertTrue(pulsing(next));
        // Sender 0 together with a null start stops the current pulse.
        rn.set(manager, view, "locationButtonSender", 0, "startPoi", null);
        assertFalse(pulsing(next));
        // Dropping the view stops whichever circle is current, even after sender goes back to 1.
        rn.set(manager, view, "locationButtonSender", 1);
        manager.onDropViewInstance(view);
        assertFalse(pulsing((Circle) field(manager, "pulseCircle")));

        // A fresh setup, so this manager starts with no circle; sender 0 given before startPoi
        // draws the start marker but never a pulse.
        Rn again = new Rn();
        MapIncityConfirm still = again.manager(MapIncityConfirm.class);
        again.mount(still, 15, "locationButtonSender", 0, "startPoi", point(39.91, 116.38));
        assertNotNull(still.startMarker);
        assertNull(field(still, "pulseCircle"));
    }

    @Test
    public void ydMapDriverComingTitlesTheCarWithRouteOrWait() throws Exception {
        MapDriverComing manager = rn.manager(MapDriverComing.class);
        YDMapMultipleMarkerView view = rn.mount(manager, 16, "startPoi", point(39.902842, 116.427097),
                "endPoi", point(39.95, 116.45), "locationButtonBottom", 30,
                "addDriverMarker", cars(path(39.9032, 116.4013, 39.90326, 116.4013, 39.9041, 116.4013)));
        assertAt(39.902842, 116.427097, manager.startMarker);
        assertAt(39.95, 116.45, manager.endMarker);
        // the car passes its second point, 2.2 km from the start: 264 s at the route stand-in's 30 km/h
        await(() -> "距离2.2千米,约5.0分钟到达".equals(manager.moveMarker.getMarker().getTitle()));
        // The moving car's title came from a route search, which leaves drivingRouteOverlay set.
        assertNotNull(field(manager, "drivingRouteOverlay"));
        // driverWaitTime holds comma-separated hours, minutes and seconds; leading zero parts are
        // dropped, so 0,5,12 reads 5分12秒.
        rn.set(manager, view, "driverWaitTime", "0,5,12");
        assertEquals("司机已到达上车点,已等待5分12秒", manager.moveMarker.getMarker().getTitle());
        // A route result that arrives after a wait time must not turn the title back into distance
        // and time.
        manager.searchRouteResult(2, 0, new LatLng(39.903182, 116.4013));
        Rn.idle();
        assertEquals("司机已到达上车点,已等待5分12秒", manager.moveMarker.getMarker().getTitle());
        // Each pair is a prop and its expected text: a zero after a non-zero hour is kept
        // (1时0分3秒), two parts are minutes and seconds, and one part is seconds.
        String[][] waits = {{"0,0,8", "8秒"}, {"1,0,3", "1时0分3秒"}, {"2,30", "2分30秒"}, {"45", "45秒"}};
        for (String[] wait : waits) {
            rn.set(manager, view, "driverWaitTime", wait[0]);
            assertEquals("司机已到达上车点,已等待" + wait[1], manager.moveMarker.getMarker().getTitle());
        }
        // A null wait and a malformed end leave the end marker as it was.
        rn.set(manager, view, "driverWaitTime", null, "endPoi", "{");
        assertAt(39.95, 116.45, manager.endMarker);
    }

    @Test
    public void ydMapInTripShowsDistanceTimeAndPrice() throws Exception {
        MapInTrip manager = rn.manager(MapInTrip.class);
        YDMapMultipleMarkerView view = rn.mount(manager, 17, "startPoi", point(39.90, 116.39),
                "endPoi", point(39.902842, 116.427097),
                "addDriverMarker", cars(path(39.9032, 116.4013, 39.90326, 116.4013, 39.9041, 116.4013)));
        // The end marker's title holds distance in metres, minutes and price, comma separated,
        // with -- until a price comes.
        await(() -> manager.endMarker.getTitle().endsWith(",5.0,--"));
        // The route is 2.2 km long, so the distance part starts with 220.
        assertTrue(manager.endMarker.getTitle().startsWith("220"));
        // realTimePrice replaces only the last part of the title.
        rn.set(manager, view, "realTimePrice", "23.5");
        assertTrue(manager.endMarker.getTitle().endsWith(",5.0,23.5"));
        View window = new InTripInfoWinAdapter().getInfoWindow(manager.endMarker);
        // The adapter shows 2200 m as 2.2公里; below 1 km it keeps metres, as the next test shows.
        assertEquals("距离终点2.2公里", ((TextView) window.findViewById(R.id.distance)).getText().toString());
        assertEquals("预计需5.0分钟", ((TextView) window.findViewById(R.id.time)).getText().toString());
        assertEquals("23.5元 >", ((TextView) window.findViewById(R.id.price)).getText().toString());
        // Clicking the price sends one clickRealTimePrice event.
        window.findViewById(R.id.price).performClick();
        assertEquals(1, rn.events("clickRealTimePrice").size());
        // A null end and a malformed start keep the end marker where it was.
        rn.set(manager, view, "endPoi", null, "startPoi", "{");
        assertAt(39.902842, 116.427097, manager.endMarker);
    }

    @Test
    public void infoWindowsReadTheMarkerTitle() {
        MapInTrip manager = rn.manager(MapInTrip.class);
        rn.mount(manager, 18, "endPoi", point(39.95, 116.45));
        Marker marker = manager.endMarker;
        // Each part is a space until a route result comes, so the price line reads a space
        // followed by 元 >.
        assertEquals(" , , ", marker.getTitle()); // before any route result
        assertEquals(" 元 >", ((TextView) new InTripInfoWinAdapter().getInfoWindow(marker).findViewById(R.id.price)).getText().toString());
        marker.setTitle("850.0,2.0,--");
        View window = new InTripInfoWinAdapter().getInfoWindow(marker);
        assertEquals("距离终点850.0米", ((TextView) window.findViewById(R.id.distance)).getText().toString());
        // InfoWinAdapter splits the same kind of title into a name and a time.
        marker.setTitle("王师傅,3分钟");
        window = new InfoWinAdapter().getInfoWindow(marker);
        assertEquals("王师傅", ((TextView) window.findViewById(R.id.name)).getText().toString());
        assertEquals("3分钟", ((TextView) window.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void testActivityShowsTheMap() {
        org.robolectric.android.controller.ActivityController<TestActivity> screen = org.robolectric.Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = screen.get();
        assertTrue(activity.findViewById(R.id.map) instanceof com.amap.api.maps.MapView);
        assertSame(activity.mMapView, activity.findViewById(R.id.map));
        com.amap.api.maps.AMap map = activity.mMapView.getMap();
        // Pausing, stopping and destroying the activity releases the view's map, so getMap hands
        // out a new object.
        screen.pause().stop().destroy();
        assertNotSame(map, activity.mMapView.getMap()); // released with the screen
    }

    private static com.amap.api.maps.model.Polyline routeLine(MapInTrip manager) throws Exception {
        // Reads the overlay's polyline field; field() needs it declared on the overlay's own
        // class.
        return (com.amap.api.maps.model.Polyline) field(field(manager, "drivingRouteOverlay"), "polyline");
    }

    @Test
    public void aNewRouteReplacesTheDrawnOne() throws Exception {
        MapInTrip manager = rn.manager(MapInTrip.class);
        rn.mount(manager, 19, "endPoi", point(39.95, 116.45));
        // The third argument is the route's origin, and the line runs from it to endPoi.
        manager.searchRouteResult(2, 0, new LatLng(39.90, 116.39));
        Rn.idle();
        com.amap.api.maps.model.Polyline first = routeLine(manager);
        assertEquals(List.of(new LatLng(39.90, 116.39), new LatLng(39.90, 116.39), new LatLng(39.95, 116.45),
                new LatLng(39.95, 116.45)), first.getPoints());
        assertTrue(first.isVisible());
        // A second search hides the first line and draws a new one from the new origin.
        manager.searchRouteResult(2, 0, new LatLng(39.92, 116.41));
        Rn.idle();
        assertFalse(first.isVisible());
        assertEquals(new LatLng(39.92, 116.41), routeLine(manager).getPoints().get(0));
        assertTrue(routeLine(manager).isVisible());
    }
}
