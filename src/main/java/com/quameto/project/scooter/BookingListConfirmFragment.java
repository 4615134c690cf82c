/*
 * Lists the current user's bookings whose status is "Confirm Booking" and lets the user switch one
 * to GOING. getWSList posts the pid stored in shared preferences, filters the reply, and adds the
 * matching rows through runOnUiThread. loadList runs getWSList in a WebServiceTask, once from
 * onCreateView and again from onResume while flag is true. A tap asks for confirmation; the
 * background step then calls updateBookingStatus, which posts the new status and, on success,
 * rebuilds the list and stores the bid. After that, done schedules the recurring MyService job.
 * adap backs the ListView, and adapTemp receives the same adds and clears.
 */
package com.quameto.project.scooter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.omise.android.models.Token;
import co.omise.android.ui.CreditCardActivity;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobTrigger;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingListConfirmFragment extends Fragment {
    private static final String PREF_NAME = "quameto1";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Request code that ties the card form started in showCreditCardForm to its branch in
     * onActivityResult.
     */
    private static final int REQUEST_CC = 100;
    private static final String OMISE_PKEY = "pkey_test_123";
    AdapterBooking adap;
    AdapterBooking adapTemp;

    ListView listView1;
    /**
     * While true, onResume clears both adapters and reloads the list; it starts false, so the
     * first load comes only from onCreateView.
     */
    boolean flag = false;


    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView textView1;
    /**
     * Built in onCreateView and used by the confirm dialog's done step to schedule the MyService
     * job.
     */
    FirebaseJobDispatcher dispatcher;
    /**
     * Opens the card entry screen with the public key as an extra; its result returns to
     * onActivityResult under REQUEST_CC.
     */
    private void showCreditCardForm() {
        Intent intent = new Intent(getActivity(), CreditCardActivity.class);
        intent.putExtra("CreditCardActivity.publicKey", OMISE_PKEY);

        startActivityForResult(intent, REQUEST_CC);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Pai-Kan");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Booking Confirmed");
        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        // Lifts the thread policy. The blocking OkHttp calls in getWSList and updateBookingStatus
        // run in a WebServiceTask, off the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //Create a new dispatcher using the Google Play driver.
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));

        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());

        textView1 = rootView.findViewById(R.id.textView1);
        listView1 = rootView.findViewById(R.id.listView1);


        // Attached before loadList runs, so the rows posted by getWSList land in the visible list.
        listView1.setAdapter(adap);


        settings = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // data[0] is the bid, following the array order built in getWSList.
                final String[] data = adap.getItem(position);

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage("GOING NOW?");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The update runs in the background before the job is built, and the job
                        // is scheduled only once the booking is GOING.
                        new WebServiceTask(getActivity()) {
                            boolean work() {
                                // updateBookingStatus also reloads the list and writes
                                // preferences. Its boolean result decides in done whether a job is
                                // scheduled.
                                return updateBookingStatus(data[0]);
                            }

                            void done(boolean updated) {
                                // A false result covers a network error, a bad body, a non-200
                                // code or a false status flag. In every one of these cases no job
                                // is built.
                                if (!updated) {
                                    Toast.makeText(getActivity(), "Can't Update Booking", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Every confirm uses the tag MyService, and replace-current is
                                // set. A second confirm therefore replaces the first recurring job
                                // instead of adding another.
                                Job myJob = dispatcher.newJobBuilder()
                                        // the JobService that will be called
                                        .setService(MyService.class)
                                        // uniquely identifies the job
                                        .setTag("MyService")
                                        // recurring job
                                        .setRecurring(true)
                                        // every 20 seconds, 1 second flex
                                        .setTrigger(JobDispatcherUtils.periodicTrigger(20, 1))
                                        // replace an existing job with the same tag
                                        .setReplaceCurrent(true)
                                        // retry with linear backoff
                                        .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                                        // network constraint that needs to be satisfied for the job to run
                                        .setConstraints(Constraint.ON_ANY_NETWORK)
                                        .build();

                                // mustSchedule throws if the dispatcher cannot schedule the job,
                                // whereas schedule would return a result code instead.
                                dispatcher.mustSchedule(myJob);
                            }
                        }.execute();

                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                alertDialog.show();
            }
        });

        loadList();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CC:
                // A cancelled card form returns here, before the super call. Any other result
                // reads the token extra and then falls through to super.
                if (resultCode == Activity.RESULT_CANCELED) return;

                final Token token = data.getParcelableExtra("CreditCardActivity.tokenObject");
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    /** Runs getWSList in a WebServiceTask, off the main thread. */
    private void loadList() {
        // The WebServiceTask is built with the hosting activity, so this fragment must be attached
        // when loadList is called.
        new WebServiceTask(getActivity()) {
            boolean work() {
                getWSList();
                return true;
            }
        }.execute();
    }

    private void getWSList() {

        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        // The path is appended to WS_URL as it stands, with no separator added.
        String url = gvar.getWS_URL() + "booking/getlistbyid";

        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject searchObject = new JSONObject();
            // When no pid is stored, an empty string is sent and the request still goes out.
            searchObject.put("pid", settings.getString("pid",""));
            // Only page 0, sized 100, is requested; this code fetches no later pages.
            searchObject.put("pageNum", "0");
            searchObject.put("pageSize", "100");
            Log.d("output", searchObject.toString());

            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();
            // execute blocks on the calling thread. An IOException skips everything below,
            // including the empty-state update.
            Response response = client.newCall(request).execute();

            String message = response.message();
            int status = response.code();

            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            // When this check fails, or a JSONException is thrown above, the empty-state text is
            // not touched and keeps its previous visibility.
            if (status == 200 && json.getBoolean("status")) {
                JSONObject jsonObjData = json.getJSONObject("data");
                JSONArray jsonArr = jsonObjData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // Row layout: 0 bid, 1 booking_date, 2 pickup, 3 pickup_time, 4 amount, 5
                    // remark, 6 create_date, 7 booking_status, 8 package_name, 9 total_price, 10
                    // pid. Any missing key throws JSONException and ends the loop.
                    String[] data = {
                            jsonObj.getString("bid")
                            , jsonObj.getString("booking_date")
                            , jsonObj.getString("pickup")
                            , jsonObj.getString("pickup_time")
                            , jsonObj.getString("amount")
                            , jsonObj.getString("remark")
                            , jsonObj.getString("create_date")
                            , jsonObj.getString("booking_status")
                            , jsonObj.getString("package_name")
                            , jsonObj.getString("total_price")
                            , jsonObj.getString("pid")
                    };
                    // Only an exact, case-sensitive match on "Confirm Booking" is shown. Other
                    // rows are built but then dropped.
                    if (jsonObj.getString("booking_status").equals("Confirm Booking")) {
                        // Each iteration builds its own array, so each posted Runnable adds its
                        // own row. Both adapters get the row on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                adap.addItem(data);
                                adapTemp.addItem(data);
                            }
                        });
                    }
                }

                // The empty-state text shows only while no row is shown.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        textView1.setVisibility(adap.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // This also runs after the first onCreateView. Because flag starts false, there is no
        // double load at startup.
        super.onResume();

        if(flag){
            adap.clearItem();
            adapTemp.clearItem();
            loadList();
        }



    }

    /** Sets the booking to GOING and tells whether the server took it. */
    private boolean updateBookingStatus(String _bid) {

        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        // updateStatus request: the bid with booking_status set to GOING. A null bid removes the
        // "bid" key from the JSON.
        String url = gvar.getWS_URL() + "/booking/updatestatus";

        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject search = new JSONObject();

            search.put("bid", _bid);
            search.put("booking_status","GOING");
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
            Log.i("-----jsonString ", jsonString+"");
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", message+"");

            // Success requires both the HTTP 200 code and a true status flag in the body. Anything
            // else falls through to return false.
            if(status==200 && json.getBoolean("status")){


                // The clear is posted before getWSList posts its adds. runOnUiThread from a
                // background thread queues Runnables on the main looper in order, so the old rows
                // are removed before the new ones arrive.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adap.clearItem();
                        adapTemp.clearItem();
                    }
                });
                // Runs synchronously on this same background thread. Its own failures are caught
                // inside it, so this method still returns true after a successful status update.
                getWSList();

                // The bid is stored only after the server accepted the update. commit blocks until
                // the write finishes, which here happens on the background thread.
                editor = settings.edit();
                editor.putString("bid",_bid);
                editor.commit();
                return true;

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached on a non-200 code, a false status flag, or either caught exception. The caller
        // then shows the toast and skips scheduling.
        return false;
    }

    public static class JobDispatcherUtils {
        /**
         * Creates a trigger that fires between (period - tolerance) and period seconds.
         */
        public static JobTrigger periodicTrigger(int desiredReschedulePeriodSeconds, int
                tolerance) {
            // The window runs from the period minus the tolerance up to the period itself. For
            // example, 20 and 1 give 19 to 20, and a tolerance equal to the period makes the
            // window start at 0.
            return Trigger.executionWindow(desiredReschedulePeriodSeconds - tolerance,
                    desiredReschedulePeriodSeconds);
        }
    }

}
