/*
 * A native module that holds the React context it is given and is known to JavaScript by its name
 * alone.
 */
package com.obtavex.newuser.AndroidSys;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** Registered by MapPackage; it offers JavaScript no methods. */
public class AndroidSysModule extends ReactContextBaseJavaModule {

    public AndroidSysModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript looks this module up by.
        return "AndroidSysModule";
    }
}
