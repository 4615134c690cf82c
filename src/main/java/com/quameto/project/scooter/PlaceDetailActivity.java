/*
 * Shows the details of one place, fetched from the web service by the place_id passed in the
 * intent extras. onCreate looks up the views, attaches the click listeners and then starts
 * LoadAllAlert. That task shows a blocking progress dialog, runs getWSList on a worker thread and
 * dismisses the dialog when it finishes. getWSList posts the JSON search and hands each returned
 * record to the UI thread, which fills the text views, loads the images and records lat, lng and
 * listImg. The image and map listeners only read those fields, so a tap before the load finishes
 * sends empty values.
 */
package com.quameto.project.scooter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailActivity extends AppCompatActivity { 
	private static final String PREF_NAME = "quameto";
	/**
	 * The content type used to build the POST body; getWSList also sets the Content-Type header by
	 * hand.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
	private ImageView imageView1,imageView11,imageView12,imageView13;
	
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	private ProgressDialog pDialog = null;
	/**
	 * Holds the URLs of the non-empty images in the order place_image_1 to place_image_4. An empty
	 * image is skipped, so list positions shift: with place_image_1 empty, place_image_2 sits at
	 * index 0.
	 */
	ArrayList<String> listImg = new ArrayList<String>();
	/**
	 * lat and lng stay empty strings until a record with coordinates arrives, and they are passed
	 * to MapActivity as they are.
	 */
	String lat = "";
	String lng = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.place_detail);
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
 		StrictMode.setThreadPolicy(policy);
 		settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
 		initComponent();
 		// The order matters: bildWidget must fill the view fields before setActivity attaches
 		// listeners to them. Both must run before the task starts, because its runnables write
 		// into those views.
 		bildWidget();
 		setActivity();
 		
 		new LoadAllAlert().execute();
	}

	public void bildWidget(){
		textView1 = findViewById(R.id.textView1);
		textView2 = findViewById(R.id.textView2);
		textView3 = findViewById(R.id.textView3);
		textView4 = findViewById(R.id.textView4);
		textView5 = findViewById(R.id.textView5);
		textView6 = findViewById(R.id.textView6);
		textView7 = findViewById(R.id.textView7);
		
		imageView1 = findViewById(R.id.imageView1);
		imageView11 = findViewById(R.id.imageView11);
		imageView12 = findViewById(R.id.imageView12);
		imageView13 = findViewById(R.id.imageView13);
		
		
		// These three views are hidden from the start, and nothing in this class fills or shows
		// them.
		textView3.setVisibility(View.GONE);
		textView5.setVisibility(View.GONE);
		textView6.setVisibility(View.GONE);
		
		// OR-ing with the current flags adds the underline while keeping any paint flags the
		// layout already set.
		textView7.setPaintFlags(textView7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
	}
	
	public void setActivity(){
		
		imageView11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PlaceDetailActivity.this, ShowImageActivity.class);
				i.putStringArrayListExtra("listImg",listImg);
				// Each thumbnail sends the whole listImg together with a fixed order value (1, 2
				// or 3 for imageView11, 12 and 13), whatever images are actually in the list.
				i.putExtra("order", 1);
				startActivity(i);				
			}
		});
		
		imageView12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PlaceDetailActivity.this, ShowImageActivity.class);
				i.putStringArrayListExtra("listImg", listImg);
				i.putExtra("order", 2);
				startActivity(i);				
			}
		});
		
		imageView13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PlaceDetailActivity.this, ShowImageActivity.class);
				i.putStringArrayListExtra("listImg", listImg);
				i.putExtra("order", 3);
				startActivity(i);				
			}
		});
		
		textView7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PlaceDetailActivity.this, MapActivity.class);
				i.putExtra("lat",lat);
				i.putExtra("lng",lng);
				startActivity(i);
				// finish() removes the detail screen, so pressing back from the map does not
				// return here.
				finish();
			}
		});

	}
	
	public void initComponent(){
		
	}
	
	@Override
    public void onBackPressed() {
		finish();
    }
	
	/**
	 * Runs only from LoadAllAlert.doInBackground, because the OkHttp call blocks. It sends a body
	 * like {"pageNum":"0","pageSize":"100","search":{"place_id":"…"}} and then updates the views
	 * through runOnUiThread.
	 */
	private void getWSList(){
		// The application class must be GlobalVariables, as declared in the manifest; otherwise
		// this cast throws ClassCastException.
		GlobalVariables gvar = (GlobalVariables) getApplicationContext();
		String url = gvar.getWS_URL() + "place/getlist";
		OkHttpClient client = new OkHttpClient();
		try {
			JSONObject search = new JSONObject();
			JSONObject searchObject = new JSONObject();
			// getExtras() returns null when the intent has no extras, which makes this throw. A
			// missing place_id gives null, and org.json's put with a null value removes the key
			// instead of writing it.
			searchObject.put("place_id", getIntent().getExtras().getString("place_id"));
			search.put("pageNum", "0");
			search.put("pageSize", "100");
			search.put("search", searchObject);

			Log.d("output", search.toString());
			RequestBody body = RequestBody.create(JSON, search.toString());
			Request request = new Request.Builder()
				.addHeader("Content-Type", "application/json")
				.url(url)
				.post(body)
				.build();
			// This call blocks. A network failure throws IOException, caught below, which leaves
			// the views with their layout defaults; the dialog is still dismissed.
			Response response = client.newCall(request).execute();
			String message = response.message();
			int status = response.code();
			// The body can be read only once, so it is kept in a string for logging and parsing.
			final String jsonString = response.body().string();
			
			Log.i("-----jsonString1 ", jsonString + "");
			// A body that is not JSON, or one with no "status" key (read at the next logs), throws
			// JSONException before the status check runs.
			JSONObject json = new JSONObject(jsonString);
			Log.i("-----jsonString ", jsonString + "");
			Log.i("-----status ",json.getBoolean("status") + "");
			Log.i("-----message ",message + "");
			
			
			// Both HTTP 200 and a true "status" field are needed. Either one failing leaves the
			// screen unfilled with no message to the user.
			if(status == 200 && json.getBoolean("status")){
				JSONObject jsonData = json.getJSONObject("data");
				JSONArray jsonArr = jsonData.getJSONArray("data");
				// Each record posts its own runnable. With several records, later ones overwrite
				// the texts and append more URLs to listImg.
				for(int i=0;i<jsonArr.length();i++){
					final JSONObject jsonObj = jsonArr.getJSONObject(i);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
							textView1.setText(jsonObj.getString("place_name"));
							textView2.setText(jsonObj.getString("place_type_name"));
							textView4.setText(jsonObj.getString("place_description"));
							
							// The map link is hidden only when both coordinates are empty. If only
							// one is empty, both strings are still stored and the link stays
							// visible.
							if(jsonObj.getString("place_location_lat").equals("") && jsonObj.getString("place_location_lng").equals("")){
								textView7.setVisibility(View.GONE);
							}else{
								lat = jsonObj.getString("place_location_lat");
								lng = jsonObj.getString("place_location_lng");
							}
							
							// A non-empty URL is loaded into its view, center-cropped to 300x300
							// with noimg shown on failure, and added to listImg. An empty one
							// hides the view instead.
							if(!jsonObj.getString("place_image_1").equals("")){
					        	Picasso.with(getApplicationContext()).load(jsonObj.getString("place_image_1"))
					        	.error(R.drawable.noimg)
								.rotate(0)
								.centerCrop()
								.resize(300, 300)
								.into(imageView1);
								listImg.add(jsonObj.getString("place_image_1"));
					        }else{
					        	 imageView1.setVisibility(View.GONE);
					        }
					        if(!jsonObj.getString("place_image_2").equals("")){
					        	Picasso.with(getApplicationContext()).load(jsonObj.getString("place_image_2"))
					        	.error(R.drawable.noimg)
								.rotate(0)
								.centerCrop()
								.resize(300, 300)
								.into(imageView11);
								listImg.add(jsonObj.getString("place_image_2"));
					        }else{
					        	 imageView11.setVisibility(View.GONE);
					        }
					        if(!jsonObj.getString("place_image_3").equals("")){
					        	Picasso.with(getApplicationContext()).load(jsonObj.getString("place_image_3"))
					        	.error(R.drawable.noimg)
								.rotate(0)
								.centerCrop()
								.resize(300, 300)
								.into(imageView12);
								listImg.add(jsonObj.getString("place_image_3"));
					        }else{
					        	 imageView12.setVisibility(View.GONE);
					        }
					        if(!jsonObj.getString("place_image_4").equals("")){
					        	Picasso.with(getApplicationContext()).load(jsonObj.getString("place_image_4"))
					        	.error(R.drawable.noimg)
								.rotate(0)
								.centerCrop()
								.resize(300, 300)
								.into(imageView13);
								listImg.add(jsonObj.getString("place_image_4"));
					        }else{
					        	 imageView13.setVisibility(View.GONE);
					        }
					        
							} catch (JSONException e) {
								// A missing key stops the rest of this record's updates, but the
								// fields set before it stay on screen.
								e.printStackTrace();
							}
						}
					});
			
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
	 * The runnables that getWSList posts are queued before onPostExecute, so the views are filled
	 * before the dialog closes.
	 */
	class LoadAllAlert extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PlaceDetailActivity.this);
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until the request finishes or
            // fails.
            pDialog.setCancelable(false);
            pDialog.show();
		}
		protected String doInBackground(String... args) {
			getWSList();
			return null;
		}

		
		protected void onPostExecute(String file_url) {

        	// The dialog is dismissed whether or not the load succeeded.
        	pDialog.dismiss();
            
		}

	}

}
