/*
 * Shows a marker's name and time in a custom info window. getInfoWindow splits the marker title on
 * commas into the name and time fields, then inflates a fresh layout and sets the two text views
 * from them. The fields live on the adapter, so a title that doesn't split into exactly two parts
 * leaves the previous marker's values in place, or null before any.
 */
package com.obtavex.newuser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.obtavex.newuser.MainApplication;
import com.obtavex.newuser.R;

public class InfoWinAdapter implements AMap.InfoWindowAdapter {

        private LatLng latLng;
        private String agentName;

        private String name;
        private String time;
        private TextView nameTV;
        private TextView nameTime;
        private LinearLayout navigation;
        private LinearLayout call;
    /**
     * Read during field initialisation, before the constructor body uses it for the context.
     */
    MainApplication mainApplication = MainApplication.getMainApplication();
    private Context mContext;
    public InfoWinAdapter(){
            mContext = mainApplication.getBaseContext();
    }

        @Override
        public View getInfoWindow(Marker marker) {
            initData(marker);
            return initView();
        }

        private void initData(Marker marker) {
            latLng = marker.getPosition();
            agentName = marker.getTitle();
            // title holds "name,time"
            String[] split = agentName.split(",");

            Log.i("", "initData: "+split+split.length);
            // Java's split drops trailing empty strings, so "Ann," yields one element and is
            // skipped, as is "a,b,c" with three.
            if (split.length == 2) {
                name = split[0];
                time = split[1];
            }
        }


        @NonNull
        private View initView() {
            View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_infowindow, null);
            nameTV = infoWindow.findViewById(R.id.name);
            nameTime = infoWindow.findViewById(R.id.time);
            nameTV.setText(name);
            nameTime.setText(time);

            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
}
