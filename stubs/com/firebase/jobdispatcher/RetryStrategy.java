// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// the retry strategy the app names. The stand-in never retries a failed run.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();
}
