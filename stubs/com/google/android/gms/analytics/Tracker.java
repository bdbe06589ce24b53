// Stand-in for the Google analytics tracker: logs each screen view sent.
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "screenview " + screenName);
    }
}
