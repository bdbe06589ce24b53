package com.dornenor.tabs;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;

public class MyTabActivity extends TabActivity {

    TextView titleView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab);
        SdkInitializer.initialize(this.getApplication(), "YOUR_APP_KEY");


        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText("Profile Admires");

        TabHost tabHost = getTabHost();

        // Tab for profile admirers
        TabSpec photos_Tab = tabHost.newTabSpec("Profile Admires");
        photos_Tab.setIndicator("Profile Admires");
        Intent intent = new Intent(this, AdmireActivity.class);
        photos_Tab.setContent(intent);

        // Tab for stranger stalkers
        TabSpec songs_Tab = tabHost.newTabSpec("Stranger Stalkers");
        songs_Tab.setIndicator("Stranger Stalkers");
        Intent strangersIntent = new Intent(this, StrangerActivity.class);
        songs_Tab.setContent(strangersIntent);



        // Adding all TabSpec to TabHost
        tabHost.addTab(photos_Tab); // Adding admirers tab
        tabHost.addTab(songs_Tab); // Adding strangers tab



        final TabHost host = getTabHost();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                if(tabId.equals("Profile Admires")){
                    titleView.setText("Profile Admires");
                }else{
                    titleView.setText("Stranger Stalkers");
                }



                for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
                    TextView tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    tv.setPadding(10, 5, 10, 5);
                    tv.setTextColor(getResources().getColor(R.color.action_bar_color));
                }

                Drawable drawable3 = getResources().getDrawable(R.drawable.selector_tab_indicator_abe);
                drawable3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
                host.getTabWidget().getChildAt(host.getCurrentTab()).setBackgroundDrawable(drawable3);

            }
        });




        Drawable drawable2 = getResources().getDrawable(R.drawable.selector_tab_indicator_abe);
        drawable2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
        host.getTabWidget().getChildAt(host.getCurrentTab()).setBackgroundDrawable(drawable2);
        for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setPadding(10, 5, 10, 5);
            tv.setTextColor(getResources().getColor(R.color.action_bar_color));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
