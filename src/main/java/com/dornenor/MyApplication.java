/*
 * Multidex-enabled Application that creates one Google Analytics tracker from the global_tracker
 * configuration on first request and returns that same instance afterwards.
 */
package com.dornenor;

import android.support.multidex.MultiDexApplication;

import co.who.visited.my_facebook.profile.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends MultiDexApplication {

    public static int refCount;
    private Tracker tracker;

    /**
     * Synchronized so that two threads calling this first at the same time cannot each create a
     * tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
