package com.obtavex.newuser.map;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.MapView;
import com.obtavex.newuser.R;

public class TestActivity extends AppCompatActivity {

    MapView mMapView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mMapView=(MapView)findViewById(R.id.map);
        // The map view needs onCreate with the saved state before the map is used.
        mMapView.onCreate(savedInstanceState);
    }


}
