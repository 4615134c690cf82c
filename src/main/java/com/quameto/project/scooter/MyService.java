/*
 * Runs as a dispatcher job. onStartJob reads the booking id from shared preferences and starts an
 * AsyncTask, whose background step POSTs it to "scooterbookingbyid/getlist" and logs the code and
 * status of each returned scooter. onPostExecute then calls jobFinished. The job does work only
 * through logging and changes no stored state.
 */
package com.quameto.project.scooter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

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
 * The recurring job scheduled while a booking is GOING: each run fetches the scooters of the bid
 * saved under "bid" and logs their status.
 */
public class MyService extends JobService {
    /**
     * Preferences file that "bid" is read from; whatever writes the booking id must use the same
     * name.
     */
    private static final String PREF_NAME = "quameto1";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public boolean onStartJob(final JobParameters job) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // With no saved booking id, getString gives the empty default, and the request is still
        // sent with it.
        final SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The request runs off the main thread, and the job ends when it is done.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getBookingScooterList(settings.getString("bid", ""));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // false tells the dispatcher this run needs no retry, whether or not the request
                // succeeded.
                jobFinished(job, false);
            }
        }.execute();
        // Returning true keeps the job open after this method returns, until jobFinished is called
        // in onPostExecute.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false asks for no retry when the system stops the job early.
        return false;
    }

    private void getBookingScooterList(String _bid) {
        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "scooterbookingbyid/getlist";
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            // Only page 0 of size 100 is asked for, so a booking with more than 100 scooters logs
            // just the first 100.
            search.put("pageNum", "0");
            search.put("pageSize", "100");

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

            if (status == 200 && json.getBoolean("status")) {
                // This endpoint nests the rows one level deeper than masterfile, as an array under
                // "data" inside a "data" object.
                JSONArray jsonArr = json.getJSONObject("data").getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    Log.i("-----scooter ", jsonObj.getString("scooter_code") + " " + jsonObj.getString("booking_scooter_status"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
