// Stand-in for AMap's search servers (not AMap's code): the table of places in stubs/amap-places.csv
// that the search, geocode and location stand-ins answer from.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
    private static List<PoiItem> places;

    private PlaceTable() {
    }

    /** Every place of the table, in file order. */
    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceTable.class.getResourceAsStream("/amap-places.csv"), StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split(",");
                    places.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]),
                            Double.parseDouble(f[3])), f[4], f[5]));
                }
            } catch (IOException e) {
                throw new IllegalStateException("amap-places.csv", e);
            }
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** The places within radius metres of the point (all of them for a negative radius), nearest first. */
    public static List<PoiItem> near(LatLonPoint point, double radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all()) {
            if (radius < 0 || distance(point, item.getLatLonPoint()) <= radius) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(item -> distance(point, item.getLatLonPoint())));
        return found;
    }

    /** Calls a listener back on the main looper, as the SDK does. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
