/*
 * Shows a support list: six fixed rows are added to an AdapterSupport when the view is created,
 * then an AsyncTask fetches more rows from the web service and appends them after the fixed ones.
 * Each row is a five-element String array in which index 1 holds the subject and index 4 the
 * image, and tapping a row passes those two values to SupportDetailActivity. The progress dialog
 * is shown before the fetch and dismissed when the background work returns, while list changes
 * from the fetch are posted to the UI thread.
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

public class SupportFragment extends Fragment {

    ListView listView;
    AdapterSupport adap;
    private ProgressDialog pDialog = null;
    ArrayList<String[]> banner = new ArrayList<String[]>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Support");

        View view = layoutInflater.inflate(R.layout.fragment_support, container, false);

        // Allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView = view.findViewById(R.id.listView);
        adap = new AdapterSupport(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                // Only slots 1 and 4 are read here, so every row added to the adapter must have at
                // least five elements.
                String data[] = adap.getItem( position );
                Intent i = new Intent(getActivity(), SupportDetailActivity.class);
                i.putExtra("subject", data[1]);
                i.putExtra("img", data[4]);
                startActivity(i);
            }
        });

        // The fixed rows carry only a subject and a bare image filename; slot 0, the id, is left
        // empty.
        String[] s1 = {"", "มูลนิธิชัยพัฒนา", "", "", "logo.png" };
        adap.addItem(s1);

        String[] s2 = {"", "มูลนิธิแม่ฟ้าหลวง", "", "", "แม่ฟ้าหลวง.png" };
        adap.addItem(s2);

        String[] s3 = {"", "มูลนิธิสมเด็จพระเทพรัตนราชสุดา", "", "", "silde_01.jpg" };
        adap.addItem(s3);

        String[] s4 = {"", "มูลนิธิอานันทมหิดล", "", "", "20140916152844.jpg" };
        adap.addItem(s4);

        String[] s5 = {"", "มูลนิธิศุภนิมิตแห่งประเทศไทย", "", "", "11225339_10153704353966731_3822956545978293120_n-1.jpg" };
        adap.addItem(s5);

        String[] s6 = {"", "มูลนิธิพัฒนาคนพิการไทย", "", "", "002.jpg" };
        adap.addItem(s6);

        listView.setAdapter(adap);

        // Started after the adapter is attached, so the fixed rows are already on screen while the
        // request is in flight.
        new LoadJob().execute();
        return view;
    }

    /**
     * Runs on the LoadJob worker thread. It posts a multipart form with an empty uid to
     * get_support_list.php and appends one row per element of the arrays field, but only when the
     * HTTP code is 200 and the JSON field status is true. Network or parse failures are printed
     * and leave the list with just the fixed rows.
     */
    private void getWSList() {
        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        String url =  gvar.getWS_URL() + "get_support_list.php";

        OkHttpClient client = new OkHttpClient();

        try {

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uid", "")
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(requestBody)
                    .build();

            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();
            String jsonString = response.body().string();

            // The body is parsed before the status check, so a non-JSON error body ends in a
            // JSONException instead of reaching the if.
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+"");
            Log.i("-----status ", ""+  json.getBoolean("status") );
            Log.i("-----message ", message+  ""  );

            if (status == 200 && json.getBoolean("status")) {

                JSONArray jsonArr = json.getJSONArray("arrays");
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // Server rows get the image base URL prepended, unlike the fixed rows, which
                    // store only a filename.
                    String[] data = {  jsonObj.getString("sid"), jsonObj.getString("subject"), "","", gvar.getWS_URL_IMG()+jsonObj.getString("img")   };
                    // The adapter is changed only on the UI thread, and each row is posted as its
                    // own task in loop order.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                        }
                    });

                }
                // Setting the same adapter again after all rows are queued makes the ListView
                // redraw with the appended rows.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(adap);
                    }
                });
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class LoadJob extends AsyncTask<Integer, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
            // even when the request fails.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(Integer... args) {
            getWSList();

            return null;
        }
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            super.onPostExecute(file_url);
        }
    }

}
