/*
 * Builds the custom info window for the in-trip map marker. getInfoWindow copies the marker's
 * position and title into fields, then initView inflates a fresh layout and fills its three text
 * views from the comma-separated title. The distance and minutes are shown as coloured HTML, and
 * the price as plain text. Tapping the price goes through the application's map package to
 * AMapNativeModule, which emits a clickRealTimePrice event to JavaScript.
 */
package com.obtavex.newuser.adapter;

import android.content.Context;
import android.text.Html;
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

/**
 * Info window for the in-trip marker. The marker title must hold "distance,minutes,price", with a
 * numeric distance in metres, or blank fields before the first route result.
 */
public class InTripInfoWinAdapter implements AMap.InfoWindowAdapter {

    private LatLng latLng;
    private String title;

    private TextView nameTV;
    private LinearLayout navigation;
    private LinearLayout call;
    /**
     * Field initialisers run before the constructor body, so this is already set when the
     * constructor reads the base context from it.
     */
    MainApplication mainApplication = MainApplication.getMainApplication();
    private Context mContext;
    public InTripInfoWinAdapter(){
        mContext = mainApplication.getBaseContext();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        // A title with fewer than three fields, or a first field neither blank nor numeric, makes
        // initView throw.
        return initView();
    }

    private void initData(Marker marker) {
        latLng = marker.getPosition();
        title = marker.getTitle();
    }


    @NonNull
    private View initView() {
        // With a null parent, the layout root's own layout_ attributes are not applied; a new view
        // is inflated for every call.
        View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_intripinfowindow, null);
        TextView tvDistance = infoWindow.findViewById(R.id.distance);
        TextView tvTime = infoWindow.findViewById(R.id.time);
        TextView tvPrice = infoWindow.findViewById(R.id.price);

        // title holds "distance,minutes,price"
        String[] titleStr = title.split(",");
        Log.i("string", "initView: "+titleStr[0]);


        //多余1000米显示公里

            // MapInTrip's " , , " placeholder, before any route result, has no distance yet.
            double distance = titleStr[0].trim().isEmpty() ? 0 : Double.parseDouble(titleStr[0]);
            // The metre text keeps the raw first field, so a blank field shows no number, and
            // exactly 1000 still shows as metres.
            String Sdistance = "<font color=\"#31BA2C\">" + titleStr[0] + "</font>" + "<font color=\"#FFFFFF\">米</font>";
            if (distance > 1000) {
                // Rounds to tenths of a kilometre: 2345 becomes 23.45, rounds to 23, and is then
                // divided by 10 to give 2.3.
                double dv = Math.round(distance / 100);
                dv = dv / 10;
                String dis = String.valueOf(dv);
                Sdistance = "<font color=\"#31BA2C\">" + dis + "</font>" + "<font color=\"#FFFFFF\">公里</font>";
    }


        String Sdis = "<font color=\"#FFFFFF\">距离终点</font>" + Sdistance;
        // Minutes are inserted as given, with no parsing or range check.
        String Stime = "<font color=\"#FFFFFF\">预计需</font>" + "<font color=\"#31BA2C\">" + titleStr[1] + "</font>" + "<font color=\"#FFFFFF\">分钟</font>";
        String Sprice = titleStr[2]+"元 >";
        tvDistance.setText(Html.fromHtml(Sdis));
        tvTime.setText(Html.fromHtml(Stime));
        tvPrice.setText(Sprice);

        // A new listener is attached each time the window is rebuilt.
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This depends on the map package having already created its module; the event
                // carries an empty payload.
                mainApplication.getMyMapPackage().getAMapNativeModule().clickRealTimePrice();

            }
        });

        return infoWindow;

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves getInfoWindow's view as the only content.
        return null;
    }
}
