/*
 * Shows the booking id and, on a button press, POSTs a status change to "booking/updatestatus" in
 * a WebServiceTask. A true result opens the return QR screen for the same booking and closes this
 * one; a false result shows a toast and keeps the screen open for another try. Failures reach
 * done() only as false, because updateBookingStatus catches its own errors.
 */
package com.quameto.project.scooter;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to return the scooters of the booking in the "bid" extra: sets it to "Request Return" and
 * shows its return QR code.
 */
public class ReturnBookingActivity extends AppCompatActivity {
    /**
     * Media type of the status-update request body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    TextView textView1;
    Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Return Booking");
        setContentView(R.layout.return_booking_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        textView1 = findViewById(R.id.textView1);
        button1 = findViewById(R.id.button1);
        // The raw booking id is shown as text before anything is sent.
        textView1.setText(getIntent().getExtras().getString("bid"));

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read again from the same intent when clicked, and is final so the
                // anonymous task can capture it.
                final String bid = getIntent().getExtras().getString("bid");
                // The request runs off the UI thread; its outcome is shown once it is back.
                new WebServiceTask(ReturnBookingActivity.this) {
                    boolean work() {
                        return updateBookingStatus(bid);
                    }

                    void done(boolean updated) {
                        if (updated) {
                            // The QR screen gets the same bid, and finish() removes this screen,
                            // so Back from the QR code does not return to the request button.
                            Intent i = new Intent(ReturnBookingActivity.this, ShowQRBookingReturnActivity.class);
                            i.putExtra("bid", bid);
                            startActivity(i);
                            finish();
                        } else {
                            // This toast covers every failure: an HTTP code other than 200, a
                            // false "status", or a network or JSON error.
                            Toast.makeText(getApplicationContext(), "Can't Request Return", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });
    }

    /** Sets the booking to "Request Return" and tells whether the server took it. */
    private boolean updateBookingStatus(String _bid) {
        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "booking/updatestatus";
        OkHttpClient client = new OkHttpClient();
        // Starts as false, so any exception caught below makes the method report failure.
        boolean done = false;
        try {
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            // For bid "B1" the body is {"bid":"B1","booking_status":"Request Return"}.
            search.put("booking_status", "Request Return");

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
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            // Success needs both HTTP 200 and a JSON "status" of true; a 200 with "status" false
            // still counts as failure.
            done = status == 200 && json.getBoolean("status");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return done;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
