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

public class NewsFragment extends Fragment {

    AdapterNew adap;
    ListView listView;

    private ProgressDialog pDialog = null;


    ArrayList<String[]> banner = new ArrayList<String[]>();


    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("News");

        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView = rootView.findViewById(R.id.listView);

        adap = new AdapterNew(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String[] data = adap.getItem(position);
                Intent i = new Intent(getActivity(), NewDetailActivity.class);
                i.putExtra("nis", data[0]);
                i.putExtra("subject", data[1]);
                i.putExtra("detail", data[2]);
                i.putExtra("video", data[3]);
                i.putExtra("img", data[4]);

                startActivity(i);

            }
        });

        String[] data = {"", "All New Honda Accord 2018-2019", "มาแล้วกับสินค้าใหม่อย่าง All New Honda Accord 2018-2019 " +
                "ที่พร้อมให้สมาชิกทุกท่านได้เข้าไปทำความรู้จัก งานนี้ Honda" +
                "ทุ่มสุดตัวเพื่อให้สมาชิกได้ทำความรู้จัก จดจำและบอกต่อถึง 20 บาทต่อท่าน รู้แล้วจะรออะไรอีก",
                "PNlGxMAKeQE", "hondanews.jpg"};
        adap.addItem(data);

        String[] data1 = {"", "CASIO G-SHOCK GBA400 1A9", "G-SHOCK นาฬิกาที่ได้รับความนิยม ไม่ว่าผู้คนจะมีความชื่นชอบและวัฒนธรรมแบบไหน ขอเปิดตัวคอลเลคชันนาฬิกา G’MIX สำหรับผู้ที่ชื่นชอบในเสียงเพลง" +
                "\u000bนาฬิกาแต่ละรุ่นเป็น Bluetooth® SMART ซึ่งจะทำให้เชื่อมต่อกับสมาร์ทโฟน เพื่อควบคุมคุณสมบัติของโทรศัพท์ต่างๆ จากนาฬิกาได้ โดย G-SHOCK จ่ายค่า Mem & Share  10 บาท ต่อคน ถึงเวลาที่จะเข้าสู่โลกแห่งกาลเวลากันแล้ว Let’s Gooooooooo ", "o90nJRPe8Iw", "GBA-400-1A9JF_bs1.jpg"};
        adap.addItem(data1);

        String[] data2 = {"", "Acer Aspire V Nitro", "Acer Aspire V Nitro โน๊ตบุ๊คสำหรับการเล่นเกมสุดแรงจากต่างประเทศอีกครับกับ Acer Aspire V17 Nitro BE VN7-793G ที่มีการต่อท้ายชื่อให้ดูแกร่งว่า GTX 1060 Black Edition จากทาง Acer ครับ ด้วยชื่อรุ่นนั้นน่าจะทำให้ทุกๆ ท่านเดาได้อย่างไม่ยากเย็นเลยว่า Acer Aspire V17 Nitro BE VN7-793G นั้นมาพร้อมกับกราฟิกชิปแยกอย่าง GTX 1060 ซึ่งจะแรงคุ้มค่ากับราคาหรือไม่นั้นขอเชิญทุกท่านติดตามกันได้เลยครับ (20บาท/1Mem )", "GRINJ6J2u0U", "Aspire-V-Nitro_overview_features_large.jpg"};
        adap.addItem(data2);

        listView.setAdapter(adap);

        new LoadJob().execute();
        return rootView;
    }


    private void getWSList() {

        GlobalVariables gvar = ((GlobalVariables) getActivity().getApplicationContext());
        String url = gvar.getWS_URL() + "get_news_list.php";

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

            JSONObject json = new JSONObject(jsonString);
            Log.i("-----jsonString ", jsonString + "");
            Log.i("-----status ", json.getBoolean("status") + "");
            Log.i("-----message ", response_message + "");



            if (status_code == 200 && json.getBoolean("status")) {
                JSONArray jsonArr = json.getJSONArray("arrays");

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    String[] data = {jsonObj.getString("nis"),
                            jsonObj.getString("subject"),
                            jsonObj.getString("detail"),
                            jsonObj.getString("video"),
                            jsonObj.getString("img")
                    };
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
