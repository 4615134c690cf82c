/*
 * Builds the home screen, with a product panel and five destination rows that are filled from the
 * web service. The base address comes from GlobalVariables. onCreateView binds the views and wires
 * the click handlers, then starts a WebServiceTask whose work() calls getWSList and then
 * getDestinationList. Each of those posts a JSON body with a blocking OkHttp call, parses the
 * reply and hands the view updates to the UI thread through runOnUiThread. getDestinationList also
 * stores each row's place_id in the place_idN fields. The row click listeners read those fields
 * when tapped, so they only carry real ids once a destination load has succeeded.
 */
package com.quameto.project.scooter;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFirstFragment extends Fragment  implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Content type of both request bodies built in getWSList and getDestinationList.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private Button button1;
    private TextView textView1,textView2,textViewt1_1,textViewt2_1,textViewt3_1,textViewt4_1,textViewt5_1,textViewt1_2,textViewt2_2,textViewt3_2,textViewt4_2,textViewt5_2;
    private ImageView image,imageView1, imageViewt1, imageViewt2,imageViewt3, imageViewt4, imageViewt5;
    /**
     * Ids of destination rows 1 to 5, written on the UI thread by getDestinationList and read by
     * the row listeners. Each starts empty, so tapping a row before it is filled passes an empty
     * place_id.
     */
    String place_id1 = "";
    String place_id2 = "";
    String place_id3 = "";
    String place_id4 = "";
    String place_id5 = "";

    private LinearLayout linearLayoutt1, linearLayoutt2,linearLayoutt3, linearLayoutt4, linearLayoutt5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by the inflater.
        View rootView = inflater.inflate(R.layout.fragment_homefirst, container, false);

        // Lets the main thread run blocking work without StrictMode flagging it. getWSList and
        // getDestinationList below call OkHttp execute() in a WebServiceTask, off the main thread.
        // The policy stays set on the main thread after this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        button1 = rootView.findViewById(R.id.button1);
        textView1 = rootView.findViewById(R.id.textView1);
        textView2 = rootView.findViewById(R.id.textView2);
        textViewt1_1 = rootView.findViewById(R.id.textViewt1_1);
        textViewt2_1 = rootView.findViewById(R.id.textViewt2_1);
        textViewt3_1 = rootView.findViewById(R.id.textViewt3_1);
        textViewt4_1 = rootView.findViewById(R.id.textViewt4_1);
        textViewt5_1 = rootView.findViewById(R.id.textViewt5_1);
        textViewt1_2 = rootView.findViewById(R.id.textViewt1_2);
        textViewt2_2 = rootView.findViewById(R.id.textViewt2_2);
        textViewt3_2 = rootView.findViewById(R.id.textViewt3_2);
        textViewt4_2 = rootView.findViewById(R.id.textViewt4_2);
        textViewt5_2 = rootView.findViewById(R.id.textViewt5_2);
        imageView1 = rootView.findViewById(R.id.imageView1);
        imageViewt1 = rootView.findViewById(R.id.imageViewt1);
        imageViewt2 = rootView.findViewById(R.id.imageViewt2);
        imageViewt3 = rootView.findViewById(R.id.imageViewt3);
        imageViewt4 = rootView.findViewById(R.id.imageViewt4);
        imageViewt5 = rootView.findViewById(R.id.imageViewt5);
        linearLayoutt1 = rootView.findViewById(R.id.linearLayoutt1);
        linearLayoutt2 = rootView.findViewById(R.id.linearLayoutt2);
        linearLayoutt3 = rootView.findViewById(R.id.linearLayoutt3);
        linearLayoutt4 = rootView.findViewById(R.id.linearLayoutt4);
        linearLayoutt5 = rootView.findViewById(R.id.linearLayoutt5);

        image = new ImageView(getActivity());
        image.setImageResource(R.drawable.send_mail);

        // Opens the price list screen. It needs no loaded data, so it works before either request
        // returns.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PriceListActivity.class);
                startActivity(i);
            }
        });

        // Each row listener reads its place_idN field when the row is tapped, not when the
        // listener is set. That way a tap after getDestinationList runs sends the id it stored.
        linearLayoutt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", place_id1);
                startActivity(i);
            }
        });
        linearLayoutt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", place_id2);
                startActivity(i);
            }
        });
        linearLayoutt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", place_id3);
                startActivity(i);
            }
        });
        linearLayoutt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", place_id4);
                startActivity(i);
            }
        });
        linearLayoutt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlaceDetailActivity.class);
                i.putExtra("place_id", place_id5);
                startActivity(i);
            }
        });

        // Must stay after the findViewById calls, because getWSList writes into those views. Both
        // loads run in the background, so the view is returned before they finish.
        new WebServiceTask(getActivity()) {
            // Each method catches its own IOException and JSONException, so a failed product load
            // still lets the destination load run. The method reports true in every case that
            // returns.
            boolean work() {
                getWSList();
                getDestinationList();
                return true;
            }
        }.execute();
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Posts {"product_id":"1"} to product/getproduct. When the HTTP code is 200 and the JSON
     * status is true, it shows the reply's data object in textView1, textView2 and imageView1.
     */
    private void getWSList() {
        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        String url = gvar.getWS_URL() + "product/getproduct";
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject searchObject = new JSONObject();
            searchObject.put("product_id", "1");
            Log.d("output",searchObject.toString());
            // Concatenating with "" serializes the JSONObject through toString().
            RequestBody body = RequestBody.create(JSON, searchObject+"");
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();
            // execute() blocks until the reply arrives, which is why this method is only called
            // from the background work.
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();

            // The body can be read only once. getBoolean("status") throws JSONException when the
            // key is missing or not a boolean, and the catch below then leaves every view
            // untouched.
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            Boolean result = json.getBoolean("status");
            // A reply with status false, or any HTTP code other than 200, leaves the layout's own
            // text and image in place.
            if (status == 200 && result == true) {
                if(status == 200 ) {
                    final JSONObject jsonObjData = json.getJSONObject("data");
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // One try covers all three setters. If product_detail is missing, for
                            // example, the name is already set but the detail and image are not.
                            try {
                                textView1.setText(jsonObjData.getString("product_name"));
                                textView2.setText(jsonObjData.getString("product_detail"));
                                // Loads product_image, falls back to default_img if the load
                                // fails, and scales to 500 by 500 with a centre crop.
                                Picasso.with(getActivity()).load(jsonObjData.getString("product_image")).error(R.drawable.default_img).rotate(0).resize(500, 500).centerCrop().into(imageView1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
     * Posts page 0 with a page size of 5 to topdestination/getlist. It fills the five destination
     * rows from the data array, which is nested inside the reply's data object.
     */
    private void getDestinationList() {
        GlobalVariables gvar = (GlobalVariables) getActivity().getApplicationContext();
        String url = gvar.getWS_URL() + "topdestination/getlist";
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject searchObject = new JSONObject();
            searchObject.put("pageNum", "0");
            // A page size of 5 matches the five rows. Both paging values are sent as JSON strings,
            // not numbers.
            searchObject.put("pageSize", "5");
            RequestBody body = RequestBody.create(JSON, searchObject+"");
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
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", message + "");

            Boolean result = json.getBoolean("status");
            if (status == 200 && result == true) {
                    // The list sits one level down: json.data.data. A different shape throws
                    // JSONException and fills no row.
                    JSONObject jsonData = json.getJSONObject("data");
                    final JSONArray jsonArr = jsonData.getJSONArray("data");
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Index i fills row i+1, and entries past index 4 are ignored.
                                // With three entries, rows 1 to 3 are filled, while rows 4 and 5
                                // keep their layout content and place_id4 and place_id5 keep their
                                // earlier values. One try wraps the whole loop, so a bad entry at
                                // index 1 stops rows 2 to 5.
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                                    if (i == 0) {
                                        textViewt1_1.setText(jsonObj.getString("place_name"));
                                        textViewt1_2.setText(jsonObj.getString("place_type_name"));
                                        // Row thumbnails are scaled to 130 by 130 with a centre
                                        // crop, with default_img shown if the load fails.
                                        Picasso.with(getActivity()).load(jsonObj.getString("place_image_1")).error(R.drawable.default_img).rotate(0).resize(130, 130).centerCrop().into(imageViewt1);
                                        // The id is stored only after the text and image calls
                                        // succeed. A missing place_name therefore leaves the row's
                                        // previous id in place.
                                        place_id1 = jsonObj.getString("place_id");
                                    } else if (i == 1) {
                                        textViewt2_1.setText(jsonObj.getString("place_name"));
                                        textViewt2_2.setText(jsonObj.getString("place_type_name"));
                                        Picasso.with(getActivity()).load(jsonObj.getString("place_image_1")).error(R.drawable.default_img).rotate(0).resize(130, 130).centerCrop().into(imageViewt2);
                                        place_id2 = jsonObj.getString("place_id");
                                    } else if (i == 2) {
                                        textViewt3_1.setText(jsonObj.getString("place_name"));
                                        textViewt3_2.setText(jsonObj.getString("place_type_name"));
                                        Picasso.with(getActivity()).load(jsonObj.getString("place_image_1")).error(R.drawable.default_img).rotate(0).resize(130, 130).centerCrop().into(imageViewt3);
                                        place_id3 = jsonObj.getString("place_id");
                                    } else if (i == 3) {
                                        textViewt4_1.setText(jsonObj.getString("place_name"));
                                        textViewt4_2.setText(jsonObj.getString("place_type_name"));
                                        Picasso.with(getActivity()).load(jsonObj.getString("place_image_1")).error(R.drawable.default_img).rotate(0).resize(130, 130).centerCrop().into(imageViewt4);
                                        place_id4 = jsonObj.getString("place_id");
                                    } else if (i == 4) {
                                        textViewt5_1.setText(jsonObj.getString("place_name"));
                                        textViewt5_2.setText(jsonObj.getString("place_type_name"));
                                        Picasso.with(getActivity()).load(jsonObj.getString("place_image_1")).error(R.drawable.default_img).rotate(0).resize(130, 130).centerCrop().into(imageViewt5);
                                        place_id5 = jsonObj.getString("place_id");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
