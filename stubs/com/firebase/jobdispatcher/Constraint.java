// Stand-in for Firebase JobDispatcher (not served here; Play services' job scheduler is not rebuilt):
// the network constraint value the app passes.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
