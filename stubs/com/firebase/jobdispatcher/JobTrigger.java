// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// when a job runs: between windowStart and windowEnd seconds after it is scheduled.
package com.firebase.jobdispatcher;

public class JobTrigger {
    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
