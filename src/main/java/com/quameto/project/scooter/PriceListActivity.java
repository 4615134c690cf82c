/*
 * Lists the rental price plans and lets the user choose one in US dollars, RMB or baht before
 * booking. getWSList runs in LoadAllAlert and turns each record from the server into three rows,
 * one per currency, stored in three template adapters. The USD row is also placed in adap, the
 * only adapter shown in the grid. The three buttons rebuild adap from one template, and
 * buttonCheck records which currency is active so that checkButton can disable its button. Tapping
 * a row forwards its six fields to AddBookingActivity and closes this screen.
 */
package com.quameto.project.scooter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListActivity extends AppCompatActivity {
	private static final String PREF_NAME = "quameto1";
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * adap is attached to the grid. The other three adapters keep the full list for one currency
	 * each and are never shown directly.
	 */
	AdapterPrice adap, adapTempUS, adapTempRMB, adapTempTH;
	GridView listView1;
	Button button1,button2,button3;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	/**
	 * 1 = USD, 2 = RMB and 3 = BAHT, matching the three buttons. The default of 1 agrees with adap
	 * being filled with USD rows during the load.
	 */
	int buttonCheck = 1;
	private ProgressDialog pDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getSupportActionBar().setTitle("Price Plans");
	    getSupportActionBar().setSubtitle("Step 1/2 : Select price rate");
	    setContentView(R.layout.price_list_layout);
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		adap = new AdapterPrice(this);
		adapTempUS = new AdapterPrice(this);
		adapTempRMB = new AdapterPrice(this);
		adapTempTH = new AdapterPrice(this);
		
		listView1 = findViewById(R.id.listView1);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		button3 = findViewById(R.id.button3);
		listView1.setAdapter(adap);
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row layout comes from getWSList: index 0 is price_id, 1 the rate name, 2 the
				// rate, 3 the extend rate, 4 activity_time and 5 the currency label.
				String[] data = adap.getItem(position);
				Intent i = new Intent(PriceListActivity.this, AddBookingActivity.class);
				i.putExtra("price_id", data[0]);
				i.putExtra("price_rate_name", data[1]);
				i.putExtra("price_rate", data[2]);
				i.putExtra("extend_rate", data[3]);
				i.putExtra("activity_time", data[4]);
				i.putExtra("currency", data[5]);
				startActivity(i);
				// finish() removes the price list, so pressing back from the booking screen does
				// not return here.
				finish();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonCheck = 1;
				checkButton();
				// adap is cleared before the template is copied, so the grid shows only the chosen
				// currency. A tap during the load copies only the rows that have arrived so far.
				adap.clearItem();
				for(int i=0;i<adapTempUS.getCount();i++){
					String[] data = adapTempUS.getItem(i);
					adap.addItem(data);
				}
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonCheck = 2;
				checkButton();
				adap.clearItem();
				for(int i=0;i<adapTempRMB.getCount();i++){
					String[] data = adapTempRMB.getItem(i);
					adap.addItem(data);
				}
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonCheck = 3;
				checkButton();
				adap.clearItem();
				for(int i=0;i<adapTempTH.getCount();i++){
					String[] data = adapTempTH.getItem(i);
					adap.addItem(data);
				}
			}
		});
		
		settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// Called before the load so that the USD button starts disabled, matching the USD rows
		// added to adap.
		checkButton();
		new LoadAllAlert().execute();
	}
	
	@Override
    public void onBackPressed() {
 		finish();
    }
	
	/**
	 * The active currency's button is disabled so it cannot be pressed again. A buttonCheck value
	 * outside 1 to 3 leaves all button states unchanged.
	 */
	private void checkButton(){
		if(buttonCheck == 1){
    		button1.setEnabled(false);
    		button2.setEnabled(true);
    		button3.setEnabled(true);
    	}else if(buttonCheck == 2){
    		button1.setEnabled(true);
    		button2.setEnabled(false);
    		button3.setEnabled(true);
    	}else if(buttonCheck == 3){
    		button1.setEnabled(true);
    		button2.setEnabled(true);
    		button3.setEnabled(false);
    	}
	}
	
	/**
	 * Runs on the worker thread of LoadAllAlert. It blocks on a POST of {"table":"tab_price"} to
	 * the masterfile endpoint and then hands the rows to the UI thread.
	 */
	private void getWSList(){
		GlobalVariables gvar = (GlobalVariables) getApplicationContext();
		String url = gvar.getWS_URL() + "masterfile";
		OkHttpClient client = new OkHttpClient();
		try {
			JSONObject search = new JSONObject();
			search.put("table", "tab_price");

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
			Log.i("-----jsonString ", jsonString + "");
			Log.i("-----status ",json.getBoolean("status") + "");
			Log.i("-----message ",message + "");
			
			// Rows are added only when HTTP returns 200 and "status" is true; otherwise the grid
			// stays empty.
			if(status == 200 && json.getBoolean("status")){
				JSONArray jsonArr = json.getJSONArray("data");
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					
					// The three arrays from one record differ only in index 2, index 3 and the
					// label; for example price_rate_rmb "70" gives dataRMB[2] = "70" and
					// dataRMB[5] = "RMB". A missing key throws and stops the loop, but rows posted
					// before it are kept.
					String[] dataUS = { 
							jsonObj.getString("price_id"), 
							jsonObj.getString("price_rate_name"), 
							jsonObj.getString("price_rate_us"),
							jsonObj.getString("extend_rate_us"),
							jsonObj.getString("activity_time"),
							"USD"};
					String[] dataRMB = { 
							jsonObj.getString("price_id"), 
							jsonObj.getString("price_rate_name"), 
							jsonObj.getString("price_rate_rmb"),
							jsonObj.getString("extend_rate_rmb"),
							jsonObj.getString("activity_time"),
							"RMB"};
					String[] dataTH = { 
							jsonObj.getString("price_id"), 
							jsonObj.getString("price_rate_name"), 
							jsonObj.getString("price_rate_baht"),
							jsonObj.getString("extend_rate_baht"),
							jsonObj.getString("activity_time"),
							"BAHT"};
						
					// Adapters are changed only on the UI thread. Each record adds one row to adap
					// and to all three templates, so the templates keep the same length and order.
					runOnUiThread(new Runnable() {
						public void run() {
							adap.addItem(dataUS);
							adapTempUS.addItem(dataUS);
							adapTempRMB.addItem(dataRMB);
							adapTempTH.addItem(dataTH);
						}
					});
				}
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * This task follows the same pattern as in PlaceDetailActivity. The dialog cannot be
	 * cancelled, and the runnables that getWSList posts are queued before onPostExecute.
	 */
	class LoadAllAlert extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PriceListActivity.this);
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
		}
		protected String doInBackground(String... args) {
			getWSList();
			return null;
		}

		
		protected void onPostExecute(String file_url) {

        	// The dialog is dismissed whether or not the request succeeded.
        	pDialog.dismiss();
            
		}

	}

}
