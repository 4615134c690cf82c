/*
 * Lists top destinations from the topdestination/getlist endpoint and opens PlaceDetailActivity
 * for a tapped one. onCreateView wires up the list and calls loadList, which runs getWSList off
 * the main thread. getWSList parses the reply and posts each row, then the empty-label check, to
 * the UI thread. Rows are four-element String arrays: place id, name, type name and first image.
 * onResume fetches again only while flag is true, clearing both adapters first.
 */
package com.quameto.project.scooter;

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

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationListFragment extends Fragment{

    ListView listView1;
    /**
     * adap backs the list; adapTemp receives the same rows and is cleared alongside it.
     */
    AdapterDestination adap, adapTemp;
    TextView textView1;
    SharedPreferences settings ;
    private static final String PREF_NAME = "quameto1";
    SharedPreferences.Editor editor;
    /**
     * Guards the reload in onResume; it starts false and this class does not set it.
     */
    boolean flag=false;
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    FirebaseJobDispatcher dispatcher;

    private static final String OMISE_PKEY = "pkey_test_123";
    private static final int REQUEST_CC = 100;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pai-Kan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Top Destination List");

        View rootView = inflater.inflate(R.layout.fragment_destination, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));

        adap = new AdapterDestination(getActivity());
        adapTemp = new AdapterDestination(getActivity());
        textView1 = rootView.findViewById(R.id.textView1);
        listView1 = rootView.findViewById(R.id.listView1);
        listView1.setAdapter(adap);
        settings =  getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // Index 0 is place_id in the array built by getWSList, and it is passed on under
                // the same key.
                String[] data = adap.getItem(position);
                //go to detail place
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", data[0]);
                startActivity(i);

            }
        });

        loadList();

        return rootView;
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

    //============ START PROCESS JSON AND WEBSERVICE ============//
    private void getWSList() {

        GlobalVariables gvar = (GlobalVariables)getActivity().getApplicationContext();
        String url = gvar.getWS_URL()+"topdestination/getlist";

        OkHttpClient client = new OkHttpClient();
        try {

            // No user id is sent, only page 0 with a page size of 100, both as strings.
            JSONObject searchObject = new JSONObject();
            searchObject.put("pageNum", "0");
            searchObject.put("pageSize", "100");


            Log.d("output", searchObject.toString());

            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();

            // Blocking call; an IOException goes to the catch and leaves the list and label as
            // they were.
            Response response = client.newCall(request).execute();

            String message = response.message(); //get status OK
            int status = response.code(); //get status code

            String jsonString = response.body().string();

            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+"");
            // Throws JSONException when status is missing or not a boolean, which skips all
            // parsing.
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", message+"");

            // Requires HTTP 200 and a true status flag.
            if (status == 200 && json.getBoolean("status")) {

                JSONObject jsonObjData = json.getJSONObject("data");

                // Destinations are nested under data.data.
                JSONArray jsonArr = jsonObjData.getJSONArray("data");

                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // A missing key throws and ends the loop, while rows already posted stay.
                    String[] data = {jsonObj.getString("place_id"),
                            jsonObj.getString("place_name"),
                            jsonObj.getString("place_type_name"),
                            jsonObj.getString("place_image_1")};

                    // Posted to the UI thread because getWSList runs on a worker thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                            adapTemp.addItem(data);
                        }
                    });

                }

                // Runs after all queued addItem calls. The label is only ever hidden here, so with
                // zero rows it keeps whatever visibility it already had.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (adap.getCount() > 0) {
                            textView1.setVisibility(View.GONE);
                        }
                    }
                });


            }
        }catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    //============ END PROCESS JSON AND WEBSERVICE ============//


    //================ override function =================/
    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            // Cleared first so the reload does not duplicate rows.
            adap.clearItem();
            adapTemp.clearItem();

            loadList();
        }
    }

}
