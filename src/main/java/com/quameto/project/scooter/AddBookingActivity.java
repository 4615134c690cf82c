/*
 * Lets a user book one to five scooters for a chosen date, pickup point and time, on a package
 * whose name, rate and currency arrive as extras on the launching Intent. onCreate binds the views
 * and fills four spinners: service points come from the web service, while hours, quarter hours
 * and scooter count are fixed lists. The price label is kept at count times the package rate.
 * Confirming the booking runs LoadAllAlert, whose background step reloads active scooters and the
 * day's bookings into shared lists, works out which scooters are free, checks the requested count,
 * then posts the booking and one bookingscooter record per scooter. Each web call posts JSON to a
 * path under the base URL from GlobalVariables and uses response data only when both the HTTP code
 * is 200 and the body's status is true.
 */
package com.quameto.project.scooter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.omise.android.models.Token;
import co.omise.android.ui.CreditCardActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three ArrayList fields are filled and read on the LoadAllAlert background thread, and the
 * spinners and text views are read there too, so one booking run should finish before another
 * starts.
 */
public class AddBookingActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file that holds the signed-in user's pid, which getWSList
     * sends with the booking.
     */
    private static final String PREF_NAME = "quameto1";
    private static final String OMISE_PKEY = "pkey_test_123";
    /**
     * Request code that ties the card form launched by showCreditCardForm to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CC = 100;
    /**
     * Media type for every JSON request body posted by the web service methods below.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    Spinner spinner1, spinner2, spinner3, spinner4;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    EditText editText1;
    Button button, buttonmap;
    private TextView textView1, textView2, textView22;
    private ProgressDialog pDialog = null;
    private int amount = 0;
    /**
     * Active scooters as {scooter_id, scooter_code, scooter_active}, filled by getAllScooter.
     */
    ArrayList<String[]> scooterList = new ArrayList<String[]>();
    /**
     * Bookings on tempDate that still hold a scooter, as {booking_scooter_id, bid, booking_date,
     * scooter_code, status}, filled by getBookingScooter.
     */
    ArrayList<String[]> bookingscooterList = new ArrayList<String[]>();
    /**
     * Entries of scooterList whose code appears in no entry of bookingscooterList, built by
     * checkAvaliableScooter and used in order by getWSList.
     */
    ArrayList<String[]> availablescooterList = new ArrayList<String[]>();
    ///////////// datepicker
    private TextView Output;
    private Button changeDate;
    private int year;
    private int month;
    private int day;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_PICKER_ID = 1111;
    String booking_date = "";
    /**
     * Date sent to the server as year-month-day with a one-based month and no zero padding; it
     * starts as today and changes whenever the picker sets a date.
     */
    private String tempDate;

    // method ที่จะถูกเรียกใช้เมื่อเริ่มต้น Activity นี้
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is touched before setContentView, so this relies on the activity theme
        // supplying one.
        getSupportActionBar().setTitle("Booking Details");
        getSupportActionBar().setSubtitle("Step 2/2 : Fill-in data");

        setContentView(R.layout.activity_add_booking);

        // Lifts the thread policy. setSpinner1's blocking network call runs in a WebServiceTask and
        // the booking calls in LoadAllAlert, off the main thread.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Opened before the spinners and LoadAllAlert run, because getWSList reads pid from it.
        settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        initComponent();
        bildWidget();
        setActivity();
        // Service points need a network round trip, so they load in the task; the three fixed
        // spinners below fill at once on this thread.
        new WebServiceTask(this) {
            boolean work() {
                setSpinner1();
                return true;
            }
        }.execute();
        setSpinner2();
        setSpinner3();
        setSpinner4();


        // get datepicker
        final Calendar c = Calendar.getInstance();
        // The picker's fields start at today, so the first dialog opens on the current date.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Shows the date day first, while tempDate below keeps year first for the server; both add
        // 1 because Calendar months count from 0.
        Output.setText(day + "-" + (month + 1) + "-" + year + " ");
        int currMonth = month + 1;
        tempDate = year + "-" + currMonth + "-" + day;

        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes through the activity's managed dialogs, which onCreateDialog builds for
                // this id.
                showDialog(DATE_PICKER_ID);
            }

        });

        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Total is the selected count times the package rate from the extras; for a count
                // of 3 and a rate of "50" the label shows "150.0", since a double is turned into
                // text. A rate that is not a number throws here.
                double spdata = Double.parseDouble(spinner4.getSelectedItem().toString());
                double intentdata = Double.parseDouble(getIntent().getExtras().getString("price_rate"));
                textView2.setText((spdata * intentdata) + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Opens the card entry screen of the imported payments library with the public key as an
     * extra; the result comes back to onActivityResult under REQUEST_CC.
     */
    private void showCreditCardForm() {

        Intent intent = new Intent(this, CreditCardActivity.class);
        intent.putExtra("CreditCardActivity.publicKey", OMISE_PKEY);

        startActivityForResult(intent, REQUEST_CC);
    }

    /**
     * Binds every view used elsewhere, so it has to run before setActivity and the spinner
     * setters. It also fills the package labels from the Intent extras, which must be present or
     * getExtras returns null and this throws.
     */
    public void bildWidget() {

        button = findViewById(R.id.button);
        buttonmap = findViewById(R.id.buttonmap);
        editText1 = findViewById(R.id.editText1);
        Output = findViewById(R.id.Output);
        changeDate = findViewById(R.id.changeDate);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        spinner4 = findViewById(R.id.spinner4);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView22 = findViewById(R.id.textView22);

        textView1.setText(getIntent().getExtras().getString("price_rate_name"));
        // Starts as the single-unit rate; the spinner4 listener replaces it with the total, and
        // getWSList sends whatever it shows as total_price.
        textView2.setText(getIntent().getExtras().getString("price_rate"));
        textView22.setText(getIntent().getExtras().getString("currency"));
    }

    /**
     * Wires the two buttons; the booking button only asks for confirmation, and the real work
     * starts from the dialog's positive button.
     */
    public void setActivity() {

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog alertDialog = new AlertDialog.Builder(AddBookingActivity.this).create();
                alertDialog.setMessage(getResources().getString(R.string.comfirm_booking));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each confirmation starts a new task, which clears and reloads the shared
                        // lists before checking availability.
                        new LoadAllAlert().execute();
                    }
                });
                alertDialog.show();
            }
        });


        buttonmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the service point map without finishing this screen, so back returns here.
                Intent i = new Intent(AddBookingActivity.this, MapServicePointActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CC:

                if (resultCode != RESULT_CANCELED) {
                    Token token = data.getParcelableExtra("CreditCardActivity.tokenObject");
                } else {
                    return;
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initComponent() {

    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(AddBookingActivity.this, PriceListActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Posts the booking itself and, when the server accepts it, one bookingscooter record per
     * requested scooter. It runs only on the LoadAllAlert background thread, reached through
     * checkAvaliableAmountScooter after availability is known.
     */
    private void getWSList() {

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "booking/add";
        OkHttpClient client = new OkHttpClient();

        JSONObject json;

        try {

            JSONObject searchObject = new JSONObject();
            searchObject.put("booking_date", tempDate);
            searchObject.put("remark", editText1.getText().toString().trim());
            searchObject.put("pickup", spinner1.getSelectedItem().toString());
            // Hour and minute spinner values are joined with a dot, so "08" and "15" give "08.15".
            searchObject.put("pickup_time", spinner2.getSelectedItem().toString() + "." + spinner3.getSelectedItem().toString());
            searchObject.put("amount", spinner4.getSelectedItem().toString());
            searchObject.put("booking_status", "Booking Request");

            // An unset pid is sent as an empty string rather than stopping the request.
            searchObject.put("pid", settings.getString("pid", ""));
            searchObject.put("package_name", textView1.getText().toString().trim());
            // Sends the label text, so a count change that has not yet reached the listener would
            // send the older total.
            searchObject.put("total_price", textView2.getText().toString().trim());

            Log.d("output", searchObject.toString());
            RequestBody body = RequestBody.create(JSON, searchObject.toString());
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String message = response.message();
            int status = response.code();
            String jsonString = response.body().string();
            Log.i("-----jsonString1 ", "" + jsonString);
            // A body that is not a JSON object throws JSONException and ends up in the catch below
            // without any message to the user.
            json = new JSONObject(jsonString);

            Log.i("-----jsonString ", "" + jsonString);
            Log.i("-----status ", "" + json.getBoolean("status"));
            Log.i("-----message ", "" + message);


            if (status == 200) {

                if (json.getBoolean("status")) {

                    // This step takes the first amount entries of availablescooterList.
                    // checkAvaliableAmountScooter only reaches getWSList when amount is no larger
                    // than that list's size, so get(i) stays in range. It stays on the background
                    // thread, where its network calls belong.
                    int amount = Integer.parseInt(spinner4.getSelectedItem().toString());
                    // The server's data field holds the new booking's id, which links each
                    // bookingscooter record to it.
                    String booking_id = json.getString("data");
                    for(int i=0;i<amount;i++){
                        String[] data = availablescooterList.get(i);
                        addBookingScooter(booking_id,tempDate,data[1]);
                    }
                } else {
                    // Toasts must be shown from the UI thread, and this method runs in the
                    // background.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Can't Add Booking", Toast.LENGTH_SHORT).show();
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

    // datepicker
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_PICKER_ID:
                // Seeds the picker from the year, month and day fields, so reopening it shows the
                // last chosen date.
                dialog = new DatePickerDialog(this, pickerListener, year, month, day);
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Copies the chosen date back into the fields and refreshes both the label and tempDate, which
     * the next booking run reads.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            Output
                    .setText(new StringBuilder()
                            // Month is 0 based, just add 1
                            .append(day).append("-").append(month + 1).append("-")
                            .append(year).append(" "));
            int currMonth = month + 1;
            // The zero-based month gets one added, so a selectedMonth of 0 is sent as 1; day and
            // month stay unpadded.
            tempDate = year + "-" + currMonth + "-" + day;
        }
    };

    /**
     * This fetches service point names in the background while the activity starts, then gives
     * them to the spinner on the UI thread. If the request or parsing fails, the exception is only
     * logged and the spinner is given an empty list.
     */
    private void setSpinner1() {
        List<String> list = new ArrayList<String>();

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "masterfile";
        OkHttpClient client = new OkHttpClient();

        JSONObject json;

        try {

            JSONObject search = new JSONObject();
            search.put("table", "tab_service_point");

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
            json = new JSONObject(jsonString);

            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", "" + json.getBoolean("status"));
            Log.i("-----message ", message + "");

            if (status == 200) {

                if (json.getBoolean("status")) {

                    JSONArray jsonArr = json.getJSONArray("data");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        list.add(jsonObj.getString("service_point_name"));
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Spinner adapters must be set on the UI thread; this runs even after a failed request, so
        // the spinner can end up empty.
        runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(AddBookingActivity.this,
                        R.layout.spinner_item, list);
                adapter_state
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner1.setAdapter(adapter_state);
            }
        });
    }

    /**
     * This fills the scooterList field directly. Only scooters whose scooter_active is "Y" are
     * kept, each stored as {scooter_id, scooter_code, scooter_active}. Tells whether the list came.
     */
    private boolean getAllScooter() {

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "masterfile";
        OkHttpClient client = new OkHttpClient();

        JSONObject json;

        try {

            JSONObject search = new JSONObject();
            search.put("table", "tab_scooter");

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
            json = new JSONObject(jsonString);

            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", "" + json.getBoolean("status"));
            Log.i("-----message ", message + "");

            if (status == 200) {

                if (json.getBoolean("status")) {

                    JSONArray jsonArr = json.getJSONArray("data");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        // The row is built before the activity check, so inactive scooters cost a
                        // lookup but are never stored.
                        String data[] = {jsonObj.getString("scooter_id"), jsonObj.getString("scooter_code"), jsonObj.getString("scooter_active")};
                        if (jsonObj.getString("scooter_active").equals("Y")) {
                            scooterList.add(data);
                        }
                    }
                    // True once the response is accepted, even when the data array is empty and
                    // nothing was added.
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts one scooter-to-booking link with status BOOKING. Each successful call shows its own
     * success dialog, and pressing OK there finishes the activity.
     */
    private void addBookingScooter(String _bid, String _booking_date, String _scooter_code) {

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "bookingscooter/add";
        OkHttpClient client = new OkHttpClient();

        JSONObject json;

        try {

            JSONObject search = new JSONObject();
            search.put("bid", _bid);
            search.put("booking_date", _booking_date);
            // Scooters are linked to bookings by their code, matching the key getBookingScooter
            // and checkAvaliableScooter use.
            search.put("scooter_code", _scooter_code);
            search.put("booking_scooter_status", "BOOKING");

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
            json = new JSONObject(jsonString);

            Log.i("-----jsonString ", "" + jsonString);
            Log.i("-----status ", "" + json.getBoolean("status"));
            Log.i("-----message ", "" + message);

            if (status == 200) {

                if (json.getBoolean("status")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog alertDialog = new AlertDialog.Builder(AddBookingActivity.this).create();
                            alertDialog.setMessage("- Booking Successfully.\n\n- You can view this booking in My Booking menu.\n\n- Payment at the point of service. ");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closes the booking screen once the user acknowledges the
                                    // success message.
                                    finish();
                                }
                            });
                            alertDialog.show();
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
     * This loads the first page of up to 100 bookingscooter entries for tempDate. The list sits
     * one level deeper than in masterfile responses, under data.data. Entries that still hold their
     * scooter (BOOKING, GOING) are kept and COMPLETE ones dropped. Each kept entry is stored as
     * {booking_scooter_id, bid, booking_date, scooter_code, status}. Tells whether the list came.
     */
    private boolean getBookingScooter() {

        GlobalVariables gvar = (GlobalVariables) getApplicationContext();
        String url = gvar.getWS_URL() + "scooterbooking/getlist";
        OkHttpClient client = new OkHttpClient();

        JSONObject json;

        try {

            JSONObject search = new JSONObject();
            search.put("booking_date", tempDate);
            // Page index and size are sent as strings; only the first 100 entries for the date are
            // read, so later ones never count as booked.
            search.put("pageNum", "0");
            search.put("pageSize", "100");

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
            json = new JSONObject(jsonString);

            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", "" + json.getBoolean("status"));
            Log.i("-----message ", message + "");

            if (status == 200) {

                if (json.getBoolean("status")) {

                    JSONObject jsonData = json.getJSONObject("data");
                    JSONArray jsonArr = jsonData.getJSONArray("data");

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        String data[] = {jsonObj.getString("booking_scooter_id"),
                                jsonObj.getString("bid"),
                                jsonObj.getString("booking_date"),
                                jsonObj.getString("scooter_code"),
                                jsonObj.getString("booking_scooter_status")
                        };

                        // Any status other than COMPLETE, including ones not named here, lands in
                        // the list, so only COMPLETE frees a scooter for the date.
                        if (jsonObj.getString("booking_scooter_status").equals("BOOKING")) {
                            bookingscooterList.add(data);
                        } else if (jsonObj.getString("booking_scooter_status").equals("GOING")) {
                            bookingscooterList.add(data);
                        } else if (jsonObj.getString("booking_scooter_status").equals("COMPLETE")) {

                        }else{
                            bookingscooterList.add(data);
                        }
                    }
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pickup hours from 08 to 19, paired with spinner3's minutes, so the latest pickup_time
     * possible is "19.45".
     */
    private void setSpinner2() {
        List<String> list = new ArrayList<String>();
        list.add("08");
        list.add("09");
        list.add("10");
        list.add("11");
        list.add("12");
        list.add("13");
        list.add("14");
        list.add("15");
        list.add("16");
        list.add("17");
        list.add("18");
        list.add("19");

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter_state);
    }

    /**
     * Quarter-hour minute choices, kept as two-digit strings because they are sent as text.
     */
    private void setSpinner3() {
        List<String> list = new ArrayList<String>();
        list.add("00");
        list.add("15");
        list.add("30");
        list.add("45");

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter_state);
    }

    /**
     * Scooter count choices; each value must parse as a number because onCreate,
     * checkAvaliableAmountScooter and getWSList all parse it.
     */
    private void setSpinner4() {
        List<String> list = new ArrayList<String>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(adapter_state);
    }

    /**
     * Adds to availablescooterList every active scooter whose code (index 1) matches no booked
     * entry's scooter_code (index 3); with no bookings, every active scooter is available. With
     * scooters A, B and C and one booking on B, the list becomes A and C in the order of
     * scooterList.
     */
    private void checkAvaliableScooter() {

        for (int i = 0; i < scooterList.size(); i++) {
            String[] sct = scooterList.get(i);
            if (bookingscooterList.size() == 0) {
                availablescooterList.add(sct);
            } else {
                boolean flag = false;
                for (int j = 0; j < bookingscooterList.size(); j++) {
                    String[] avsct = bookingscooterList.get(j);
                    // The inner loop keeps going after a match; one match is enough to exclude the
                    // scooter.
                    if (sct[1].equals(avsct[3])) {
                        flag = true;
                    }
                }

                if (!flag) {
                    availablescooterList.add(sct);
                }
            }
        }
    }

    /**
     * Compares the selected count with the free scooters: with 2 free and 3 asked, it shows a
     * dialog naming 2 and books nothing; with 2 or fewer asked, it goes on to getWSList.
     */
    private void checkAvaliableAmountScooter() {

        int amountAvaliable = availablescooterList.size();
        int amount = Integer.parseInt(spinner4.getSelectedItem().toString());

        if (amount > amountAvaliable) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog alertDialog = new AlertDialog.Builder(AddBookingActivity.this).create();
                    // amountAvaliable is captured by the Runnable, which is allowed because the
                    // local is never reassigned.
                    alertDialog.setMessage(getResources().getString(R.string.notenough)+" "+amountAvaliable+" Scooters");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        }else{
            getWSList();
        }

    }

    /**
     * Runs the booking sequence off the UI thread, with a non-cancelable progress dialog covering
     * the whole run.
     */
    class LoadAllAlert extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the field so onPostExecute can dismiss the same dialog it showed.
            pDialog = new ProgressDialog(AddBookingActivity.this);
            pDialog.setMessage("Loading Info. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Loads scooters and bookings, then checks availability and books
         */
        @Override
        protected String doInBackground(String... args) {
            // Clears the shared lists so a repeated confirmation does not stack results from an
            // earlier run.
            scooterList.clear();
            bookingscooterList.clear();
            availablescooterList.clear();
            // The order matters. Active scooters and the day's bookings must both be loaded before
            // availability is worked out, and availability must be known before the requested
            // count is checked against it. Without either list nothing is booked.
            if (!getAllScooter() || !getBookingScooter()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Can't Add Booking", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            checkAvaliableScooter();
            checkAvaliableAmountScooter();
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after every exit from doInBackground, including the early
            // return, so the progress dialog always closes.
            pDialog.dismiss();
        }
    }
}
