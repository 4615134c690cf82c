// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// makes the execution-window trigger the app asks for.
package com.firebase.jobdispatcher;

public final class Trigger {
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger(windowStart, windowEnd);
    }
}
