/*
 * Opens a map fragment, waits for getMapAsync to deliver the map, then drops one marker at the
 * coordinates passed in the intent and centres the camera on it.
 */
package com.quameto.project.scooter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a place on a Google map: extras "lat" and "lng" (strings) give the marker and the camera's
 * position.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The coordinates stay as strings until onMapReady, because the map arrives later than
     * onCreate.
     */
    String lat = "";
    String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        lat = getIntent().getExtras().getString("lat");
        lng = getIntent().getExtras().getString("lng");

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // parseDouble throws NullPointerException on a missing extra and NumberFormatException on
        // text that is not a number.
        LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        googleMap.addMarker(new MarkerOptions().position(point));
        // Moves at once, with no animation, to zoom level 15 centred on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
