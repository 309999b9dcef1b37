/*
 * Registers EvenModule as the only native module of this React Native package, with no view
 * managers.
 */
package com.obtavex.newuser.even;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EvenPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        // Each call builds a new module bound to the given context.
        return Arrays.asList(new NativeModule[]{new EvenModule(reactContext)});

    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
