package com.obtavex.newuser;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.obtavex.newuser.map.YDMapUtilsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** YDMapManager's place searches and current location. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * One entry per callback call, in call order, each holding that call's arguments as a list;
     * tests clear it between calls so names() sees only the latest answer.
     */
    private final List<List<Object>> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(Arrays.asList(args));
    private YDMapUtilsManager manager;

    @Before
    public void mount() {
        Rn rn = new Rn();
        rn.context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        manager = rn.module(YDMapUtilsManager.class);
    }

    /** The poiName of each place in the one answer, after checking its error is null. */
    private List<Object> names() {
        // Exactly one answer is expected, with a null error in slot 0 and a JSON array string in
        // slot 1.
        assertEquals(1, answers.size());
        assertNull(answers.get(0).get(0));
        List<Object> names = new ArrayList<>();
        for (Object place : JSON.parseArray((String) answers.get(0).get(1))) names.add(((Map<?, ?>) place).get("poiName"));
        return names;
    }

    @Test
    public void aroundSearchFindsMatchesNearestFirst() {
        // The expected order is by distance from the given point, so 北京站 comes before 北京南站.
        manager.aroundSearchWithText("站", "39.903182", "116.397755", callback);
        Rn.idle();
        assertEquals(List.of("北京站", "北京南站"), names()); // 北京西站 is 6.5 km away
        Map<?, ?> first = (Map<?, ?>) JSON.parseArray((String) answers.get(0).get(1)).get(0);
        // Both area codes carry the place's adcode and both names carry its city; the coordinates
        // come back as strings.
        assertEquals(Map.of("areaCode", "110101", "areaId", "110101", "areaName", "北京市", "shortName", "北京市",
                "latitude", "39.902842", "longitude", "116.427097", "address", "北京市东城区毛家湾胡同甲13号",
                "poiName", "北京站"), first);
        answers.clear();
        manager.aroundSearchWithText("机场", "39.903182", "116.397755", callback);
        Rn.idle();
        // A keyword with no nearby match gives an empty array and a null error, not an error
        // message.
        assertEquals(List.of(), names());
    }

    @Test
    public void targetSearchKeepsToTheCity() {
        // The second argument may be an adcode or a city name; either way only the 万达广场 of that
        // city comes back.
        manager.targetSearchWithText("万达广场", "310100", "31.2", callback);
        Rn.idle();
        assertEquals(List.of("五角场万达广场"), names());
        answers.clear();
        manager.targetSearchWithText("万达广场", "北京市", "39.9", callback);
        Rn.idle();
        assertEquals(List.of("望京万达广场"), names());
    }

    /** A fix a while after the last one, as the location service asks for them. */
    private static Location fix(double latitude, double longitude) {
        // Advancing Robolectric's paused main looper also moves the system clocks forward, so each
        // fix carries a later time than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void currentLocationAnswersOnceFromTheNextFix() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This is asked before any fix has arrived, so the answer has to come from the first
        // simulated fix.
        manager.currentLocation(callback);
        shadowOf(locations).simulateLocation(fix(31.2325, 121.4757));
        Rn.idle();
        shadowOf(locations).simulateLocation(fix(31.2326, 121.4758));
        Rn.idle();
        // The second fix must not call the callback again.
        assertEquals(1, answers.size());
        Map<?, ?> place = JSON.parseObject((String) answers.get(0).get(1));
        assertEquals("310101", place.get("areaCode"));
        assertEquals("上海市", place.get("areaName"));
        assertEquals("人民广场", place.get("poiName"));
        // The latitude is the fix's own, given as a string, and not the place's.
        assertEquals("31.2325", place.get("latitude"));

        answers.clear();
        manager.currentLocation(callback);
        shadowOf(locations).simulateLocation(fix(30.0, 100.0));
        Rn.idle();
        // A fix with no place near it gives the error text and an empty string as the two
        // arguments.
        assertEquals(List.of(List.of("查询出错", "")), answers);

        answers.clear();
        // Without a location service the error answer comes at once, with no idle step in between.
        DataCache.getInstance().locationService = null;
        manager.currentLocation(callback);
        assertEquals(List.of(List.of("查询出错", "")), answers);
    }
}
