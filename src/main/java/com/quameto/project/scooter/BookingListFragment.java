/*
 * Lists the current user's bookings whose status is "Booking Request" and routes each tap by the
 * row's status. getWSList posts the pid stored in shared preferences, keeps the matching rows, and
 * adds them through runOnUiThread. loadList runs getWSList in a WebServiceTask from onCreateView,
 * and again from onResume once flag is set. A tap opens the QR screen for a request, or the
 * scooter detail list for a GOING booking, in which case flag is set so the list is rebuilt on
 * return. A "Booking Confirm" row instead opens a dialog whose Yes runs updateBookingStatus in the
 * background.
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

public class BookingListFragment extends Fragment {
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
     * Set when the detail list is opened; onResume then clears both adapters and reloads the list.
     */
    boolean flag = false;


    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView textView1;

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
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Booking List");
        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        // Lifts the thread policy. The blocking OkHttp calls in getWSList and updateBookingStatus
        // run in a WebServiceTask, off the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        adap = new AdapterBooking(getActivity());
        adapTemp = new AdapterBooking(getActivity());

        listView1 = rootView.findViewById(R.id.listView1);
        textView1 = rootView.findViewById(R.id.textView1);


        // Attached before loadList runs, so the rows posted by getWSList land in the visible list.
        listView1.setAdapter(adap);


        settings = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // data[0] is the bid and data[7] the booking status, following the array order
                // built in getWSList. The matches below are exact and case-sensitive, and any
                // other status ignores the tap.
                final String[] data = adap.getItem(position);

                if(data[7].equals("GOING")){
                    Intent i = new Intent(getActivity(), BookingDetailListActivity.class);
                    i.putExtra("bid", data[0]);

                    startActivity(i);
                    // Set after starting the detail list so that, when this fragment resumes on
                    // return, onResume rebuilds the list.
                    flag = true;
                }else if(data[7].equals("Booking Request")){
                    Intent i = new Intent(getActivity(), ShowQRBookingActivity.class);
                    i.putExtra("bid", data[0]);
                    // Unlike the GOING branch, flag is not set here, so returning from the QR
                    // screen does not reload the list.
                    startActivity(i);
                }else if(data[7].equals("Booking Confirm")){
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage("Do you want to GOING?");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The network call runs in the background, after the dialog is
                            // dismissed.
                            new WebServiceTask(getActivity()) {
                                boolean work() {
                                    // updateBookingStatus returns nothing, so the task always
                                    // reports true whatever the server said.
                                    updateBookingStatus(data[0]);
                                    return true;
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



            }
        });

        loadList();
        return rootView;
    }


    private void updateBookingStatus(String bid) {

        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        // The bid is sent with booking_status set to GOING. Network and parse failures are only
        // printed, so the caller gets no outcome.
        String url = gvar.getWS_URL() + "/booking/updatestatus";

        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject search = new JSONObject();

            search.put("bid", bid);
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

            if(status==200 && !json.getBoolean("status")){


                // Only adap is cleared here, on the UI thread. The clear is queued before the adds
                // that getWSList posts next.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adap.clearItem();
                    }
                });
                // Runs synchronously on the calling background thread, so its posted adds reach
                // the UI thread after the clear above.
                getWSList();

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }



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
            // execute blocks on the background thread. An IOException skips all parsing and the
            // empty-state update.
            Response response = client.newCall(request).execute();

            String message = response.message();
            int status = response.code();

            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            // When this check fails, or a JSONException is thrown above, the empty-state text
            // keeps its previous visibility.
            if (status == 200 && json.getBoolean("status")) {
                JSONObject jsonObjData = json.getJSONObject("data");
                JSONArray jsonArr = jsonObjData.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // Row layout: 0 bid, 1 booking_date, 2 pickup, 3 pickup_time, 4 amount, 5
                    // remark, 6 create_date, 7 booking_status, 8 package_name, 9 total_price, 10
                    // pid. The click handler reads indices 0 and 7.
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
                    // Only an exact match on "Booking Request" is kept, so a reload after the
                    // detail list shows request rows only.
                    if (jsonObj.getString("booking_status").equals("Booking Request") ) {
                        // Each iteration builds its own array, so each posted Runnable adds its
                        // own row to both adapters on the UI thread.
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
        super.onResume();

        // flag starts false, so the first resume after onCreateView does not load twice. Once set,
        // every later resume reloads, because this code never resets flag.
        if(flag){
            adap.clearItem();
            adapTemp.clearItem();
            loadList();
        }



    }

}
