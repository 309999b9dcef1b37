/*
 * A TextureMapView that also inflates activity_map into itself, so it holds a second map view,
 * R.id.map, which getMapView returns. It also holds a locate button whose clicks go to the set
 * MapInterface. Both constructors inflate before init looks up the children.
 */
package com.obtavex.newuser.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.TextureMapView;
import com.obtavex.newuser.R;
import com.facebook.react.bridge.Callback;

public class YDMapMultipleMarkerView  extends TextureMapView {

    TextureMapView mapView;
    ImageView myPoint=null;
    MapInterface mapInterface;
    Callback onMapCenterCoordinateChangeCallback;

    interface MapInterface {
        void mylocation();
    }


    public YDMapMultipleMarkerView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.activity_map, this);
        init();
    }

    public YDMapMultipleMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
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


    public ImageView getLocationPoint() {
        // When myPoint is null the children are looked up again, and the result is returned even
        // if it is still null.
        if(myPoint == null){
            mapView = findViewById(R.id.map);
            myPoint = findViewById(R.id.im_myPoint);
        }
        return myPoint;
    }


    public void setMapInterface(MapInterface mapInterface) {
        this.mapInterface = mapInterface;
    }


    public TextureMapView getMapView() {
        return mapView;
    }
}
