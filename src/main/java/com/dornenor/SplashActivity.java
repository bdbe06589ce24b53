/*
 * Splash screen that asks a version web service for the published app version and routes the user
 * based on it. onCreate starts an asynchronous RequestTask with the package name appended to the
 * service URL, and onResult parses the JSON reply. If the installed versionName is at least the
 * published one, HomeActivity opens; otherwise a non-cancelable dialog links to the store listing.
 * A null result or a JSON error leaves the splash screen showing.
 */
package com.dornenor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.util.AppUtils;
import com.dornenor.util.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements RequestTask.ResponseListener {
    /**
     * Holds the published version read from the reply; it is reset to "" in onCreate.
     */
    String appVersion ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.initialize(getApplication(), "YOUR_APP_KEY");
        setContentView(R.layout.activity_splash);
        this.getSupportActionBar().hide();

        // The request runs in the background and reports back to onResult with this tag; the URL
        // is the version_webservice string with the package name appended.
        new RequestTask(SplashActivity.this,"POSTURLCONNECTION").execute(getString(R.string.version_webservice)+getPackageName());
        // Runs before the request returns, so onResult sets the real value afterwards.
        appVersion = "";
    }

    @Override
    public void onResult(String result, String tag) {
        try {
            // A null result does nothing, so the user stays on the splash screen.
            if (result != null) {
                final JSONObject response=new JSONObject(result);
                // The JSON key comes from the version string resource; if that key is missing,
                // getString throws a JSONException, which the catch below ignores.
                appVersion = response.getString(getString(R.string.version));


                // Versions are compared number by number, so "1.10" ranks above "1.9".
                PackageManager manager = getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(
                            getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }


                // continue only if the installed version is not older than the published one
                if(compareVersions(info.versionName, appVersion) >= 0){
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    showUpdateDialog();
                }
            }
        }catch (JSONException e){

        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    private static int compareVersions(String first, String second) {
        // Splits on a literal dot; a part that is not a plain integer, such as "0-beta", makes
        // Integer.parseInt throw NumberFormatException.
        String[] a = first.split("\\."), b = second.split("\\.");
        // The loop runs to the longer length and pads missing parts with 0, so "1.0" and "1"
        // compare as equal.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int order = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    public void showUpdateDialog(){
        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a touch outside closes the dialog, so the update button is the
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_exit);
        TextView heading = (TextView) dialog.findViewById(R.id.dialog_cancel_order_heading);
        TextView message1 = (TextView) dialog.findViewById(R.id.dialog_cancel_order_message);
        TextView message2 = (TextView) dialog.findViewById(R.id.dialog_cancel_order_message_2);
        heading.setText(getString(R.string.update_app));
        message1.setText(getString(R.string.update_msg));
        message2.setText(getString(R.string.update_msg_2));
        TextView no = (TextView) dialog.findViewById(R.id.dialog_later);
        no.setText(getString(R.string.skip));
        // The skip button is hidden, so the listener attached to it below cannot be reached while
        // it stays GONE.
        no.setVisibility(View.GONE);
        TextView yes = (TextView) dialog.findViewById(R.id.dialog_love);
        yes.setText(getString(R.string.update));
        AppUtils.setMontserratRegularFont(heading, SplashActivity.this);
        AppUtils.setMontserratRegularFont(message1, SplashActivity.this);
        AppUtils.setMontserratRegularFont(message2, SplashActivity.this);
        AppUtils.setMontserratRegularFont(yes, SplashActivity.this);
        dialog.findViewById(R.id.dialog_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, LoginPagerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.findViewById(R.id.dialog_love).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String packageName = getPackageName();
                        try {
                            // The market_url link is tried first; if no installed activity handles
                            // it, the play_store_url link is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url)+ packageName)));
                        } catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url) + packageName)));
                        }
                        // The dialog closes after the store is launched, but this activity is not
                        // finished.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
