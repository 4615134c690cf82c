package com.quameto.project.scooter;

import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebService;

/**
 * Points the running app at a fresh web-service stand-in (default data) for each test. Picasso notes
 * every image the app asks for in {@link #loaded}; it loads the app's own assets and fetches nothing else,
 * so no test touches the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebServiceTestBase {
    protected WebService ws;
    protected GlobalVariables app;
    protected final List<String> loaded = new ArrayList<>();
    private Field singleton;
    private Object appsPicasso;

    @Before
    public void startWebService() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the screens' loads run at once, unless a test holds them
        ws = WebService.start(null);
        app = (GlobalVariables) RuntimeEnvironment.getApplication();
        app.WS_URL = ws.url();
        app.WS_URL_IMG = ws.url() + "image/";
        singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        appsPicasso = singleton.get(null);
        singleton.set(null, new Picasso.Builder(app).requestTransformer(r -> {
            loaded.add(String.valueOf(r.uri));
            if (String.valueOf(r.uri).startsWith("file:///android_asset/")) return r;
            return r.buildUpon().setUri(Uri.parse("file:///android_asset/none")).build();
        }).build());
    }

    @After
    public void stopWebService() throws Exception {
        singleton.set(null, appsPicasso);
        ws.stop();
    }

    /** Posts json to the stand-in's path (as staff or to check what the app stored) and returns the reply. */
    protected JSONObject post(String path, String json) {
        try {
            Request request = new Request.Builder().url(ws.url() + path)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
            return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
