// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// in place of Play services' scheduler it keeps the app's jobs on the main looper: at the end of the
// trigger's window it starts the job's service, and again each window while the job recurs.
// Like the system scheduler, its jobs belong to the app, not to one driver object.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver {
    static final String EXTRA_TAG = "tag";
    private static final Map<String, Runnable> jobs = new HashMap<String, Runnable>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(final Job job) {
        if (jobs.containsKey(job.tag)) {
            if (!job.replaceCurrent) {
                return;
            }
            handler.removeCallbacks(jobs.remove(job.tag));
        }
        final long delay = job.trigger.windowEnd * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (job.recurring) {
                    handler.postDelayed(this, delay);
                } else {
                    jobs.remove(job.tag);
                }
                context.startService(new Intent(context, job.service)
                        .setAction("com.firebase.jobdispatcher.ACTION_EXECUTE").putExtra(EXTRA_TAG, job.tag));
            }
        };
        jobs.put(job.tag, run);
        handler.postDelayed(run, delay);
    }

    void cancelAll() {
        for (Runnable run : jobs.values()) {
            handler.removeCallbacks(run);
        }
        jobs.clear();
    }
}
