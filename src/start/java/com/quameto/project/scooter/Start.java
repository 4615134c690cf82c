package com.quameto.project.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebService;

/**
 * Starts the app as its users do, in its host (Robolectric): the web-service stand-in on a free local
 * port with the data file named by -Dws.data (its default file when none is named), the Application
 * pointed at it, SplashActivity, its 4 s, then prints what LandingActivity shows.
 * Run: mvn -q test -Dtest=Start [-Dws.data=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String data = System.getProperty("ws.data", "");
        WebService ws = WebService.start(data.isEmpty() ? null : data);
        GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
        app.WS_URL = ws.url();
        app.WS_URL_IMG = ws.url() + "image/";

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the screens' loads run at once
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar bar = landing.getSupportActionBar();
        System.out.println("== " + bar.getTitle() + (bar.getSubtitle() == null ? "" : " - " + bar.getSubtitle()));
        print(landing.findViewById(R.id.container), "");
        ws.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
