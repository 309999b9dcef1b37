package com.obtavex.newuser.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapStyle {

    /** The app's map style, in src/main/assets. */
    static final String STYLE_FILE = "style.data";

    /** Applies the app's custom style to the map; without the style file the map keeps its own. */
    public static void setCustomMapStyle(Context context, AMap aMap) {
        try (InputStream in = context.getAssets().open(STYLE_FILE)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true).setStyleData(data.toByteArray()));
        } catch (IOException e) {
            Log.e("MapStyle", "setCustomMapStyle: " + STYLE_FILE, e);
        }
    }
}
