/*
 * Shows a product grid. onCreateView fills an AdapterProduct with eleven hard-coded rows, attaches
 * it, and then starts LoadJob to fetch more rows from a web service. LoadJob shows a blocking
 * progress dialog on the main thread, runs getWSList on a worker thread, and dismisses the dialog
 * afterwards. getWSList posts each parsed row back to the UI thread, appending it after the fixed
 * rows. Every row is a String array whose first five slots are id, English name, Thai name, price
 * and image, and tapping a row forwards those five to ProductDetailActivity.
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

public class ProductFragment extends Fragment {

    GridView listView;
    AdapterProduct adap;
    /**
     * Shared by LoadJob: onPreExecute creates it and onPostExecute dismisses it, and both run on
     * the main thread.
     */
    private ProgressDialog pDialog = null;
    ArrayList<String[]> banner = new ArrayList<String[]>();
    public ProductFragment() {

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {



        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Product");


        View rootView = inflater.inflate(R.layout.fragment_product, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView = rootView.findViewById(R.id.listView);

        adap = new AdapterProduct(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view,int position,long id){

                // The row is read back from the adapter by grid position. Indices 0 to 4 below
                // must exist, which holds for both the hard-coded rows and the server rows.
                String[] data = adap.getItem(position);

                Intent i = new Intent(getActivity(), ProductDetailActivity.class);
                i.putExtra("bid",data[0]);
                i.putExtra("name_eng",data[1]);
                i.putExtra("name_thai",data[2]);
                i.putExtra("price",data[3]);
                i.putExtra("img",data[4]);
                startActivity(i);
            }
        });

        // In the hard-coded rows, index 0 is empty and index 4 is a bare image file name. They
        // also carry a sixth value at index 5, which the click handler does not forward.
        String[] data = {"","Seven seas Ocean Gold","เซเว่นซีส์ โอเชียน โกลด์","10 Bath","cod-liver-oil_new_b.png","127"};
        adap.addItem(data);

        String[] data1 = {"","SOLMAX FORTE","โซลแมค ฟอร์ท","10 Bath","solmax-forte-for-website-product.png","60"};
        adap.addItem(data1);

        String[] data2 = {"","MAJOR CINEPLEX","เมเจอร์ ซีนีเพล็กซ์","10 Bath","footer-2.png","150"};
        adap.addItem(data2);

        String[] data3 = {"","NIVEA","นีเวีย","10 Bath","nivea-logo.png","180"};
        adap.addItem(data3);

        String[] data4 = {"","SAMSUNG Galaxy S","ซัมซุง กาแล็คซี่ เอส","10 Bath","Samsung_Galaxy_S_new_logo.png","18,900"};
        adap.addItem(data4);

        String[] data5 = {"","MAZDA","มาสด้า","10 Bath","l23834-mazda-black-logo-58270.png","950,000"};
        adap.addItem(data5);

        String[] data6 = {"","Magnum","แม็กนั่ม","10 Bath","footer.png","40"};
        adap.addItem(data6);

        String[] data7 = {"","Nike","ไนกี้","10 Bath","580b57fcd9996e24bc43c4f3.png","2,990"};
        adap.addItem(data7);

        String[] data8 = {"","Nike","ไนกี้","10 Bath","580b57fcd9996e24bc43c4f3.png","2,990"};
        adap.addItem(data8);

        String[] data9 = {"","Cannon","แคนนอน","10 Bath","canon-inc.-logo-png-transparent.png","12,000"};
        adap.addItem(data9);

        String[] data10 = {"","Air Asia","สายการบินแอร์ เอเชีย","10 Bath","2000px-AirAsia_New_Logo.svg_.png","7,000"};
        adap.addItem(data10);

        listView.setAdapter(adap);
        // The fixed rows are visible at once. The fetch only appends to them and never replaces
        // them.
        new LoadJob().execute();
        return rootView;
    }

    private void getWSList() {
        GlobalVariables gvar = (GlobalVariables)getActivity().getApplicationContext();

        // The endpoint is the base URL from the GlobalVariables application object plus the script
        // name. The cast works only if the app's Application class is GlobalVariables.
        final String servicesURL = gvar.getWS_URL() + "get_product_list.php";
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

            // execute() blocks until the reply arrives, so this method runs from
            // LoadJob.doInBackground rather than on the main thread.
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();
            // The whole body is read into one string. A body that is not a JSON object throws
            // JSONException, which is caught below and leaves the grid as it was.
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);

            Log.i("-----jsonString ",jsonString+"");
            // getBoolean throws if status is missing or not a boolean. Such a reply therefore ends
            // the method here, before any row is added.
            Log.i("-----status ",json.getBoolean("status")+"");
            Log.i("-----message ",message+"");

            // Rows are added only when the HTTP code is 200 and the JSON flag is true. Any other
            // reply is only logged.
            if ((status == 200) && (json.getBoolean("status"))) {
                JSONArray jsonArr = json.getJSONArray("arrays");

                for(int i = 0; i < jsonArr.length(); i++) {

                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // Server rows get the image base URL prepended, unlike the fixed rows that
                    // hold bare file names. A missing key throws and ends the loop, but rows
                    // already posted stay in the grid.
                    String[] data = {
                            jsonObj.getString("bid"),
                            jsonObj.getString("name_eng"),
                            jsonObj.getString("name_thai"),
                            jsonObj.getString("price"),
                            gvar.getWS_URL_IMG() + jsonObj.getString("img"),


                    };
                    // The adapter is changed only on the UI thread, one post per row. Posts run in
                    // order, so the setAdapter posted after the loop sees every row added before
                    // it.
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
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker thread runs only doInBackground, while onPreExecute and onPostExecute run on the
     * main thread before and after it. The result is always null.
     */
    class LoadJob extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
            // whether the fetch succeeded or failed.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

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
