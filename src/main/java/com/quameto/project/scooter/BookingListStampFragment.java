/*
 * Lists the signed-in user's bookings whose status is GOING, fetched from the booking/getlistbyid
 * endpoint, and opens BookingDetailListActivity for a tapped one. onCreateView wires up the list
 * and starts loadList, which runs getWSList off the main thread. getWSList posts each GOING row to
 * the UI thread, then posts the empty-label update, so the label is set only after every row is
 * in. Rows are String arrays whose index 0 is the booking id and whose index 7 is the booking
 * status. Opening a detail sets flag, and from then on each onResume clears both adapters and
 * fetches again.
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

import co.omise.android.models.Token;
import co.omise.android.ui.CreditCardActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingListStampFragment extends Fragment{

    ListView listView1;
    /**
     * adap backs the ListView; adapTemp receives the same rows and is cleared with it, but no view
     * is attached to it here.
     */
    AdapterBooking adap,adapTemp;
    TextView textView1;
    SharedPreferences settings ;
    private static final String PREF_NAME = "quameto1";
    SharedPreferences.Editor editor;
    /**
     * Becomes true once a booking detail is opened and is not reset in this class, so every later
     * onResume reloads the list.
     */
    boolean flag = false;
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private static final String OMISE_PKEY = "pkey_test_123";
    /**
     * Request code that onActivityResult matches to recognise the result of the card form.
     */
    private static final int REQUEST_CC = 100;


    private void showCreditCardForm() {
        Intent intent = new Intent(getActivity(), CreditCardActivity.class);
        intent.putExtra("CreditCardActivity.publicKey", OMISE_PKEY);
        startActivityForResult(intent, REQUEST_CC);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pai-Kan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Select booking to play reward");

        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);

        // getWSList's blocking call runs in a WebServiceTask, off the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());
        listView1 = rootView.findViewById(R.id.listView1);
        textView1 = rootView.findViewById(R.id.textView1);
        listView1.setAdapter(adap);
        // Opened before loadList runs, so getWSList can read the stored pid from it.
        settings =  getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                //check status booking
                String[] data = adap.getItem(position);
                // Index 7 is booking_status in the array built by getWSList; only GOING rows open
                // the detail screen, which gets the booking id from index 0 as bid.
                if (data[7].equals("GOING")) {
                    Intent i = new Intent(getActivity(),BookingDetailListActivity.class);
                    i.putExtra("bid", data[0]);
                    startActivity(i);
                    // Marks the list as stale, so onResume fetches it again after the detail
                    // screen closes.
                    flag = true;
                }
            }
        });

        loadList();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CC:
                // On cancel the method returns without reading any extras and without calling
                // super.onActivityResult.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                Token tokenObject = data.getParcelableExtra("CreditCardActivity.tokenObject");
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //============ START PROCESS JSON AND WEBSERVICE ============//
    /** Runs getWSList in a WebServiceTask, off the main thread. */
    private void loadList() {
        new WebServiceTask(getActivity()) {
            boolean work() {
                getWSList();
                return true;
            }
        }.execute();
    }

    private void getWSList() {
        GlobalVariables gvar = (GlobalVariables)getActivity().getApplicationContext();
        String url = gvar.getWS_URL()+"booking/getlistbyid";

        OkHttpClient client = new OkHttpClient();
        try {

            JSONObject searchObject = new JSONObject();
            // The pid is read from preferences and is empty when none is stored; paging is sent as
            // strings, asking for page 0 with a page size of 100.
            searchObject.put("pid", settings.getString("pid",""));
            searchObject.put("pageNum", "0");
            searchObject.put("pageSize", "100");

            Log.d("output", searchObject.toString());

            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            // execute() blocks until the reply arrives; an IOException goes to the catch below and
            // leaves the list unchanged.
            Response response = client.newCall(request).execute();

            String message = response.message(); //get status OK
            int status = response.code(); //get status code

            // An OkHttp body can be read only once, so it is kept as a string for both parsing and
            // logging.
            String jsonString = response.body().string();

            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+"");
            // getBoolean throws JSONException when status is missing or not a boolean, so such a
            // reply jumps to the catch before any row is added.
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", message+"");

            // Both the HTTP code and the body's status flag must pass; for example, a 200 reply
            // with status false adds nothing and leaves the empty label as it was.
            if (status == 200 && json.getBoolean("status")) {
                JSONObject jsonObjData = json.getJSONObject("data");

                // Bookings sit two levels deep, under data.data.
                JSONArray jsonArr = jsonObjData.getJSONArray("data");

                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // A missing key throws JSONException and ends the loop, while rows already
                    // posted stay in the list.
                    String[] data = {jsonObj.getString("bid"),
                            jsonObj.getString("booking_date"),
                            jsonObj.getString("pickup"),
                            jsonObj.getString("pickup_time"),
                            jsonObj.getString("amount"),
                            jsonObj.getString("remark"),
                            jsonObj.getString("create_date"),
                            jsonObj.getString("booking_status"),
                            jsonObj.getString("package_name"),
                            jsonObj.getString("total_price"),
                            jsonObj.getString("pid")};
                            // Only GOING bookings are posted; for a reply with statuses GOING,
                            // DONE, GOING, two rows are added.
                            if (jsonObj.getString("booking_status").equals("GOING")) {
                                // Adapter changes are posted to the UI thread because this method
                                // runs on the worker thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        adap.addItem(data);
                                        adapTemp.addItem(data);
                                    }
                                });
                            }

                }

                // Queued after every addItem post, so it runs last and sees the final count: zero
                // rows show textView1, and any row hides it.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        textView1.setVisibility(adap.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });


            }
        }catch (IOException | JSONException e) {
            // Failures are only logged; the list keeps whatever rows were posted before the error.
            e.printStackTrace();
        }

    }

    //============ END PROCESS JSON AND WEBSERVICE ============//


    //================ override function =================/
    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            // Both adapters are emptied first, so the reload does not append a second copy of each
            // row.
            adap.clearItem();
            adapTemp.clearItem();

            loadList();
        }
    }
}
