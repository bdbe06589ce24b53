/*
 * Runs the main screen after sign-in: it loads the user's friend list through a WebViewFriends
 * page using the stored Facebook token, shows a circular percentage while loading, and when items
 * arrive it fills the shared VisitorLists, builds eight tabs and unlocks paging. In-app billing
 * runs alongside: a successful setup marks billing ready and queries the inventory, which raises
 * owned-item flags in SharedPreferences and UserPrefs, and finished purchases raise the same flags
 * and reveal the matching tab's list. Page selection reads those flags to decide which lists to
 * show. Banner and interstitial ads start only after the friends arrive and are skipped once the
 * ad-removal item is owned. The flags isDestroyed, isForeground and isActive gate the logout, rate
 * and exit dialogs and each interstitial.
 */
package com.dornenor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;
import com.sdk.core.SdkInitializer;
import com.dornenor.adapter.MainPagerAdapter;
import com.dornenor.billing.BillingClient;
import com.dornenor.billing.BillingResult;
import com.dornenor.billing.Inventory;
import com.dornenor.billing.ItemKeys;
import com.dornenor.billing.Purchase;
import com.dornenor.fragment.BuyFragment;
import com.dornenor.fragment.BuyMoreFragment;
import com.dornenor.fragment.FiftyFragment;
import com.dornenor.fragment.HundredFragment;
import com.dornenor.fragment.LikeFragment;
import com.dornenor.fragment.ThirtyFiveFragment;
import com.dornenor.tabs.MyTabActivity;
import com.dornenor.util.AppUtils;
import com.dornenor.util.CustomViewPager;
import com.dornenor.util.UserPrefs;
import com.dornenor.util.VisitorLists;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.natasa.progressviews.CircleProgressBar;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.assist.com.appassist.WebViewFriends;
import lib.assist.com.appassist.FriendsPageLoader;
import lib.assist.com.appassist.model.AssistItem;

/**
 * Hosts the eight-page pager, handles clicks for the floating button and both logout controls, and
 * is the Listener the friends loader reports progress, results and failure to.
 */
@SuppressLint("NewApi")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,FriendsPageLoader.Listener {


    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner, the first interstitial load and every
     * interstitial load on a timer tick.
     */
    AdRequest adRequest;
    private Tracker tracker;
     ImageView fabButton;
     CircleProgressBar progressBar;
    private CustomViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private ActionBar actionBar;
    LinearLayout noUserLayout;
    LinearLayout progressLayout;
     TextView logoutText;
     ImageView logoutImage;
     TextView loadingText;
    UserPrefs settingsHelper; // Used for handling shared preferences
    Spannable topTitle;
    Spannable viewersTitle;
    Spannable facebookViewersTitle;
    Spannable removeAdsTitle;
    Spannable peopleKnowTitle;
    TextView actionBarTitle;
    /**
     * Created only by scheduleLoginReminder after a failed load, so it stays null otherwise, which
     * is why onDestroy null-checks it.
     */
    Timer loginTimer;
    SharedPreferences prefs;

     SimpleFacebook facebookHelper;
    /**
     * billingReady stays false until the setup callback reports success; while false, every
     * purchase method and paid page shows the cant_use_purchase message instead. hasInventory
     * turns true once an inventory query reports at least one purchase.
     */
    BillingClient billingHelper;    private boolean billingReady = false;    boolean hasInventory = false;

    /**
     * Created in onItemsLoaded, so it remains null if the friend list never loads; onDestroy
     * checks for that before cancelling.
     */
    InterstitialTimer interstitialTimer;

    /**
     * Fragment references are fetched from pagerAdapter when their page is selected or their
     * purchase completes: pages 3, 4, 0, 1, 7 and 6 in the order declared here.
     */
    public BuyFragment item1Fragment;
    public BuyMoreFragment item2Fragment;

    public ThirtyFiveFragment topFragment;
    public LikeFragment top30Fragment;

    public HundredFragment item13Fragment;
    public FiftyFragment item14Fragment;

    WebViewFriends friendsWebView;
    HashMap<String,String> settingsMap;
    /**
     * Replaced by the loader's result list in onItemsLoaded; the same item objects are then shared
     * into VisitorLists.visitors by showFriendsTabs.
     */
    ArrayList<AssistItem> friendsData=new ArrayList<>();
    List<String>friendNames;
    List<String>friendIds;

    /**
     * purchaseToken starts empty, is passed as the developer payload to every purchase flow, and
     * is replaced by the payload of each finished purchase.
     */
    private String purchaseToken = "";    private int requestCode = 200;
    String pendingPayload = "";
    /**
     * isActive turns false when MyTabActivity is opened and true again in onResume; isForeground
     * turns false on onUserLeaveHint or onDestroy and only onCreate sets it true. item1Purchased
     * and item2Purchased mirror the DB_ITEM_1 and DB_ITEM_2 preference keys.
     */
    boolean isDestroyed = false,isForeground = true, isActive = true, item1Purchased = false,
            item2Purchased = false,isRewardPending = false,isRated = false,loadedFlag = false,isPaused=false,rewardFlag = false;
    /**
     * Becomes true on the first page selection made while paging is enabled and is not reset in
     * this class.
     */
    boolean pagerMoved = false;




    /**
     * Order matters here: setupProgressBar must run after loadingText is found because it writes
     * the starting 10% into it, and setupActionBar must run before the listener at the end because
     * it is what assigns logoutImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * initialise the SDK with the app id
         */
        SdkInitializer.initialize(getApplication(), "YOUR_APP_ID");


        /**
         * initialise google analytics and track the screen view
         */
        tracker = ((MyApplication) getApplication()).getTracker();
        tracker.setScreenName("MainActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        settingsHelper = new UserPrefs(this);
        // Kept so onActivityResult can forward login results to the Facebook helper.
        facebookHelper = SimpleFacebook.getInstance(this);
         setContentView(R.layout.activity_login_register);
        noUserLayout = (LinearLayout) findViewById(R.id.linear_nouser);
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
        logoutText = (TextView) findViewById(R.id.textview_logout);
        fabButton = (ImageView) findViewById(R.id.fab);
        // Hidden until onItemsLoaded reveals it, and hidden again there if the list comes back
        // empty.
        fabButton.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.text_loading_percentage);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        friendsWebView = (WebViewFriends) findViewById(R.id.friends_webview);
        fabButton.setOnClickListener(this);
        friendsData = new ArrayList<AssistItem>();
        settingsMap = new HashMap<String, String>();

        /*
        *initialise variables
         */

        isDestroyed=false;
        rewardFlag=false;
        isRewardPending = false;
        loadedFlag = false;
        isPaused=false;
        isActive = true;
        isForeground = true;
        pendingPayload = "";


        adRequest = new AdRequest.Builder().build();    // Create an Ad Request.



        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
        adView = (AdView) findViewById(R.id.adView_main);
        // isAds() returning true means the ad-removal item is owned, since the purchase and
        // inventory callbacks set it on SKU_ITEM_12; INVISIBLE hides the banner while keeping its
        // layout space.
        if (settingsHelper.isAds()) {
            adView.setVisibility(View.INVISIBLE);

        }
        setupProgressBar();
         // Swiping stays off, and onPageSelected ignores every selection, until showFriendsTabs
         // turns paging on after the friends load.
         viewPager.setPagingEnabled(false); // Disable swipe between pages

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        friendNames = new ArrayList<>();
        friendIds = new ArrayList<>();

        /*
        read which items the user has already purchased
         */
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Flags cached from earlier runs let paid lists show before the inventory query answers;
        // the inventory callback can later raise them to true but never lowers them.
        item1Purchased = prefs.getBoolean(String.valueOf(ItemKeys.DB_ITEM_1), false);
        item2Purchased = prefs.getBoolean(String.valueOf(ItemKeys.DB_ITEM_2), false);
        isRated = prefs.getBoolean(String.valueOf(ItemKeys.DB_IS_RATED), false);

        // Starts the asynchronous friend load; everything after it arrives through onProgress,
        // onItemsLoaded or onLoadFailed.
        initWebFriends();
        setupActionBar(); // Method to initiate ActionBar
         initSpannableTitles(); // Method to initiate Spannable Tabs Titles
        // Setup finishes asynchronously, so billingReady is still false when onCreate returns.
        initBilling(); // Initialise Billing

        /*
                    Update the title and the purchased lists when a page is selected
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 are free lists, 3, 4, 6 and 7 are paid lists, and 5 is the
                // ad-removal page; each branch sets the matching title in the custom action bar
                // view.
                if (viewPager.getPagingEnabled()) {
                    if (!pagerMoved) {
                        pagerMoved = true;
                    }

                    if (position == 0) {
                        actionBarTitle.setText(R.string.top_35);
                    }
                    if (position == 1) {
                        actionBarTitle.setText(R.string.top_30);

                        // The LikeFragment list is refreshed with false only once UserPrefs
                        // reports the like as done.
                        if (settingsHelper.isLiked()) {
                            top30Fragment =
                                    (LikeFragment) pagerAdapter.getItem(1);
                            top30Fragment.showPlayerList(false);
                        }


                    } else if (position == 2) {
                        actionBarTitle.setText(R.string.top_25);
                    }
                    if (position == 3) {
                        actionBarTitle.setText(R.string.top_20);
                        // The flag is re-read from preferences on each visit so a value written by
                        // the purchase or inventory callback is picked up; when billing is not
                        // ready the message appears even if the item is owned.
                        if (billingReady) {
                            item1Purchased =
                                    prefs.getBoolean(String.valueOf(ItemKeys.DB_ITEM_1), false);
                            if(item1Purchased) {
                                item1Fragment = (BuyFragment) pagerAdapter.getItem(3);
                                item1Fragment.showPlayerList(true);
                            }
                        } else {
                            showMessage(getString(R.string.cant_use_purchase));
                        }


                    } else if (position == 4) {
                        actionBarTitle.setText(R.string.top_10);
                        if (billingReady) {
                            item2Purchased =
                                    prefs.getBoolean(String.valueOf(ItemKeys.DB_ITEM_2), false);
                            if(item2Purchased) {
                                item2Fragment = (BuyMoreFragment) pagerAdapter.getItem(4);
                                item2Fragment.showPlayerList(true);
                            }
                        } else {
                            showMessage(getString(R.string.cant_use_purchase));
                        }
                    } else if (position == 5) {
                        // Because setupActionBar turns off the standard title and shows the custom
                        // view, the text the user sees comes from actionBarTitle.
                        actionBar
                                .setTitle(removeAdsTitle);
                        actionBar.setTitle(R.string.remove_ads);
                        actionBarTitle.setText(R.string.remove_ads);
                    } else if (position == 6) {
                        actionBarTitle.setText(R.string.top_50);
                        if (billingReady) {
                            // Unlike pages 3 and 4, the 50 and 100 lists read their ownership from
                            // UserPrefs rather than from the DB_ITEM preference keys.
                            if (settingsHelper.isPurchase50()) {
                                item14Fragment = (FiftyFragment) pagerAdapter.getItem(6);
                                item14Fragment.showPlayerList(true);
                            }
                        } else {
                            showMessage(getString(R.string.cant_use_purchase));
                        }


                    } else if (position == 7) {
                        actionBarTitle.setText(R.string.top_100);
                        if (billingReady) {
                            if (settingsHelper.isPurchase100()) {
                                item13Fragment = (HundredFragment) pagerAdapter.getItem(7);
                                item13Fragment.showPlayerList(true);
                            }
                        } else {
                            showMessage(getString(R.string.cant_use_purchase));
                        }
                    }
                }
            }
        });

        // Both logout controls route through onClick to the same confirmation dialog.
        logoutText.setOnClickListener(this);
        logoutImage.setOnClickListener(this);
    }


    /**
     * Function to setup the ActionBar
     */
    public void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        final LayoutInflater inflater = getLayoutInflater();
        View actionbarCustomView = inflater.inflate(R.layout.action_bar, null);
        actionBar.setCustomView(actionbarCustomView);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
         actionBar.hide();
        actionBarTitle = (TextView) actionbarCustomView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getString(R.string.app_name));
        logoutImage = (ImageView) actionbarCustomView.findViewById(R.id.imageview_logout);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.action_bar_color)));
        actionBar.setIcon(ContextCompat
                .getDrawable(getApplicationContext(), R.drawable.ic_action_bar));
    }

    /**
     * Passes this activity as the loader's Listener together with the Facebook token saved in
     * UserPrefs.
     */
    public void initWebFriends(){
        friendsWebView.load(HomeActivity.this,settingsHelper.getFacebookToken());
    }

    public void initSpannableTitles() {
        topTitle = new SpannableString(getString(R.string.tab_top));
        viewersTitle = new SpannableString(getString(R.string.tab_viewers));
        facebookViewersTitle = new SpannableString(getString(R.string.facebook_viewers));
        removeAdsTitle = new SpannableString(getString(R.string.remove_ads));
        peopleKnowTitle = new SpannableString(getString(R.string.people_know));
        // The span covers the whole string from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge uncolored.
        topTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, topTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewersTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, viewersTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        facebookViewersTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, facebookViewersTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        removeAdsTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, removeAdsTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        peopleKnowTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, peopleKnowTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Cancel only dismisses; confirming clears stored user settings, starts the Facebook logout,
     * finishes this screen and opens LoginPagerActivity, while the logout callback clears
     * UserPrefs and calls finish a second time once it fires.
     */
    public void showLogoutDialog(){
        final Dialog logoutDialog =  new Dialog(HomeActivity.this);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialog.setContentView(R.layout.dialog_logout);
        TextView button_cancel = (TextView) logoutDialog.findViewById(R.id.button_cancel);
        TextView button_logout = (TextView) logoutDialog.findViewById(R.id.btn_logout);
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();

            }
        });
        button_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                logoutDialog.dismiss();
                 prefs.edit().clear();
                settingsHelper.clearPreferences();
                logOutFacebook();
                finish();
                Intent loginIntent = new Intent(getApplicationContext(),LoginPagerActivity.class);
                startActivity(loginIntent);

            }
        });


        // A dialog shown on a destroyed activity fails with a window error, so the show is skipped
        // after onDestroy.
        if (!isDestroyed) {
            logoutDialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from MyTabActivity lets interstitial ticks show ads again.
        isActive = true;
    }

    /**
     * Function to setup the Tabs Titles
     */
    private void setupTabTitles() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.pager_title_strip);
        tabLayout.setupWithViewPager(viewPager);
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView tv = (TextView) tab.findViewById(R.id.action_bar_title);
            tv.setText(getTabTitle(i));
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        tabLayout.invalidate();
        tabLayout.postInvalidate();
    }

    /**
     * Maps a page index to its tab label; for example 5 yields the remove_ads text, and any index
     * outside 0 to 7, such as 8, falls back to the page-0 label.
     */
    public String getTabTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = getString(R.string.tab_35);
                break;
            case 1:
                title = getString(R.string.tab_30);
                break;
            case 2:
                title = getString(R.string.tab_25);
                break;
            case 3:
                title = getString(R.string.tab_20);
                break;
            case 4:
                title = getString(R.string.tab_10);
                break;
            case 5:

                title = getString(R.string.remove_ads);
                break;
            case 6:
                title = getString(R.string.tab_50);
                break;
            case 7:
                title = getString(R.string.tab_100);
                break;
            default:
                title = getString(R.string.tab_35);
                break;
        }
        return title;
    }


    /**
     * The bar and text start at 10% and keep that value until the first onProgress call replaces
     * it.
     */
    private void setupProgressBar() {
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        progressBar.setProgress(10);

        progressBar.setWidth(200);
        progressBar.setWidthProgressBackground(25);
        progressBar.setWidthProgressBarLine(25);
        progressBar.setText("10%");
        progressBar.setTextColor(
                getResources().getColor(R.color.black));
        progressBar.setTextSize(30);
        progressBar.setBackgroundColor(Color.LTGRAY);
        progressBar.setProgressColor(
                getResources().getColor(R.color.new_color));
        loadingText.setText("10%");
    }


    /**
     * Dispatches on view id; ids not listed fall through to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
             openMyTab();

                break;
            case R.id.imageview_logout:
               showLogoutDialog();
                break;
            case R.id.textview_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }

    }

    /**
     * isActive is cleared before starting the other screen so interstitial ticks stay quiet while
     * it is open; onResume sets it back.
     */
    public void openMyTab(){
        isActive = false;
        Intent myIntent = new Intent(HomeActivity.this,MyTabActivity.class);
        startActivity(myIntent);

    }

    @Override
    public void onItemsLoaded(ArrayList<AssistItem> results) {
        friendsData = results;
        showFriendsTabs();
        adView.loadAd(adRequest);
       interstitialAd.loadAd(adRequest);
        interstitialTimer = new InterstitialTimer(100000000, 40000);
        interstitialTimer.start();
        fabButton.setVisibility(View.VISIBLE);
        // An empty result hides the button again and swaps the progress view for the no-user
        // message; showFriendsTabs has still run for it.
        if(friendsData.size() == 0){
            fabButton.setVisibility(View.GONE);
            noUserLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        // results is refilled with fresh unchecked copies, so toggling checked on these items
        // leaves friendsData and VisitorLists.visitors, which hold the original objects,
        // untouched.
        VisitorLists.results.clear();
        for(int i = 0;i<friendsData.size();i++){
            AssistItem item =  new AssistItem();
            item.setName(friendsData.get(i).getName());
            item.setProfileId(friendsData.get(i).getProfileId());
            item.setImageUrl(friendsData.get(i).getImageUrl());
            item.setProfileUrl(friendsData.get(i).getProfileUrl());
            item.setPosition(friendsData.get(i).getPosition());
            item.setVisits(friendsData.get(i).getVisits());
            item.setChecked(false);
            VisitorLists.results.add(item);
        }

    }

    @Override
    public void onLoadFailed() {
        scheduleLoginReminder();
    }

    @Override
    public void onProgress(final int progress) {
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressBar.setText(progress + "%");
                loadingText.setText(progress + "%");
            }
        });

    }

    /**
     * Each purchase method launches the store flow for one SKU with request code RC_REQUEST and
     * the current purchaseToken as payload, but only once billing is ready; this one does nothing,
     * with no message, when the cached flag is already true.
     */
    public void purchaseItem00() {
        if (billingReady) {
            if (!item1Purchased) {
                billingHelper.launchPurchaseFlow(HomeActivity.this, String.valueOf(ItemKeys.SKU_ITEM_00), RC_REQUEST,
                        purchaseListener, purchaseToken);
            }
        } else {
            showMessage(getString(R.string.cant_use_purchase));
        }
    }

    public void purchaseItem11() {
        if (billingReady) {
            // The flag is refreshed from preferences before deciding, unlike purchaseItem00 which
            // uses the cached field.
            item2Purchased = prefs.getBoolean(String.valueOf(ItemKeys.DB_ITEM_2), false);
            if (!item2Purchased) {
                billingHelper.launchPurchaseFlow(HomeActivity.this, String.valueOf(ItemKeys.SKU_ITEM_11), RC_REQUEST,
                        purchaseListener, purchaseToken);
            }
        } else {
            showMessage(getString(R.string.cant_use_purchase));
        }
    }

    public void purchaseItem12() {
        if (billingReady) {
            // Skipped without a message when the ad-removal item is already recorded.
            if(!settingsHelper.isAds()) {
                billingHelper.launchPurchaseFlow(HomeActivity.this, String.valueOf(ItemKeys.SKU_ITEM_12), RC_REQUEST,
                        purchaseListener, purchaseToken);
            }
        } else {
            showMessage(getString(R.string.cant_use_purchase));
        }
    }
    /**
     * No ownership check is made before launching for this item or the next.
     */
    public void purchaseItem13() {
        if (billingReady) {
                billingHelper.launchPurchaseFlow(HomeActivity.this, String.valueOf(ItemKeys.SKU_ITEM_13), RC_REQUEST,
                        purchaseListener, purchaseToken);
        } else {
            showMessage(getString(R.string.cant_use_purchase));
        }
    }
    public void purchaseItem14() {
        if (billingReady) {
            billingHelper.launchPurchaseFlow(HomeActivity.this, String.valueOf(ItemKeys.SKU_ITEM_14), RC_REQUEST,
                    purchaseListener, purchaseToken);
        } else {
            showMessage(getString(R.string.cant_use_purchase));
        }
    }
    /**
     * The public key comes from AppUtils; a failed setup leaves billingReady false, and a
     * successful one sets it and immediately queries the inventory.
     */
    public void initBilling() {
        String base64EncodedPublicKey = AppUtils.rsaPublicKey;
        billingHelper = new BillingClient(HomeActivity.this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new BillingClient.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    billingReady = false;
                } else {
                     billingReady = true;
                    billingHelper.queryInventoryAsync(inventoryListener);


                }
            }
        });
    }

    // Restores the purchases the user already owns
    BillingClient.InventoryListener inventoryListener =
            new BillingClient.InventoryListener() {
                // Flags are only raised here, never lowered, so a stored true survives an
                // inventory that does not list the item.
                @Override
                public void onInventoryLoaded(BillingResult result, Inventory inventory) {

                    // A failed query or billing that is not ready leaves every stored flag as it
                    // was.
                    if ((result.isFailure())) {
                        return;
                    }

                    if (!billingReady) return;

                    List<Purchase> purchases = inventory.getAllPurchases();
                    // Each owned SKU maps to one flag: SKU_ITEM_00 to DB_ITEM_1, SKU_ITEM_11 to
                    // DB_ITEM_2, SKU_ITEM_12 to ad removal, SKU_ITEM_13 to the 100 list and
                    // SKU_ITEM_14 to the 50 list; the owned purchase is also appended to the list.
                    if (purchases != null && purchases.size() > 0) {
                        if (inventory.hasPurchase(String.valueOf(ItemKeys.SKU_ITEM_00))) {
                            purchases.add(inventory.getPurchase(String.valueOf(ItemKeys.SKU_ITEM_00)));
                            if (!item1Purchased)
                            {
                                item1Purchased = true;
                                prefs.edit()
                                        .putBoolean(String.valueOf(ItemKeys.DB_ITEM_1), item1Purchased)
                                        .commit();
                            }}
                        if (inventory.hasPurchase(String.valueOf(ItemKeys.SKU_ITEM_11))) {
                            purchases.add(inventory.getPurchase(String.valueOf(ItemKeys.SKU_ITEM_11)));
                            if (!item2Purchased) {
                                item2Purchased = true;
                                prefs.edit()
                                        .putBoolean(String.valueOf(ItemKeys.DB_ITEM_2), item2Purchased)
                                        .commit();
                            }
                        }
                        if (inventory.hasPurchase(String.valueOf(ItemKeys.SKU_ITEM_12))) {
                            purchases.add(inventory.getPurchase(String.valueOf(ItemKeys.SKU_ITEM_12)));
                            if(!settingsHelper.isAds())
                            {
                               settingsHelper.setAds(true);

                            }
                        }
                        if (inventory.hasPurchase(String.valueOf(ItemKeys.SKU_ITEM_13))) {
                            purchases.add(inventory.getPurchase(String.valueOf(ItemKeys.SKU_ITEM_13)));
                            if(!settingsHelper.isPurchase100())
                            {
                               settingsHelper.setPurchase100(true);

                            }
                        }
                        if (inventory.hasPurchase(String.valueOf(ItemKeys.SKU_ITEM_14))) {
                            purchases.add(inventory.getPurchase(String.valueOf(ItemKeys.SKU_ITEM_14)));
                            if(!settingsHelper.isPurchase50())
                            {
                               settingsHelper.setPurchase50(true);

                            }
                        }
                    }
                    // hasInventory is set once the list holds at least one purchase.
                    if (purchases.size() > 0) {
                        HomeActivity.this.hasInventory = true;
                    }
                }
            };

    // Callback for when a purchase is finished
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        // Stops on a missing helper or a failed result, stores the payload, then for the matching
        // SKU records ownership, refreshes the unlocked page's list on the UI thread and shows a
        // success alert.
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {


            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                return;
            }

            if (!savePurchaseToken(purchase)) {
                showError(getString(R.string.error_purchase));
                return;
            }

            // SKU_ITEM_00 unlocks page 3 and is persisted under DB_ITEM_1.
            if (purchase.getSku().equals(ItemKeys.SKU_ITEM_00)) {
                item1Purchased = true;
                prefs
                        .edit()
                        .putBoolean(String.valueOf(ItemKeys.DB_ITEM_1), item1Purchased).commit();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item1Fragment = (BuyFragment) pagerAdapter.getItem(3);
                        item1Fragment.showPlayerList(true);


                    }
                });
                AppUtils.showAlert(HomeActivity.this, getString(R.string.success_purchase));

            }

            // SKU_ITEM_11 unlocks page 4 and is persisted under DB_ITEM_2.
            if (purchase.getSku().equals(ItemKeys.SKU_ITEM_11)) {
                item2Purchased = true;
                prefs
                        .edit()
                        .putBoolean(String.valueOf(ItemKeys.DB_ITEM_2), item2Purchased)
                        .commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item2Fragment = (BuyMoreFragment) pagerAdapter.getItem(4);
                        item2Fragment.showPlayerList(true);

                    }
                });
                AppUtils.showAlert(HomeActivity.this, getString(R.string.success_purchase));

            }
            // Ad removal is recorded, the banner is hidden and SplashActivity is started.
            if (purchase.getSku().equals(ItemKeys.SKU_ITEM_12)) {
                settingsHelper.setAds(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingsHelper.setAds(true);
                        adView.setVisibility(View.INVISIBLE);
                        Intent splash = new Intent(HomeActivity.this,SplashActivity.class);
                        startActivity(splash);

                    }

                });
                AppUtils.showAlert(HomeActivity.this, getString(R.string.success_purchase));

            }
            // SKU_ITEM_13 unlocks the 100 list on page 7, SKU_ITEM_14 below unlocks the 50 list on
            // page 6.
            if (purchase.getSku().equals(ItemKeys.SKU_ITEM_13)) {
                settingsHelper.setPurchase100(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item13Fragment =(HundredFragment) pagerAdapter.getItem(7);
                        item13Fragment.showPlayerList(true);


                    }
                });
                AppUtils.showAlert(HomeActivity.this, getString(R.string.success_purchase));
            }
            if (purchase.getSku().equals(ItemKeys.SKU_ITEM_14)) {
                settingsHelper.setPurchase50(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item14Fragment =(FiftyFragment) pagerAdapter.getItem(6);
                        item14Fragment.showPlayerList(true);


                    }
                });
                AppUtils.showAlert(HomeActivity.this, getString(R.string.success_purchase));
            }

        }
    };

    /**
     * Keeps the purchase's developer payload for the next launch and returns true in every case,
     * so onPurchaseFinished always goes on to the SKU checks.
     */
    boolean savePurchaseToken(Purchase purchase) {
        purchaseToken = purchase.getDeveloperPayload();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        if (!billingHelper.handleActivityResult(requestCode, resultCode,
                data)) {
            super.onActivityResult(requestCode, resultCode, data);

        } else {
            billingHelper.queryInventoryAsync(inventoryListener);
        }


    }

    /**
     * For example a message "X" is shown as "Error: X" in a plain alert.
     */
    void showError(String message) {
        showMessage("Error: " + message);
    }

    void showMessage(String msg) {
        showAlert(msg, false);
    }

    /**
     * With wrap true, dismissing the dialog finishes this screen and opens the login screen;
     * showMessage, the only caller in this class, passes false.
     */
    void showAlert(String message, boolean wrap) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);

        AlertDialog dlg = bld.create();
        if (wrap) {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                    Intent intent = new Intent(HomeActivity.this,LoginPagerActivity.class);
                    startActivity(intent);
                }
            });
        }
        dlg.show();
    }


    /**
     * Clearing UserPrefs and finishing happen only when the logout callback fires.
     */
    public void logOutFacebook() {
        SimpleFacebook.getInstance(HomeActivity.this).logout(new OnLogoutListener() {

            @Override
            public void onLogout() {
                settingsHelper.clearPreferences();
                finish();
            }
        });

    }



    /**
     * The flags stop later dialogs and interstitial ticks, the friend page stops loading and both
     * timers are cancelled so no further callbacks run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        isForeground = false;
        friendsWebView.stopLoading();
        if (interstitialTimer != null) {
            interstitialTimer.cancel();
        }
        if (loginTimer != null) {
            loginTimer.cancel();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isForeground = false;
    }



    /**
     * The task runs on a Timer thread after 30000 ms (30 seconds) and hops to the UI thread to
     * show the dialog; onDestroy cancels it.
     */
    public void scheduleLoginReminder() {
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog(getResources().getString(R.string.login_msg), getResources().getString(R.string.app_name));
                    }
                });
            }
        }, 30000);
    }

    /**
     * OK clears stored settings, starts the Facebook logout, deletes a settings file at the root
     * of external storage, opens the login screen and calls finishAffinity to close this activity
     * and the ones below it in the task.
     */
    public void showExitDialog(String message, String title) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(HomeActivity.this).create();

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().clear();
                settingsHelper.clearPreferences();
                logOutFacebook();
                String set_file = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/wvmp12.setting";
                File settings_file = new File(set_file);
                settings_file.delete();
                Intent loginIntent = new Intent(getApplicationContext(),LoginPagerActivity.class);
                startActivity(loginIntent);
                finishAffinity();

            }
        });

        // Showing Alert Message
        if (!isDestroyed) {
            alertDialog.show();
        }

    }

    /**
     * Request code shared by all five purchase methods.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Runs on the UI thread: tab labels, paging on, visitors copied in, page 0 selected and its
     * fragment fetched, then the action bar is shown and the progress view hidden; loadPlayers
     * runs 800 ms later.
     */
    public void showFriendsTabs() {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setupTabTitles();
                viewPager.setPagingEnabled(true);
                VisitorLists.visitors.clear();
                VisitorLists.visitors.addAll(friendsData);
                viewPager.setCurrentItem(0);
                // instantiateItem hands back the fragment the pager holds for page 0 so
                // loadPlayers reaches the displayed instance.
                topFragment = (ThirtyFiveFragment)viewPager.getAdapter().instantiateItem
                        (viewPager, 0);
                // A one-shot Timer per call; its task hops back to the UI thread before touching
                // the fragment.
                new Timer().schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                topFragment.loadPlayers();

                            }
                        });
                    }


                }, 800);
                actionBar.show(); // Displays the ActionBar
                progressLayout.setVisibility(View.GONE);//hides the progress layout
            }});

    }

    @Override
    public void onBackPressed() {
        showRateDialog(); // On Back press shows a Rate Dialog

    }


    /**
     * The dialog can't be cancelled by back or outside taps, so one of its three choices is needed
     * to close it.
     */
    public void showRateDialog() {

        final Dialog rateDialog =  new Dialog(this);

        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate);
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);

        Button button_love = (Button) rateDialog.findViewById(R.id.btn_loveit);
        Button button_work = (Button) rateDialog.findViewById(R.id.btn_needswork);
        TextView later = (TextView) rateDialog.findViewById(R.id.text_later);
        TextView extraText = (TextView) rateDialog.findViewById(R.id.extratext);
        TextView viewvisitors = (TextView) rateDialog.findViewById(R.id.view_profile);
        AppUtils.setKarlaBoldFont(viewvisitors, HomeActivity.this);
        AppUtils.setKarlaRegularFont(extraText, HomeActivity.this);
        AppUtils.setKarlaRegularFont(later, HomeActivity.this);
        AppUtils.setKarlaRegularFont(button_work, HomeActivity.this);
        AppUtils.setKarlaRegularFont(button_love, HomeActivity.this);



        button_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateDialog.dismiss();

                // The store app link is tried first; if no activity handles it, the web store
                // address with the same package name is opened instead.
                String packageName = getPackageName();

                try {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.market_url)
                                    + packageName));
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            getString(R.string.play_store_url) + packageName));
                    startActivity(webIntent);
                }
            }
        });

        button_work.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                sendFeedbackEmail();
            }
        });



        // Later empties the shared visitor list by assigning a new list, then closes this screen.
        later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VisitorLists.visitors =
                        new ArrayList<>();
                rateDialog.dismiss();
                finish();
            }
        });

        if (!isDestroyed) {
            rateDialog.show();
        }
    }

    /**
     * ACTION_SENDTO with a mailto address targets mail apps only; the resolveActivity check skips
     * the launch when none is installed, which would otherwise throw ActivityNotFoundException.
     */
    protected void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "improvement");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * A CountDownTimer that calls onTick every interval until startTime elapses; onFinish does
     * nothing, so interstitials stop once the span ends.
     */
    public class InterstitialTimer extends CountDownTimer {

        public InterstitialTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

        }

        // Shows an interstitial on each tick while ads are enabled and the screen is in front
        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onTick(long millisUntilFinished) {
            // Nothing is shown once the ad-removal item is owned, or while the activity is
            // destroyed, backgrounded or covered by MyTabActivity.
            if (!settingsHelper.isAds()) {
                if (!isDestroyed && isForeground && isActive) {

                    interstitialAd.loadAd(adRequest);
                    interstitialAd.show();
                }
            }
        }
    }


}
