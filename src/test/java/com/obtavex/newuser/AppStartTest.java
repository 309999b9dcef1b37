/*
 * Robolectric tests of the app's start-up. They check which packages MainApplication hands React
 * Native and that module and view-manager names are distinct. They check that a launch URI reaches
 * JavaScript through EvenModule only once. They also check that a contact picked after
 * AMapNativeModule.chooseContact reaches JavaScript as JSON, using a stub contacts provider.
 */
package com.obtavex.newuser;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.obtavex.newuser.even.EvenPackage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.obtavex.newuser.even.EvenModule;
import com.obtavex.newuser.map.AMapNativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appRegistersItsPackages() {
        // Robolectric creates the manifest's MainApplication, so its onCreate has set the static
        // instance.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getMainApplication());
        List<ReactPackage> packages = Rn.packages();
        assertTrue(packages.contains(app.getMyMapPackage()));
        assertTrue(packages.stream().anyMatch(p -> p instanceof EvenPackage));
        Rn rn = new Rn();
        // The module React Native creates must be the one the package keeps, as MainActivity sends
        // contacts through the package.
        assertSame(rn.module(AMapNativeModule.class), app.getMyMapPackage().getAMapNativeModule());
        Set<String> names = new HashSet<>();
        for (NativeModule m : rn.modules) names.add(m.getName());
        for (ViewManager m : rn.managers) names.add(m.getName());
        // With six managers, this size holds only if no module or manager name repeats.
        assertEquals(rn.modules.size() + 6, names.size());
        assertEquals(6, rn.managers.size());
        assertTrue(names.containsAll(List.of("MapNativeModule", "YDMapManager", "EvenModule", "YDMapView",
                "YDMapViewMarker", "YDMapMultipleMarker", "YDMapIncityConfirm", "YDMapDriverComing", "YDMapInTrip")));
    }

    /** What tryGetInitEven calls back with, for the intent MainActivity was opened with. */
    private static List<List<Object>> launchUris(Intent opening, int calls) throws Exception {
        // Setting up the activity runs onCreate, which stores the opening intent in
        // MainApplication.
        Robolectric.buildActivity(MainActivity.class, opening).setup();
        EvenModule even = new Rn().module(EvenModule.class);
        Method tryGetInitEven = EvenModule.class.getDeclaredMethod("tryGetInitEven", Callback.class);
        // The method is private, so reflection reaches it.
        tryGetInitEven.setAccessible(true); // as React Native calls a @ReactMethod
        List<List<Object>> got = new ArrayList<>();
        // Each call gets a fresh callback that records its arguments, so a call that never calls
        // back adds nothing.
        for (int i = 0; i < calls; i++) tryGetInitEven.invoke(even, (Callback) args -> got.add(java.util.Arrays.asList(args)));
        return got;
    }

    @Test
    public void launchUriReachesJavaScriptOnce() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("obtavexnewuser://trip?id=7"));
        // Two calls give one result: the first hands the URI over and the second finds nothing
        // left.
        assertEquals(List.of(List.of("obtavexnewuser://trip?id=7")), launchUris(view, 2));
        // An intent with no URI makes no callback.
        assertEquals(List.of(), launchUris(new Intent(Intent.ACTION_MAIN), 1));
    }

    /** The phone's contacts: contact 42 is Li Lei, 13800000000. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers only the query MainActivity makes for contact 42 with one row; any other query
         * gets an empty cursor with the same columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "42".equals(args[0])
                    && selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?")) {
                cursor.addRow(new Object[]{"Li Lei", "13800000000"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedContactGoesToJavaScript() {
        // Registers the stub under the contacts authority so the activity's query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rn rn = new Rn();
        rn.module(AMapNativeModule.class).chooseContact();
        // chooseContact must have started the picker for a result on this activity; its request
        // code is reused below.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"));
        // A cancelled result with the same data must send nothing.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, picked);
        assertEquals(0, rn.events("sendContactToRN").size());
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, picked);
        List<List<Object>> sent = rn.events("sendContactToRN");
        assertEquals(1, sent.size());
        // A recorded call holds the JavaScript method name, then the event name, then the payload,
        // so index 2 is the JSON string.
        assertEquals(Map.of("name", "Li Lei", "phone", "13800000000"), JSON.parseObject((String) sent.get(0).get(2)));
    }
}
