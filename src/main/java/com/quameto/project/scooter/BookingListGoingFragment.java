/*
 * Shows the bookings for the profile id stored under pid that are neither requests nor complete,
 * and moves a tapped booking on according to its status column. getWSList posts the pid, fills two
 * adapters with 11-column rows and toggles the empty-list text, and the status updaters call it
 * again to reload after a change. Starting a trip sets the booking GOING, then schedules a
 * recurring MyService job. Completing a return sets every scooter row COMPLETE, then the booking,
 * then cancels the dispatcher's jobs. Every request blocks, so each chain runs inside one
 * WebServiceTask's work method.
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

/**
 * Lists the user's bookings that are still in progress; tapping a row acts on its status. All
 * network calls here are synchronous and run in a WebServiceTask, off the main thread.
 */
public class BookingListGoingFragment extends Fragment {

    private static final String OMISE_PKEY = "pkey_test_123";
    /**
     * Preferences file read for pid in getWSList and written with bid after each successful status
     * update.
     */
    private static final String PREF_NAME = "quameto1";
    /**
     * Request code that links the card form's result to onActivityResult; only this code gets
     * special handling there.
     */
    private static final int REQUEST_CC = 100;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Media type for every request body built here; each request also sets a Content-Type header
     * by hand.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created in onCreateView; scheduling after a GOING update and cancelAll after a completed
     * return both go through this one instance.
     */
    FirebaseJobDispatcher dispatcher;

    /**
     * Bound to listView1, and read by the click handler and by the empty-text check.
     */
    AdapterBooking adap;
    /**
     * Gets the same rows and the same clears as adap, but no view here is bound to it.
     */
    AdapterBooking adapTemp;
    ListView listView1;
    TextView textView1;

    /**
     * Set when a GOING booking's detail screen is opened; nothing here resets it, so once true
     * every later onResume reloads the list.
     */
    boolean flag = false;

    private void showCreditCardForm() {
        Intent intent = new Intent(getActivity(), CreditCardActivity.class);
        intent.putExtra(CreditCardActivity.EXTRA_PKEY, OMISE_PKEY);
        startActivityForResult(intent, REQUEST_CC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pai-Kan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Now Going");

        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);

        // Lifts the thread policy. The blocking OkHttp calls below run in a WebServiceTask, off the
        // UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());
        listView1=rootView.findViewById(R.id.listView1);
        textView1=rootView.findViewById(R.id.textView1);
        listView1.setAdapter(adap);

        settings = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Branches on column 7, the booking status, and passes column 0, the bid, on; a status
        // that matches none of the four branches does nothing.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Final so that the dialog listeners and background tasks below can capture it.
                final   String[] data =  adap.getItem(position);
                if(data[7].equals("GOING")) {
                    Intent i = new Intent(getActivity(), BookingDetailListActivity.class);
                    i.putExtra("bid", data[0]);
                    startActivity(i);
                    // Makes the next onResume reload, so the list reflects anything changed on the
                    // detail screen.
                    flag = true;
                }else if(data[7].equals("Confirm Booking")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage("GOING NOW?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The status update runs in the background and finishes before
                                    // the job is scheduled, which happens only once the booking is
                                    // GOING.
                                    new WebServiceTask(getActivity()) {
                                        boolean work() {
                                            // Blocking call; true only when the server answered
                                            // 200 with status true for GOING.
                                            return updateBookingStatus(data[0]);
                                        }

                                        void done(boolean updated) {
                                            if (!updated) {
                                                Toast.makeText(getActivity(), "Can't Update Booking", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Arguments 20 and 1 give an execution window of 19 to
                                            // 20 seconds. Replace-current keeps a single job under
                                            // the MyService tag, and the recurring job repeats
                                            // until cancelAll in updateBookingStatusReturn.
                                            Job myJob = dispatcher.newJobBuilder()
                                                    .setService(MyService.class)
                                                    .setTag("MyService")
                                                    .setRecurring(true)
                                                    .setTrigger(BookingListConfirmFragment.JobDispatcherUtils.periodicTrigger(20, 1))
                                                    .setReplaceCurrent(true)
                                                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                                                    .setConstraints(Constraint.ON_ANY_NETWORK)
                                                    .build();
                                            // mustSchedule throws rather than returning a result
                                            // code when scheduling fails.
                                            dispatcher.mustSchedule(myJob);
                                        }
                                    }.execute();

                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }else if(data[7].equals("Request Return")){
                    // Opens the return QR screen; flag is not set here, so coming back does not
                    // reload the list.
                    Intent i = new Intent(getActivity(), ShowQRBookingReturnActivity.class);
                    i.putExtra("bid", data[0]);
                    startActivity(i);
                }else if(data[7].equals("Returned")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage("Do you want to complete return scooter?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // Each scooter on the booking is marked COMPLETE first, in the
                                    // background. Only when all of them are is the booking itself
                                    // set to COMPLETE and the job cancelled.
                                    new WebServiceTask(getActivity()) {
                                        boolean work() {
                                            // The && stops early, so the booking is set COMPLETE
                                            // only after every scooter row is. If a later scooter
                                            // fails, the earlier ones stay COMPLETE on the server
                                            // while the booking keeps its status.
                                            return getBookingScooterList(data[0]) && updateBookingStatusReturn(data[0]);
                                        }

                                        void done(boolean completed) {
                                            // A failure in either step shows this one toast; the
                                            // success toast comes from updateBookingStatusReturn
                                            // itself.
                                            if (!completed) {
                                                Toast.makeText(getActivity(), "Can't Complete Return", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.execute();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            }
        });

        // First load runs in the background, behind the loading dialog.
        loadList();

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CC:
                // A cancelled card form returns without calling super; any other result, or any
                // other request code, reaches super.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Token tokenObject = data.getParcelableExtra(CreditCardActivity.EXTRA_TOKEN_OBJECT);
                    break;
                }
                return;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Runs getWSList in a WebServiceTask, off the main thread. */
    private void loadList() {
        new WebServiceTask(getActivity()) {
            boolean work() {
                getWSList();
                return true;
            }
        }.execute();
    }

    /**
     * Synchronous, so it may only run off the main thread, from loadList's task or from an update
     * method already inside one. It appends and never clears, so callers clear the adapters first.
     */
    private void getWSList(){
        GlobalVariables gvar = ((GlobalVariables)getActivity().getApplicationContext());
        String url = gvar.getWS_URL()+"booking/getlistbyid";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject searchObject = new JSONObject();
            // A missing pid is sent as an empty string; one page of at most 100 bookings is
            // requested.
            searchObject.put("pid", settings.getString("pid", ""));
            searchObject.put("pageNum","0");
            searchObject.put("pageSize","100");

            Log.d("output",searchObject.toString());
            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            //get attribute from response
            String message = response.message();
            int status=response.code();
            //get body return
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+ "");
            // getBoolean throws JSONException here if the body has no status, and the constructor
            // above throws on a non-JSON body; either way the catch leaves the list untouched.
            Log.i("-----status ", json.getBoolean("status")+ "");
            Log.i("-----message ", message+ "");
            // A non-200 code or a false status changes nothing, not even the empty-text
            // visibility.
            if(status==200 && json.getBoolean("status")) {
                JSONObject jsonObjData = json.getJSONObject("data");
                JSONArray jsonArr = jsonObjData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // The click handler relies on this column order: 0 is bid, 7 is status. A
                    // missing key throws partway through, so rows already posted stay and the rest
                    // are skipped.
                    String[] data = new String[11];
                    data[0] = jsonObj.getString("bid");
                    data[1] = jsonObj.getString("booking_date");
                    data[2] = jsonObj.getString("pickup");
                    data[3] = jsonObj.getString("pickup_time");
                    data[4] = jsonObj.getString("amount");
                    data[5] = jsonObj.getString("remark");
                    data[6] = jsonObj.getString("create_date");
                    data[7] = jsonObj.getString("booking_status");
                    data[8] = jsonObj.getString("package_name");
                    data[9] = jsonObj.getString("total_price");
                    data[10] = jsonObj.getString("pid");

                    // Requests and completed bookings are left out; every other status is shown,
                    // including ones the click handler ignores.
                    if(jsonObj.getString("booking_status").equals("Booking Request") || jsonObj.getString("booking_status").equals("COMPLETE")) {
                        // do nothing
                    }else {
                        // The adapters are only touched on the UI thread; each kept row is posted
                        // on its own.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                adap.addItem(data);
                                adapTemp.addItem(data);
                            }
                        });
                    }

                }

                // The text view shows only while no row is shown.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Posted after all row posts from this thread, so the count covers the
                        // whole load; three kept bookings give 3 and hide the text.
                        textView1.setVisibility(adap.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });

            }

        }catch (IOException e) {
            e.printStackTrace();
        }catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            // Clearing first keeps the reload from adding rows on top of the old ones.
            adap.clearItem();
            adapTemp.clearItem();
            loadList();
        }
    }
    /**
     * Marks the booking COMPLETE. On success it reloads the list, records the bid and stops the
     * recurring job. Tells whether the server took it.
     */
    private boolean updateBookingStatusReturn(String _bid) {

        GlobalVariables gvar = ((GlobalVariables) getActivity().getApplicationContext());
        String url = gvar.getWS_URL() + "/booking/updatestatus";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            search.put("booking_status", "COMPLETE");

            Log.d("output",search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            //get attribute from response
            String message = response.message();
            int status = response.code();
            //get body return
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");
            // Order matters: the clear is posted before getWSList posts its rows, so the UI thread
            // empties the adapters first and the reload replaces the list rather than adding to
            // it.
            if (status == 200 && json.getBoolean("status")) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adap.clearItem();
                        adapTemp.clearItem();
                    }
                });
                // Runs on this same background thread and returns once the reload's rows are
                // posted.
                getWSList();

                editor = settings.edit();
                editor.putString("bid", _bid);
                // commit writes before returning, on this background thread.
                editor.commit();

                // Cancels every job scheduled through this dispatcher, not only the MyService one,
                // which ends the recurring job started when the trip began.
                dispatcher.cancelAll();

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Posted to the UI thread because this method runs inside a task's work.
                        Toast.makeText(getActivity().getApplicationContext(), "Return Completed", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Marks the booking GOING. On success it reloads the list and records the bid. No job handling
     * happens here; the caller schedules it once this tells that the server took it.
     */
    private boolean updateBookingStatus(String _bid) {

        GlobalVariables gvar = ((GlobalVariables) getActivity().getApplicationContext());
        String url = gvar.getWS_URL() + "/booking/updatestatus";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            search.put("booking_status", "GOING");

            Log.d("output",search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            //get attribute from response
            String message = response.message();
            int status = response.code();
            //get body return
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");
            // Same clear-then-reload order as updateBookingStatusReturn; scheduling is left to the
            // caller's done.
            if (status == 200 && json.getBoolean("status")) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adap.clearItem();
                        adapTemp.clearItem();
                    }
                });
                getWSList();

                editor = settings.edit();
                editor.putString("bid", _bid);
                editor.commit();
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Fetches the scooter rows of one booking and sets each to COMPLETE, one request per row in
     * array order. A missing key or a failed update aborts the remaining rows. Tells whether every
     * row was set.
     */
    private boolean getBookingScooterList(String _bid){
        GlobalVariables gvar = ((GlobalVariables)getActivity().getApplicationContext());
        String url = gvar.getWS_URL()+"/scooterbookingbyid/getlist";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            search.put("pageNum","0");
            search.put("pageSize","100");

            Log.d("output",search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            //get attribute from response
            String message = response.message();
            int status=response.code();
            //get body return
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+ "");
            Log.i("-----status ", json.getBoolean("status")+ "");
            Log.i("-----message ", message+ "");
            // An empty scooter array skips the loop and returns true, so the caller still sets the
            // booking COMPLETE.
            if(status==200 && json.getBoolean("status")) {
                JSONObject jsonData = json.getJSONObject("data");
                JSONArray jsonArr = jsonData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    String[] data = new String[6];
                    data[0] = jsonObj.getString("booking_scooter_id");
                    data[1] = jsonObj.getString("bid");
                    data[2] = jsonObj.getString("booking_date");
                    data[3] = jsonObj.getString("scooter_code");
                    data[4] = jsonObj.getString("booking_scooter_status");
                    data[5] = jsonObj.getString("pin_lock");

                    // Requests go one at a time on this thread. With three rows where the second
                    // fails, the first stays COMPLETE and the third is never sent.
                    if (!updateBookingScooterStatus(jsonObj.getString("booking_scooter_id"))) return false;
                }
                return true;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Sets one booking-scooter row to COMPLETE and tells whether the server took it.
     */
    private boolean updateBookingScooterStatus(String _booking_scooter_id) {

        GlobalVariables gvar = ((GlobalVariables) getActivity().getApplicationContext());
        String url = gvar.getWS_URL() + "/booking/updatebookingscooterstatus";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject search = new JSONObject();
            search.put("booking_scooter_id", _booking_scooter_id);
            search.put("booking_scooter_status", "COMPLETE");

            Log.d("output",search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            //get attribute from response
            String message = response.message();
            int status = response.code();
            //get body return
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");
            // Success needs both the HTTP code and the body's status flag; anything else, or a
            // thrown exception, returns false.
            if (status == 200 && json.getBoolean("status")) {
                return true;
            }

        }catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class JobDispatcherUtils {
        public static JobTrigger periodicTrigger(int frequency, int tolerance) {
            // The window ends at frequency seconds and opens tolerance seconds earlier;
            // periodicTrigger(20, 1) gives 19 to 20 seconds.
            return Trigger.executionWindow(frequency - tolerance, frequency);
        }
    }
}
