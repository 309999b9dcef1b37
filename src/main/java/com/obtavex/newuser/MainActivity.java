/*
 * Hosts the React Native component "newuser" and keeps the latest instance in a static field for
 * other code to reach. Both the launch intent and any later intent go to MainApplication, where
 * EvenModule reads them. When the contact picker returns, the picked contact's first phone row is
 * read and sent to JavaScript through AMapNativeModule.
 */
package com.obtavex.newuser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactActivity;

import java.util.HashMap;

public class MainActivity extends ReactActivity {

    /** The request code AMapNativeModule.chooseContact starts the contact picker with. */
    public static final int REQUEST_CONTACT = 0x01;

    private static MainActivity mainActivity;

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected String getMainComponentName() {
        return "newuser";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static is set only here, so getMainActivity returns null until the first activity is
        // created.
        mainActivity = this;
        MainApplication.getMainApplication().setOtherToMe(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent on the newest intent, not the one the activity was first started with.
        setIntent(intent);
        MainApplication.getMainApplication().setOtherToMe(intent);
    }

    /**
     * The picked contact's name and phone number go to JavaScript as one JSON string
     * {"name", "phone"}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a contact URI sends nothing.
        if (requestCode != REQUEST_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The picked URI ends in the contact id, e.g. ".../contacts/42" gives "42", which selects
        // that contact's phone rows; try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{data.getData().getLastPathSegment()}, null)) {
            // Only the first row is used, so for a contact with several numbers only the one the
            // provider returns first is sent.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            HashMap<String, String> contact = new HashMap<>();
            contact.put("name", cursor.getString(0));
            contact.put("phone", cursor.getString(1));
            MainApplication.getMainApplication().getMyMapPackage().getAMapNativeModule()
                    .sendContactToRN(JSON.toJSONString(contact));
        }
    }
}
