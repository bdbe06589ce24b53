/*
 * Collects static helpers for an Android app. They show an alert dialog only while its activity is
 * alive and apply typefaces loaded from bundled font assets. They also build a shuffled inclusive
 * integer range and check connectivity over mobile and Wi-Fi networks. The only state the shown
 * methods share is the static dialog reference, which each alert replaces.
 */
package com.dornenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtils {
    public static String rsaPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    static Drawable placeholderDrawable = null;

    /**
     * Holds only the most recently created alert; each showAlert call overwrites it.
     */
    static AlertDialog currentDialog;

    static int counter = 0;

    public static void showAlert(Activity context, String msg) {
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setMessage(msg);
        // The OK button has no action of its own, because clicking an AlertDialog button closes
        // the dialog anyway.
        currentDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Skipping show for a finishing activity avoids attaching a window to an activity that is
        // going away.
        if (!context.isFinishing()) {
            currentDialog.show();
        }
    }

    public static void setKarlaBoldFont(TextView view, Activity activity) {
        // The typeface is loaded from assets again on every call, and a missing asset file makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Karla_Bold.ttf");
        view.setTypeface(font);
    }

    public static void setKarlaRegularFont(TextView view, Activity activity) {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Karla_Regular.ttf");
        view.setTypeface(font);
    }

    public static void setMontserratBoldFont(TextView view, Activity activity) {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Montserrat_Bold.ttf");
        view.setTypeface(font);
    }

    public static void setMontserratRegularFont(TextView view, Activity activity) {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Montserrat_Regular.ttf");
        view.setTypeface(font);
    }

    /**
     * Both ends are included, so 1 to 3 gives 1, 2 and 3 in random order; a from greater than to
     * gives an empty list.
     */
    public static List<Integer> shuffledRange(int from, int to) {
        List<Integer> digits = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            digits.add(i);
        }
        Collections.shuffle(digits);
        return digits;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo info3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo infoWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Only mobile and Wi-Fi networks are checked, so a connection of any other type
                // leads to false.
                if ((info3G != null && info3G.isConnected()) || (infoWiFi != null && infoWiFi.isConnected())) {
                    return true;
                }

            } else {
                // no connectivity service available
                return false;
            }
        } catch (Exception e) {
            // Any exception while querying connectivity is reported as no network.
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
