/*
 * Shows a grid of purchasable products: onCreateView adds eleven hard-coded entries, then LoadJob
 * fetches more from get_product_list.php and appends them. LoadJob shows a blocking progress
 * dialog, runs getWSList in the background and dismisses the dialog when it returns. getWSList
 * posts each parsed row to the UI thread, then posts a re-bind of the grid adapter. Each row is a
 * six-element String array: id, English name, Thai name, an empty slot, image and price text.
 * Tapping a cell opens BuyNowDetailActivity with that row's name, image and price.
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

public class BuyNowFragment extends Fragment {

    GridView listView;
    AdapterProduct adap;

    ArrayList<String[]> banner = new ArrayList<String[]>();
    /**
     * Created in LoadJob.onPreExecute and dismissed in onPostExecute; it stays null until the
     * first load starts.
     */
    private ProgressDialog pDialog = null;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Buy Now");

        View rootView = inflater.inflate(R.layout.fragment_bynow, container, false);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView = rootView.findViewById(R.id.listView);
        adap = new AdapterProduct(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Index 1 is the English name, 4 the image and 5 the price text, matching the
                // arrays built below and in getWSList.
                String[] data = adap.getItem(position);

                Intent i = new Intent(getActivity(), BuyNowDetailActivity.class);
                i.putExtra("subject", data[1]);
                i.putExtra("img", data[4]);
                i.putExtra("buy", data[5]);
                startActivity(i);
            }
        });


        // Static entries leave index 0 and 3 empty and store only an image file name at index 4,
        // whereas fetched rows store the image base URL joined to the name; prices are display
        // strings such as 18,900, not numbers.
        String[] data1 = new String[]{"", "Seven seas Ocean Gold", "เซเว่นซีส์ โอเชียน โกลด์", "", "cod-liver-oil_new_b.png", "127"};
        adap.addItem(data1);
        String[] data2 = new String[]{"", "SOLMAX FORTE", "โซลแมค ฟอร์ท", "", "solmax-forte-for-website-product.png", "60"};
        adap.addItem(data2);
        String[] data3 = new String[]{"", "MAJOR CINEPLEX", "เมเจอร์ ซีนีเพล็กซ์", "", "footer-2.png", "150"};
        adap.addItem(data3);
        String[] data4 = new String[]{"", "NIVEA", "นีเวีย", "", "nivea-logo.png", "180"};
        adap.addItem(data4);
        String[] data5 = new String[]{"", "SAMSUNG Galaxy S", "ซัมซุง กาแล็คซี่ เอส", "", "Samsung_Galaxy_S_new_logo.png", "18,900"};
        adap.addItem(data5);
        String[] data6 = new String[]{"", "MAZDA", "มาสด้า", "", "l23834-mazda-black-logo-58270.png", "950,000"};
        adap.addItem(data6);
        String[] data7 = new String[]{"", "Magnum", "แม็กนั่ม", "", "footer.png", "40"};
        adap.addItem(data7);
        String[] data8 = new String[]{"", "Nike", "ไนกี้", "", "580b57fcd9996e24bc43c4f3.png", "2,990"};
        adap.addItem(data8);

        String[] data9 = new String[]{"", "Nike", "ไนกี้", "", "580b57fcd9996e24bc43c4f3.png", "2,990"};
        adap.addItem(data9);
        String[] data10 = new String[]{"", "Cannon", "แคนนอน", "", "canon-inc.-logo-png-transparent.png", "12,000"};
        adap.addItem(data10);
        String[] data11 = new String[]{"", "Air Asia", "สายการบินแอร์ เอเชีย", "", "2000px-AirAsia_New_Logo.svg_.png", "7,000"};
        adap.addItem(data11);

        // Attached once the static rows are in, so the grid shows these eleven before the fetch
        // adds more.
        listView.setAdapter(adap);

        // Starts the remote load; its rows are appended after the static ones.
        new LoadJob().execute();
        return rootView;
    }

    private void getWSList() {

        GlobalVariables gvar = (GlobalVariables)getActivity().getApplicationContext();
        String url = gvar.getWS_URL()+"get_product_list.php";

        OkHttpClient client = new OkHttpClient();
        try {

            // Form body with a single uid field, sent empty.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uid", "")
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(requestBody)
                    .build();

            // Blocks this worker thread until the reply arrives; an IOException is caught below,
            // so LoadJob still dismisses the dialog.
            Response response = client.newCall(request).execute();

            String message = response.message(); //get status OK
            int status = response.code(); //get status code

            String jsonString = response.body().string();

            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString+"");
            // A missing or non-boolean status throws here, before the check, so no fetched row is
            // added.
            Log.i("-----status ", json.getBoolean("status")+"");
            Log.i("-----message ", message+"");

            // Requires both HTTP 200 and a true status flag in the body.
            if (status == 200 && json.getBoolean("status")) {

                // Products are in a top-level arrays list, unlike the data.data nesting used by
                // the booking and destination lists.
                JSONArray jsonArr = json.getJSONArray("arrays");

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // Index 4 becomes WS_URL_IMG followed by the file name; a missing key throws
                    // and ends the loop, while rows already posted stay.
                    String[] data = {jsonObj.getString("bid"),
                            jsonObj.getString("name_eng"),
                            jsonObj.getString("name_thai"),
                            "",
                            gvar.getWS_URL_IMG() + jsonObj.getString("img"),
                            jsonObj.getString("buy")};

                    // Posted to the UI thread because the adapter feeds the grid and this method
                    // runs from doInBackground.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adap.addItem(data);
                        }
                    });

                }

                // Queued after every addItem, so the grid is re-bound only once all fetched rows
                // are in.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(adap);
                    }
                });


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Wraps getWSList with a progress dialog: onPreExecute and onPostExecute run on the UI thread,
     * and doInBackground runs on a worker thread.
     */
    class LoadJob extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {
            /* started */
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(Integer... params) {
            getWSList();

            return null;
        }

        /**
         * Also reached after a caught failure, because getWSList handles its own IO and JSON
         * errors.
         */
        protected void onPostExecute(String file_url) {
            /* finished */
            pDialog.dismiss();
            super.onPostExecute(file_url);

        }
    }

}
