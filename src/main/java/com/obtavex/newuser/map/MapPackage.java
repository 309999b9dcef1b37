/*
 * Registers the map bridge with React Native: three native modules and six view managers, each
 * built fresh whenever React asks for them.
 */
package com.obtavex.newuser.map;

import com.obtavex.newuser.AndroidSys.AndroidSysModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapPackage implements ReactPackage {
    /**
     * Set by createNativeModules and null until that runs; each call replaces it with a new
     * module.
     */
    public AMapNativeModule myAMapNativeModule;

    public  AMapNativeModule getAMapNativeModule(){
        return myAMapNativeModule;
    }


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        myAMapNativeModule = new AMapNativeModule(reactContext);
        List<NativeModule> nativeModules = new ArrayList<NativeModule>();
        nativeModules.add(myAMapNativeModule);
        nativeModules.add(new YDMapUtilsManager(reactContext));
        nativeModules.add(new AndroidSysModule(reactContext));

        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Every call returns new manager instances, so markers and views held by an earlier
        // instance are not shared with these.
        return Arrays.<ViewManager>asList(
                new MapViewManager(),
                new MapViewMarker(),
                new MapMultipleMarker(),
                new MapIncityConfirm(),
                new MapDriverComing(),
                new MapInTrip()
        );
    }
}
