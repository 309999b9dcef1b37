/*
 * Hosts a map view from the activity_test layout and forwards each activity lifecycle call and
 * saved state to it.
 */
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
        mMapView=findViewById(R.id.map);
        // The bundle from onCreate, and the one filled in onSaveInstanceState, let the map restore
        // its state.
        mMapView.onCreate(savedInstanceState);
    }

    // The map view follows the activity's lifecycle, so its map is released with the activity.
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


}
