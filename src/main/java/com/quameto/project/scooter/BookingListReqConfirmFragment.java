/*
 * Shows the signed-in user's bookings whose status is "Request Return" and lets a tap open the
 * return QR screen for one of them. onCreateView sets up two adapters, the preferences and a click
 * listener, then calls loadList, which runs getWSList. getWSList posts the stored "pid" to the
 * booking list service, keeps the matching bookings, adds them on the UI thread and then toggles
 * the empty-list text. A tap sets flag, so each later onResume clears both adapters and reloads.
 * updateBookingStatus marks a booking COMPLETE, reloads, stores its bid and cancels every
 * dispatcher job.
 */
package com.quameto.project.scooter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobTrigger;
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

public class BookingListReqConfirmFragment extends Fragment {
    /**
     * Request code for the card form; onActivityResult only reads the token when a result arrives
     * under this code.
     */
    private static final int REQUEST_CC = 100;
    private static final String OMISE_PKEY = "pkey_test_123";
    /**
     * Media type given to every request body built here.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Adapter bound to listView1; its rows back both the click handler and the empty-list check.
     */
    AdapterBooking adap;
    /**
     * Receives every row added to adap and is cleared along with it.
     */
    AdapterBooking adapTemp;
    ListView listView1;
    TextView textView1;
    /**
     * Preferences file that supplies "pid" for the list request and receives "bid" after a booking
     * is completed.
     */
    private static final String PREF_NAME = "quameto1";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Set by a row tap and never cleared here, so after the first tap every resume reloads the
     * list.
     */
    boolean flag = false;

    /**
     * Opens the card form with the public key; the result returns through onActivityResult under
     * REQUEST_CC.
     */
    private void showCreditCardForm() {
        final Intent intent = new Intent(getActivity(), CreditCardActivity.class);
        intent.putExtra("CreditCardActivity.publicKey", OMISE_PKEY);
        startActivityForResult(intent, REQUEST_CC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Pai-Kan");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Request Return");
        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        // Lifts the thread policy. getWSList's synchronous web service call runs in a
        // WebServiceTask, off the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // updateBookingStatus cancels every job scheduled through this dispatcher.
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());
        textView1 = rootView.findViewById(R.id.textView1);
        listView1 = rootView.findViewById(R.id.listView1);
        listView1.setAdapter(adap);
        // Must be assigned before loadList, since getWSList reads "pid" from it.
        settings = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row layout comes from getWSList: index 0 is bid and index 7 is
                // booking_status.
                String[] data = adap.getItem(position);
                // getWSList only adds rows with this status, so every row that can be tapped
                // passes this check.
                if(data[7].equals("Request Return")) {
                    Intent intent = new Intent(getActivity(), ShowQRBookingReturnActivity.class);
                    intent.putExtra("bid", data[0]);
                    BookingListReqConfirmFragment.this.startActivity(intent);
                    // Makes onResume reload the list when the user comes back from the QR screen.
                    flag = true;
                }
            }
        });
        loadList();
        return rootView;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CC:
                // A cancelled card form returns here without reaching super, and any other request
                // code goes straight to super.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                // Reached only for a card result that was not cancelled; the token comes from the
                // form's result extra.
                Token token =  data.getParcelableExtra("CreditCardActivity.tokenObject");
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
     * Posts the stored pid with page 0 and size 100, so at most the first 100 bookings are
     * checked. A non-200 reply or a false "status" leaves the list and the empty text untouched; a
     * missing key or an unreadable body ends in the JSONException catch.
     */
    private void getWSList() {
        // Global variables.
        GlobalVariables gvar=(GlobalVariables)getActivity().getApplicationContext();
        // HTTP POST method.
        String url = gvar.getWS_URL()+"booking/getlistbyid";
        OkHttpClient client = new OkHttpClient();

        try{
            JSONObject searchObject = new JSONObject();
            // A missing pid is sent as an empty string.
            searchObject.put("pid", settings.getString("pid", ""));
            searchObject.put("pageNum", "0");
            searchObject.put("pageSize", "100");
            Log.d("output", searchObject.toString());
            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder().addHeader("Content-Type", "application/json").url(url).post(body).build();
            Response response = client.newCall(request).execute();
            String respMessage = response.message();
            int statusCode = response.code();
            String respStr = response.body().string();
            JSONObject json = new JSONObject(respStr);
            Log.i("-----jsonString ", respStr+"");
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", respMessage+"");
            if (statusCode == 200) {
                if(json.getBoolean("status")) {
                    JSONObject jsonObjData = json.getJSONObject("data");
                    JSONArray jsonArr = jsonObjData.getJSONArray("data");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        // Index 0 is bid, 7 is booking_status and 10 is pid. Any absent key throws
                        // here and stops the loop, leaving the rows posted so far in place.
                        String[] data = {jsonObj.getString("bid"), jsonObj.getString("booking_date"), jsonObj.getString("pickup"), jsonObj.getString("pickup_time"), jsonObj.getString("amount"), jsonObj.getString("remark"), jsonObj.getString("create_date"), jsonObj.getString("booking_status"), jsonObj.getString("package_name"), jsonObj.getString("total_price"), jsonObj.getString("pid")};
                        if(jsonObj.getString("booking_status").equals("Request Return")) {
                            // Adapters are UI objects, so each row is posted to the UI thread;
                            // data is effectively final, which lets the Runnable capture it.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    adap.addItem(data);
                                    adapTemp.addItem(data);
                                }
                            });
                        }
                    }
                    // When no booking matches, the empty-list text shows again.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            textView1.setVisibility(adap.getCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            }
        }catch(IOException ex){
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(flag == true){
            // call refreshed data
            adap.clearItem();
            adapTemp.clearItem();
            loadList();
        }
    }

    /**
     * Posts the bid with status COMPLETE. Only HTTP 200 with "status" true clears and refills the
     * list, stores the bid under "bid", cancels all dispatcher jobs and shows a toast. The refill
     * calls getWSList directly, on whatever thread calls this method.
     */
    private void updateBookingStatus(String _bid){
        // Global variables.
        GlobalVariables gvar=(GlobalVariables)getActivity().getApplicationContext();
        // HTTP POST method.
        String url = gvar.getWS_URL()+"/booking/updatestatus";
        OkHttpClient client = new OkHttpClient();

        try{
            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            search.put("booking_status", "COMPLETE");
            Log.d("output", search.toString());
            RequestBody body = RequestBody.create(JSON, search.toString());
            Request request = new Request.Builder().addHeader("Content-Type", "application/json").url(url).post(body).build();
            Response response = client.newCall(request).execute();
            String respMessage = response.message();
            int statusCode = response.code();
            String respStr = response.body().string();
            JSONObject json = new JSONObject(respStr);
            Log.i("-----jsonString ", respStr+"");
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", respMessage+"");
            if (statusCode == 200) {
                if(json.getBoolean("status")) {
                    // Cleared before getWSList adds rows, so the refreshed list holds no
                    // duplicates.
                    adap.clearItem();
                    adapTemp.clearItem();
                    getWSList();
                    editor = settings.edit();
                    editor.putString("bid", _bid);
                    // commit writes the bid synchronously, before the jobs are cancelled.
                    editor.commit();
                    dispatcher.cancelAll();
                    Toast.makeText(getActivity().getApplicationContext(), "Return Completed", Toast.LENGTH_SHORT).show();
                }
            }
        }catch(IOException ex){
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    FirebaseJobDispatcher dispatcher;

    public static class JobDispatcherUtils {

        /**
         * Builds a window that ends at frequencySecond and opens windowSize seconds earlier.
         * Example: 60 and 10 give a window from 50 to 60 seconds; a windowSize above
         * frequencySecond gives a negative start.
         */
        public static JobTrigger periodicTrigger(int frequencySecond, int windowSize) {
            int lower = frequencySecond - windowSize;
            return Trigger.executionWindow(lower, frequencySecond);
        }
    }

}
