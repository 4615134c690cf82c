/*
 * Lists promotions in a ListView. onCreateView puts five hard-coded rows into an AdapterPromotion,
 * then LoadJob shows a blocking progress dialog while getWSList fetches more rows on a worker
 * thread and appends them on the UI thread. Rows are five-slot String arrays: slot 1 holds the
 * text, slot 4 the image, and slots 2 and 3 stay empty. Tapping a row passes only its image value
 * to PromotionDetailActivity.
 */
package com.quameto.project.scooter;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionFragment extends Fragment {

    ListView listView;
    AdapterPromotion adap;
    /**
     * LoadJob.onPreExecute creates it and onPostExecute dismisses it, and both run on the main
     * thread.
     */
    private ProgressDialog pDialog = null;
    ArrayList<String[]> banner = new ArrayList<String[]>();
    public PromotionFragment() {

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {



        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Promotion");


        View rootView = inflater.inflate(R.layout.fragment_promotion, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

       listView = rootView.findViewById(R.id.listView);

        adap = new AdapterPromotion(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view,int position,long id){

                // Only index 4 is forwarded. For fixed rows it is a bare file name, and for server
                // rows it is a full URL.
                String[] data = adap.getItem(position);

                Intent i = new Intent(getActivity(), PromotionDetailActivity.class);
                i.putExtra("img",data[4]);
                startActivity(i);
            }
        });


        // In the fixed rows, slot 0 is empty, slot 1 holds Unicode-escaped text and slot 4 holds a
        // bare image file name.
        String[] data = {"","\u0e42\u0e2d\u0e19\u0e40\u0e07\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e1a\u0e31\u0e15\u0e23 \u0e42\u0e14\u0e22\u0e2a\u0e32\u0e23BTS \u0e2b\u0e23\u0e37\u0e2d \u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e41\u0e25\u0e01\u0e40\u0e1b\u0e47\u0e19\u0e04\u0e48\u0e32\u0e42\u0e14\u0e22\u0e2a\u0e32\u0e23\u0e44\u0e14\u0e49","","","bts-logo.png"};
        adap.addItem(data);

        String[] data1 = {"","\u0e42\u0e2d\u0e19\u0e40\u0e07\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e1a\u0e31\u0e15\u0e23 711 Card \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e0b\u0e37\u0e49\u0e2d\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e43\u0e19\u0e23\u0e49\u0e32\u0e19 Seven eleven","","","7-Eleven-logo-08AAB4F0FE-seeklogo.com.png"};
        adap.addItem(data1);

        String[] data2 = {"","\u0e42\u0e2d\u0e19\u0e40\u0e07\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e1a\u0e31\u0e15\u0e23Central Card \u0e2b\u0e23\u0e37\u0e2d\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e41\u0e25\u0e01 Gie voucher \u0e44\u0e14\u0e49","","","central-logo-ENG.jpg"};
        adap.addItem(data2);

        String[] data3 = {"","\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e41\u0e25\u0e01\u0e40\u0e1b\u0e47\u0e19 \u0e04\u0e48\u0e32\u0e15\u0e31\u0e4b\u0e27\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1a\u0e34\u0e19\u0e44\u0e14\u0e49","","","2000px-AirAsia_New_Logo.svg_.png"};
        adap.addItem(data3);

        String[] data4 = {"","\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e41\u0e25\u0e01\u0e40\u0e1b\u0e47\u0e19 Gie voucher \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e43\u0e0a\u0e49 \u0e08\u0e48\u0e32\u0e22\u0e0b\u0e37\u0e49\u0e2d\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e43\u0e19 Big C\u0e44\u0e14\u0e49","","","Big_C_Logo.svg.png"};
        adap.addItem(data4);

        listView.setAdapter(adap);
        // The fixed rows are already shown at this point, and the fetch only appends to them.
        new LoadJob().execute();
        return rootView;
    }

    private void getWSList() {
        GlobalVariables gvar = (GlobalVariables)getActivity().getApplicationContext();

        // The endpoint is the base URL from the GlobalVariables application object plus the script
        // name. The cast needs the app's Application class to be GlobalVariables.
        final String servicesURL = gvar.getWS_URL() + "get_promotion_list.php";
        OkHttpClient client = new OkHttpClient();
        try {
            // Posts a multipart form whose only field is an empty uid.
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uid","")
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(servicesURL)
                    .post(formBody)
                    .build();

            // A blocking call, reached only through LoadJob.doInBackground so it runs off the main
            // thread.
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();
            String jsonString = response.body().string();
            // A body that is not a JSON object throws JSONException here, which is caught below
            // and leaves the list unchanged.
            JSONObject json = new JSONObject(jsonString);

            Log.i("-----jsonString ",jsonString+"");
            // getBoolean throws if status is missing or not a boolean, which ends the method
            // before any row is added.
            Log.i("-----status ",json.getBoolean("status")+"");
            Log.i("-----message ",message+"");

            // Both a 200 code and a true JSON flag are needed before any row is read. Any other
            // reply is only logged.
            if ((status == 200) && (json.getBoolean("status"))) {
                JSONArray jsonArr = json.getJSONArray("arrays");

                for(int i = 0; i < jsonArr.length(); i++) {

                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // Server rows put pmid in slot 0, subject in slot 1 and two empty strings in
                    // slots 2 and 3, and prepend the image base URL to img. A missing key throws
                    // and ends the loop, but rows already posted remain.
                    String[] data = {
                            jsonObj.getString("pmid"),
                            jsonObj.getString("subject"),
                            "",
                            "",
                            gvar.getWS_URL_IMG() + jsonObj.getString("img"),


                    };
                    // Each row is posted to the UI thread separately, and posts run in order. The
                    // setAdapter posted after the loop therefore follows every addItem.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                        }
                    });
                }

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(adap);
                    }
                });

            }

        } catch (IOException e) {
            // A network failure is only printed. The dialog is still dismissed in onPostExecute,
            // and the fixed rows remain.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class LoadJob extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        /**
         * getWSList handles its own errors, so this always returns null and onPostExecute ignores
         * the value.
         */
        protected String doInBackground(Integer... args) {

            getWSList();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            pDialog.dismiss();
            super.onPostExecute(file_url);
        }

    }
}
