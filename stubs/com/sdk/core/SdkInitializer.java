// Stand-in for the ad SDK start-up: only logs that it was started.
package com.sdk.core;

import android.app.Application;
import android.util.Log;

public class SdkInitializer {

    public static void initialize(Application application, String appId) {
        Log.i("AdSdk", "initialize " + appId);
    }
}
