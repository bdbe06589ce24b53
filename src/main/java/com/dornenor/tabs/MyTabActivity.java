/*
 * Builds the main screen as a two-tab host, one tab per list activity, and keeps a title bar above
 * the tabs showing the name of the selected tab. onCreate creates and adds both tabs, then styles
 * them once for the first display. A change listener repeats the same styling on every switch: it
 * sets padding and colour on each tab label and gives the current tab a white-tinted indicator
 * background. The title text and the tab tags are the same strings, and the listener depends on
 * that match to choose the title.
 */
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

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab);
        SdkInitializer.initialize(this.getApplication(), "YOUR_APP_KEY");


        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText("Profile Admires");

        TabHost tabHost = getTabHost();

        // Tab for profile admirers
        TabSpec admiresTab = tabHost.newTabSpec("Profile Admires");
        admiresTab.setIndicator("Profile Admires");
        // Each tab's content is an Intent, so TabHost starts AdmireActivity or StrangerActivity
        // inside the tab rather than inflating a view.
        Intent intent = new Intent(this, AdmireActivity.class);
        admiresTab.setContent(intent);

        // Tab for stranger stalkers
        TabSpec strangersTab = tabHost.newTabSpec("Stranger Stalkers");
        strangersTab.setIndicator("Stranger Stalkers");
        Intent strangersIntent = new Intent(this, StrangerActivity.class);
        strangersTab.setContent(strangersIntent);



        // Adding all TabSpec to TabHost
        tabHost.addTab(admiresTab); // Adding admirers tab
        tabHost.addTab(strangersTab); // Adding strangers tab


        // The listener fires only on a change of tab, which is why the same styling is also
        // applied once after the tabs are added.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Compares against the tag passed to newTabSpec; any tag other than "Profile
                // Admires" falls to the second title, so renaming a tag needs a matching change
                // here.
                if(tabId.equals("Profile Admires")){
                    titleView.setText("Profile Admires");
                }else{
                    titleView.setText("Stranger Stalkers");
                }



                // Restyles every tab label, not only the new one, so all labels keep the same
                // padding and colour after each switch.
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    tv.setPadding(10, 5, 10, 5);
                    tv.setTextColor(getResources().getColor(R.color.action_bar_color));
                }

                Drawable indicator = getResources().getDrawable(R.drawable.selector_tab_indicator_abe);
                // The SRC colour filter makes the indicator drawable draw in white.
                indicator.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(indicator);

            }
        });




        // Same styling as the listener, applied here for the tab that is current when the screen
        // first appears.
        Drawable indicator = getResources().getDrawable(R.drawable.selector_tab_indicator_abe);
        indicator.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(indicator);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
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
