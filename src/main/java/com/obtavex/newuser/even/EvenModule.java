/*
 * Exposes tryGetInitEven to JavaScript, which delivers the data URI of the intent stored on the
 * application. The stored intent is cleared before the callback runs, so only the first call gets
 * it.
 */
package com.obtavex.newuser.even;

import android.content.Intent;
import android.net.Uri;

import com.obtavex.newuser.MainApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class EvenModule extends ReactContextBaseJavaModule {

    public EvenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    void tryGetInitEven(final Callback callback){

        Intent otherToMe = MainApplication.getMainApplication().getOtherToMe();
        // With no stored intent or no data URI, the callback is never invoked, so JavaScript gets
        // no reply at all.
        if(otherToMe != null){
            Uri data = otherToMe.getData();
            if(data != null){
                MainApplication.getMainApplication().setOtherToMeNull();
                callback.invoke(data.toString());
            }
        }

    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string.
        return "EvenModule";
    }
}
