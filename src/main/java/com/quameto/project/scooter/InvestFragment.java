/*
 * Shows a grid of investment entries: five built-in rows go into the adapter first, then a
 * background task posts to the web service and appends one row per returned record. onCreateView
 * builds the grid and starts LoadJob. LoadJob shows a blocking progress dialog, runs getWSList off
 * the UI thread, then dismisses the dialog. getWSList hands each parsed row to the UI thread, and
 * tapping a row opens InvestDetailActivity with that row's subject and image.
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
import android.widget.GridView;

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

public class InvestFragment extends Fragment {

    AdapterProduct adap;
    GridView listView;

    private ProgressDialog pDialog = null;


    ArrayList<String[]> banner = new ArrayList<String[]>();


    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Investing");

        View rootView = inflater.inflate(R.layout.fragment_invest, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView = rootView.findViewById(R.id.listView);

        adap = new AdapterProduct(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow insertion order, so 0 to 4 are the built-in rows and server
                // rows come after. For a built-in row, column 4 is a bare file name; for a server
                // row, it is a full URL.
                String[] data = adap.getItem(position);
                Intent i = new Intent(getActivity(), InvestDetailActivity.class);
                i.putExtra("subject", data[1]);
                i.putExtra("img", data[4]);

                startActivity(i);

            }
        });

        // Built-in rows use the same six-column layout with only subject (1) and image (4) filled.
        String[] data1 = {"", "XM", "", "", "xm-logo.png", ""};
        adap.addItem(data1);
        String[] data2 = {"", "EXNESS", "", "", "exness_450x200.png", ""};
        adap.addItem(data2);
        String[] data3 = {"", "Pepperstone", "", "", "2016-08-26-022536_2_orig.jpg", ""};
        adap.addItem(data3);
        String[] data4 = {"", "ICMarkets", "", "", "portada-icmarkets-blog.jpg", ""};
        adap.addItem(data4);
        String[] data5 = {"", "iq option", "", "", "logo-IQoption-825x510.jpg", ""};
        adap.addItem(data5);

        // The grid is bound before the load starts, so the built-in rows show while LoadJob runs.
        listView.setAdapter(adap);

        new LoadJob().execute();
        return rootView;
    }


    /**
     * Runs on the LoadJob worker thread and blocks on the HTTP call. IOException and JSONException
     * are printed and swallowed, so the task still ends and the dialog closes; rows already posted
     * stay.
     */
    private void getWSList() {

        GlobalVariables gvar = ((GlobalVariables) getActivity().getApplicationContext());
        String url = gvar.getWS_URL() + "get_invest_list.php";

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
            final String response_message = response.message();
            int status_code = response.code();

            String jsonString = response.body().string();

            // The body is parsed before the status check, so a non-JSON body on any status code
            // ends in the JSONException branch.
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", response_message + "");



            // Rows are added only when the HTTP code is 200 and the JSON "status" flag is true.
            if (status_code == 200 && json.getBoolean("status")) {
                JSONArray jsonArr = json.getJSONArray("arrays");

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // Example: img "a.png" gives column 4 = getWS_URL_IMG() + "a.png". A missing
                    // key makes getString throw and stops the loop part way through.
                    String[] data = {jsonObj.getString("iid"),
                            jsonObj.getString("subject"),
                            jsonObj.getString("acc_id"),
                            "",
                            gvar.getWS_URL_IMG() + jsonObj.getString("img"),
                            jsonObj.getString("acc_type")
                    };
                    // Each Runnable captures the data array from its own iteration.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                        }
                    });
                }
                // Posted after every addItem Runnable, so it runs once they have applied;
                // rebinding makes the grid re-read the adapter.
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


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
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
