/*
 * Shows only the COMPLETE bookings for the profile id stored under pid, with no action on tap.
 * onCreateView binds the list to one adapter and starts loadList, whose WebServiceTask runs the
 * blocking getWSList. Rows are posted to the UI thread one by one, then the empty-list text is
 * toggled. onResume reloads only while flag is true, clearing both adapters first.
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

public class BookingListHistoryFragment extends Fragment {
    private static final String OMISE_PKEY = "pkey_test_123";
    /**
     * Preferences file read for pid in getWSList; nothing is written to it here.
     */
    private static final String PREF_NAME = "quameto1";
    private static final int REQUEST_CC = 100;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    AdapterBooking adap;
    /**
     * Gets every row adap gets, but no view is bound to it.
     */
    AdapterBooking adapTemp;
    ListView listView1;
    TextView textView1;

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
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("History List");

        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);

        // Lifts the thread policy. The synchronous OkHttp call in getWSList runs in a
        // WebServiceTask, off the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());
        listView1=rootView.findViewById(R.id.listView1);
        textView1=rootView.findViewById(R.id.textView1);
        listView1.setAdapter(adap);

        // Must be set before loadList starts, because getWSList reads pid from it.
        settings = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

        // Loads in the background, behind the loading dialog.
        loadList();

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CC:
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

    private void getWSList(){
        GlobalVariables gvar = ((GlobalVariables)getActivity().getApplicationContext());
        String url = gvar.getWS_URL()+"booking/getlistbyid";
        OkHttpClient client = new OkHttpClient();

        try {
            JSONObject searchObject = new JSONObject();
            // A missing pid is sent as an empty string. One page of up to 100 bookings of any
            // status is fetched and then filtered here, so completed bookings beyond that page
            // never appear.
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
            // Throws JSONException when status is absent, before the HTTP code is checked; the
            // catch leaves the list as it was.
            Log.i("-----status ", json.getBoolean("status")+ "");
            Log.i("-----message ", message+ "");
            // On failure the empty-text visibility is left as it was.
            if(status==200 && json.getBoolean("status")) {
                JSONObject jsonObjData = json.getJSONObject("data");
                JSONArray jsonArr = jsonObjData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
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

                    // Only COMPLETE rows are kept: from rows GOING, COMPLETE and Returned, only
                    // the second is added.
                    if(jsonObj.getString("booking_status").equals("COMPLETE")) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                adap.addItem(data);
                                adapTemp.addItem(data);
                            }
                        });
                    }

                }

                // The text view shows only while no completed booking is shown.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Posted after all row posts from this thread, so the UI thread sees the
                        // final count when it decides.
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
            // Clearing first keeps the reload from stacking rows on top of the previous ones.
            adap.clearItem();
            adapTemp.clearItem();
            loadList();
        }
    }
}
