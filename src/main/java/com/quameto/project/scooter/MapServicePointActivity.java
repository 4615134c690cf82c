/*
 * Places a marker for every service point the web service returns. The flow runs from onCreate's
 * getMapAsync to onMapReady, which starts a WebServiceTask. The task shows the loading dialog, and
 * its background work() calls addServicePoints. That method POSTs to the "masterfile" endpoint,
 * parses the returned array and posts each marker back to the UI thread. The map reference is
 * shared between the background request and those UI-thread posts.
 */
package com.quameto.project.scooter;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the service points (masterfile tab_service_point) as markers on a Google map.
 */
public class MapServicePointActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Media type of every request body this class sends.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Service Points");
        setContentView(R.layout.map_service_point_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // work() runs in the background, and its true result is ignored because done() is not
        // overridden; the dialog closes when the task ends.
        new WebServiceTask(this) {
            boolean work() {
                addServicePoints(googleMap);
                return true;
            }
        }.execute();
    }

    /** Fetches the service points off the UI thread and marks each on the map on the UI thread. */
    private void addServicePoints(final GoogleMap googleMap) {
        // The cast requires the manifest's application class to be GlobalVariables, which holds
        // the web-service base URL.
        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "masterfile";
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject search = new JSONObject();
            // The request body is {"table":"tab_service_point"}.
            search.put("table", "tab_service_point");

            Log.d("output", search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();
            // string() reads the whole body into memory; the log lines that follow show it along
            // with the parsed status flag.
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            // If the JSON has no boolean "status", getBoolean throws JSONException, which the
            // catch below logs, and no markers are added.
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            // Markers are added only when the HTTP code is 200 and the JSON "status" is true;
            // otherwise the map stays empty.
            if (status == 200 && json.getBoolean("status")) {
                JSONArray jsonArr = json.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // The service sends latitude and longitude as strings, so both are parsed to
                    // double here.
                    LatLng point = new LatLng(Double.parseDouble(jsonObj.getString("service_point_lat")),
                            Double.parseDouble(jsonObj.getString("service_point_lng")));
                    // Each pass makes its own final MarkerOptions, so every posted Runnable
                    // captures its own point.
                    final MarkerOptions marker = new MarkerOptions().position(point).title(jsonObj.getString("service_point_name"));
                    // A GoogleMap may only be changed on the UI thread, so each marker is posted
                    // there from this background thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            googleMap.addMarker(marker);
                        }
                    });
                }
            }
        } catch (IOException e) {
            // Network and JSON failures are only logged, and any markers already posted stay on
            // the map.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
