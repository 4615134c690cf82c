/*
 * Loads the scooters of one booking and lists them, with a button that moves on to the return
 * screen for the same booking. onCreate wires the adapter and button first, then starts
 * LoadAllAlert. LoadAllAlert shows a blocking progress dialog, calls getWSList in its background
 * step, and closes the dialog when that returns. getWSList posts one request, parses the reply and
 * hands each row to the adapter through runOnUiThread. The booking id is read from the launching
 * intent both for the request and for the button, so that intent must carry a "bid" string extra.
 */
package com.quameto.project.scooter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
 * Shows the scooters of one booking, identified by the "bid" extra of the launching intent. The
 * list is loaded once, in the background, from onCreate.
 */
public class BookingDetailListActivity extends AppCompatActivity {
    private static final String PREF_NAME = "quameto1";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    AdapterBookingDetail adap;
    ListView listView1;
    int buttonCheck = 1;

    Button button1;

    SharedPreferences.Editor editor;
    SharedPreferences settings;

    private ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Booking Detail");
        setContentView(R.layout.booking_detail_layout);
        // Lifts the thread policy. getWSList's blocking OkHttp call runs in LoadAllAlert, off the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        adap = new AdapterBookingDetail(this);
        listView1 = findViewById(R.id.listView1);
        button1 = findViewById(R.id.button1);
        // The adapter is attached before the load starts, so rows added later from the background
        // show up in the visible list as they arrive.
        listView1.setAdapter(adap);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            }

        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same bid is handed on, and this activity finishes, so Back from the return
                // screen does not come back to this list.
                Intent i = new Intent(BookingDetailListActivity.this, ReturnBookingActivity.class);
                // getExtras() returns null when the launching intent has no extras, and this line
                // then throws NullPointerException.
                i.putExtra("bid", getIntent().getExtras().getString("bid"));
                startActivity(i);
                finish();
            }


        });

        settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Started last, after the views and adapter exist, because getWSList posts rows straight
        // into adap.
        new LoadAllAlert().execute();
    }



    @Override
    public void onBackPressed() {
       finish();

    }


    private void getWSList() {

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "/scooterbookingbyid/getlist";
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject search = new JSONObject();

            // If the intent lacks the "bid" extra, getString returns null, and JSONObject.put with
            // a null value removes the key, so the request goes out with no bid at all.
            search.put("bid", BookingDetailListActivity.this.getIntent().getExtras().getString("bid"));
            // Only page 0, sized 100, is requested. This code fetches no later pages, so rows past
            // the first page are never shown.
            search.put("pageNum", "0");
            search.put("pageSize", "100");
            Log.d("output", search.toString());

            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();
            // execute blocks until the reply arrives. A network failure throws IOException into
            // the catch below and leaves the list empty.
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();

            // The body is parsed whatever the HTTP code. A body that is not JSON, or has no
            // "status" key, throws JSONException at the log line before the check below is
            // reached.
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            // Rows are added only when the HTTP code is 200 and the body's own status flag is
            // true. In any other case the list stays empty and no message is shown.
            if (status == 200 && json.getBoolean("status")) {
                JSONObject jsonData = json.getJSONObject("data");
                JSONArray jsonArr = jsonData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // Row layout: 0 booking_scooter_id, 1 bid, 2 booking_date, 3 scooter_code, 4
                    // booking_scooter_status, 5 pin_lock. A missing key throws JSONException
                    // mid-loop, so rows already posted stay and the remaining ones are dropped.
                    String[] data = {
                            jsonObj.getString("booking_scooter_id")
                            , jsonObj.getString("bid")
                            , jsonObj.getString("booking_date")
                            , jsonObj.getString("scooter_code")
                            , jsonObj.getString("booking_scooter_status")
                            , jsonObj.getString("pin_lock")
                    };
                    // This loop runs in doInBackground, so the adapter change is posted to the UI
                    // thread. Each iteration builds a new array, so each Runnable adds its own
                    // row.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                        }
                    });

                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Background Async Task to Load all the user's booking scooter.
     */
    class LoadAllAlert extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BookingDetailListActivity.this);
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            // With cancel turned off, Back cannot close the dialog while the request blocks;
            // onPostExecute is where it is dismissed.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Loads the booking detail list from the web service
         */
        protected String doInBackground(String... args) {

            // getWSList catches its own IOException and JSONException, so a failed load still
            // returns here and the dialog still gets dismissed.
            getWSList();

            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
        }

    }

}
