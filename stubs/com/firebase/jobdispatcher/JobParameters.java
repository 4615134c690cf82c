// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// what a JobService is told about the run it is asked to do.
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
