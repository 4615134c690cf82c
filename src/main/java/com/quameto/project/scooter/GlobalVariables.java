/*
 * Application object holding the web service and image base URLs; fragments cast the application
 * context to it, so the app must use this class as its Application.
 */
package com.quameto.project.scooter;

import android.app.Application;

public class GlobalVariables extends Application {
    public String WS_URL = "http://api.example/services/src/public/";
    public String WS_URL_IMG = "http://images.example/image/";

    public  GlobalVariables() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public String getWS_URL() {
        return WS_URL;
    }

    public String getWS_URL_IMG() {
        return WS_URL_IMG;
    }
}
