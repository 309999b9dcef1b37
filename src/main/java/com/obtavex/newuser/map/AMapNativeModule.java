/*
 * Links native map and contact code with JavaScript under the name MapNativeModule. Native callers
 * use clickRealTimePrice and sendContactToRN to emit device events. chooseContact opens the system
 * contact picker through MainActivity using REQUEST_CONTACT. The activity listener methods here
 * are empty, so a picked contact reaches JavaScript only when some other code passes it to
 * sendContactToRN.
 */
package com.obtavex.newuser.map;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;

import com.obtavex.newuser.MainActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AMapNativeModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private ReactApplicationContext mContext;
    private Intent locationIntent;

    public AMapNativeModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.mContext = reactApplicationContext;
    }

    /**
     * Called from the in-trip info window's price tap; JavaScript listeners get only the event
     * name and an empty string.
     */
    public void clickRealTimePrice(){
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("clickRealTimePrice", "");
    }

    @ReactMethod
    public void chooseContact(){
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Needs MainActivity's static instance to be set; the result is delivered to that
        // activity's onActivityResult.
        MainActivity.getMainActivity().startActivityForResult(intent, MainActivity.REQUEST_CONTACT);
    }

    public void sendContactToRN(String data){
        Log.i("sendContactToRN", "sendContactToRN: "+data);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sendContactToRN", data);
    }

    @Override
    public String getName() {
        // This differs from the class name, and JavaScript must use this string.
        return "MapNativeModule";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
