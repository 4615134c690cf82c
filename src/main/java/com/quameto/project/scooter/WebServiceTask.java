package com.quameto.project.scooter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a screen's web-service calls off the UI thread behind the same "Loading Info" dialog as the
 * screens' LoadJob and LoadAllAlert tasks. work() runs in the background; done() then gets its
 * result on the UI thread.
 */
abstract class WebServiceTask extends AsyncTask<Void, Void, Boolean> {
    private final ProgressDialog pDialog;

    WebServiceTask(Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading Info. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
    }

    abstract boolean work();

    void done(boolean result) {
    }

    @Override
    protected void onPreExecute() {
        pDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return work();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pDialog.dismiss();
        done(result);
    }
}
