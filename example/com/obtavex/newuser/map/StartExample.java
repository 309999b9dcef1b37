/*
 * Drives the app's native modules and view managers from the JVM, with no JavaScript engine. It
 * creates the app's packages through Rn and resumes the host with a set-up Activity. It mounts one
 * view per manager with JSON props, fires a camera change, starts a place search and a location
 * request, and feeds a GPS fix. It then runs the main looper while the cars move. Finally it reads
 * each manager's fields by reflection to print its markers and cars, then prints every recorded
 * call to JavaScript.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.obtavex.newuser.Rn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q -Pstart test). Robolectric starts MainApplication from the manifest;
 * this plays React Native's part, whose JS engine does not run on the JVM: it takes the packages
 * MainApplication hands React Native, mounts one view of each view manager with a few props, asks
 * YDMapManager for places and the current location, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Pickup and drop-off places in the JSON shape the poi props take; CAR is one car's path of
     * three points with constant longitude and rising latitude, so the car heads north.
     */
    private static final String START = "{\"latitude\":39.902842,\"longitude\":116.427097,\"poiName\":\"北京站\",\"address\":\"北京站\"}";
    private static final String END = "{\"latitude\":39.934768,\"longitude\":116.454596,\"poiName\":\"三里屯太古里\",\"address\":\"三里屯太古里\"}";
    private static final String CAR = "[{\"latitude\":39.9032,\"longitude\":116.4013},{\"latitude\":39.90326,\"longitude\":116.4013},"
            + "{\"latitude\":39.9041,\"longitude\":116.4013}]";

    @Test
    public void start() throws Exception {
        Rn rn = new Rn();
        for (NativeModule module : rn.modules) System.out.println("native module " + module.getName());
        rn.context.onHostResume(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // Each view's id is its React tag 1 to 6. The loop below pairs views[i] with
        // managers.get(i), so these mounts must keep the order in which the package lists its
        // managers. MapViewMarker takes coordArr as one path; the other driver props take an array
        // of paths, here holding one car.
        View[] views = {
                rn.mount(rn.manager(MapViewManager.class), 1, "region", START),
                rn.mount(rn.manager(MapViewMarker.class), 2, "addStartStationMarker", START, "addEndStationMarker", END,
                        "addDriverMarker", "{\"coordArr\":" + CAR + "}"),
                rn.mount(rn.manager(MapMultipleMarker.class), 3, "addStartStationMarker", START, "addEndStationMarker", END,
                        "addDriverMarker", "{\"coordArr\":[" + CAR + "]}"),
                rn.mount(rn.manager(MapIncityConfirm.class), 4, "locationButtonSender", 1, "startPoi", START, "endPoi", END),
                rn.mount(rn.manager(MapDriverComing.class), 5, "startPoi", START, "endPoi", END, "addDriverMarker", "{\"coordArr\":[" + CAR + "]}"),
                rn.mount(rn.manager(MapInTrip.class), 6, "endPoi", END, "addDriverMarker", "{\"coordArr\":[" + CAR + "]}",
                        "realTimePrice", "36.5")};
        // Calls the manager as the map would after a pan, centred near the first CAR point at zoom
        // 15, so the manager reacts to a centre change.
        rn.manager(MapMultipleMarker.class).onCameraChangeFinish(
                new com.amap.api.maps.model.CameraPosition(new com.amap.api.maps.model.LatLng(39.9032, 116.3978), 15, 0, 0));

        // Coordinates go to this module as strings, as JavaScript passes them.
        YDMapUtilsManager ydMapManager = rn.module(YDMapUtilsManager.class);
        ydMapManager.aroundSearchWithText("站", "39.903182", "116.397755",
                args -> System.out.println("aroundSearchWithText 站: " + java.util.Arrays.toString(args)));
        ydMapManager.currentLocation(args -> System.out.println("currentLocation: " + java.util.Arrays.toString(args)));
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the phone's GPS
        fix.setLatitude(39.9143);
        fix.setLongitude(116.4105);
        fix.setTime(System.currentTimeMillis());
        // Advances the main looper's clock by five seconds, so delayed work posted by the searches
        // and location requests can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The elapsed-realtime stamp is taken after the clock moved, so the fix carries the
        // current time when it is simulated.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // About three seconds of real time in 60 rounds, each round running whatever the car
        // threads posted to the main looper.
        for (int i = 0; i < 60; i++) { // the cars move on their own threads
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Prints each manager's Marker fields with position, removed state and title, then its
        // SmoothMoveMarker fields, whether single or in a list.
        for (int i = 0; i < views.length; i++) {
            ViewManager<?, ?> manager = rn.managers.get(i);
            System.out.println(manager.getName() + " (view " + views[i].getId() + ", " + views[i].getClass().getSimpleName() + ")");
            for (Field field : manager.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof Marker) {
                    Marker marker = (Marker) value;
                    System.out.println("  " + field.getName() + " " + marker.getPosition() + (marker.isRemoved() ? " (removed)" : "")
                            + (marker.getTitle() == null || marker.getTitle().isEmpty() ? "" : " \"" + marker.getTitle() + "\""));
                } else if (value instanceof SmoothMoveMarker || value instanceof List && !((List<?>) value).isEmpty()
                        && ((List<?>) value).get(0) instanceof SmoothMoveMarker) {
                    // A single SmoothMoveMarker is wrapped in a one-element list so both field
                    // shapes share this loop.
                    for (Object car : value instanceof List ? (List<?>) value : List.of(value)) {
                        Marker marker = ((SmoothMoveMarker) car).getMarker();
                        System.out.println("  car at " + ((SmoothMoveMarker) car).getPosition()
                                + (marker.getTitle() == null || marker.getTitle().isEmpty() ? "" : " \"" + marker.getTitle() + "\""));
                    }
                }
            }
        }
        // Each line shows the JavaScript method name followed by its arguments, in the order the
        // calls were made.
        for (List<Object> call : rn.calls) System.out.println("to JavaScript: " + call);
    }
}
