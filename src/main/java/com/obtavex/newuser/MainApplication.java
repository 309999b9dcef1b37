/*
 * Starts the app-wide pieces when the process starts. It stores itself statically, initialises
 * SoLoader and starts a LocationService that DataCache shares with the native modules. It also
 * builds the ReactNativeHost, whose package list includes one MapPackage kept in a field. Intents
 * from MainActivity are stored here until cleared.
 */
package com.obtavex.newuser;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.obtavex.newuser.even.EvenPackage;
import com.obtavex.newuser.map.MapPackage;
import com.obtavex.newuser.service.LocationService;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate; null before the application has been created.
     */
    private static MainApplication mainApplication;

    /**
     * The one MapPackage React Native gets; its AMapNativeModule is set once React Native has
     * created this package's modules.
     */
    private final MapPackage myMapPackage = new MapPackage();

    /** The intent another app opened this app with, until EvenModule has read it. */
    private Intent otherToMe;

    /**
     * Developer support is off, so React Native does not use a development server.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Returns the same myMapPackage on each call, so getMyMapPackage reaches the package
            // whose modules React Native created.
            return Arrays.<ReactPackage>asList(new MainReactPackage(), myMapPackage, new EvenPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public MapPackage getMyMapPackage() {
        return myMapPackage;
    }

    public Intent getOtherToMe() {
        return otherToMe;
    }

    public void setOtherToMe(Intent otherToMe) {
        this.otherToMe = otherToMe;
    }

    /**
     * Clears the stored intent so the same launch intent is not handed over twice.
     */
    public void setOtherToMeNull() {
        this.otherToMe = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
        // SoLoader must be ready before React Native loads its native libraries.
        SoLoader.init(this, false);
        // Location starts with the process, before any activity, and DataCache holds the service
        // so modules can register callbacks.
        LocationService locationService = new LocationService(this);
        DataCache.getInstance().locationService = locationService;
        locationService.start();
    }
}
