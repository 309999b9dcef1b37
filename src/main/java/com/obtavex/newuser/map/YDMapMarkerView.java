/*
 * A FrameLayout that inflates activity_map into itself and exposes the map view and locate button
 * found in it. A click on the button is passed to whatever MapInterface was set; MapViewMarker
 * sets one that centres the map on the last location fix.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.TextureMapView;
import com.obtavex.newuser.R;

public class YDMapMarkerView extends FrameLayout {
    ImageView myPoint;

    TextureMapView mapView;
    MapInterface mapInterface;


    interface MapInterface {
        void mylocation();
    }


    public YDMapMarkerView(@NonNull Context context) {
        super(context);

        // init must follow the inflate, since it looks up children of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.activity_map, this);
        init();
    }

    public YDMapMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.activity_map, this);
        init();
    }


    public void init() {
        mapView = findViewById(R.id.map);
        myPoint = findViewById(R.id.im_myPoint);

        myPoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setMapInterface do nothing.
                if (mapInterface != null) {
                    mapInterface.mylocation();
                }

            }
        });
    }

    public void setMapInterface(MapInterface mapInterface) {
        this.mapInterface = mapInterface;
    }


    public TextureMapView getMapView() {
        return mapView;
    }

}
