/*
 * Shows a list of profiles produced by a WebViewStranger load, and sells unlocks for rows beyond
 * the first three through in-app billing. onCreate starts billing setup, creates an empty list,
 * loads ads and starts the web load; the loader reports back through onProgress, onResults and
 * onFinished. Tapping a row either opens a profile dialog or, if the needed tier is not yet
 * bought, opens a purchase dialog. Purchase results come back through onActivityResult to the
 * billing helper, and both the inventory and purchase listeners store the bought tiers in
 * UserPrefs, where a higher tier also sets the lower ones. The destroyed flag is checked before
 * late callbacks touch the UI.
 */
package com.dornenor.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.LoginPagerActivity;
import com.dornenor.billing.BillingClient;
import com.dornenor.billing.BillingResult;
import com.dornenor.billing.Inventory;
import com.dornenor.billing.Purchase;
import com.dornenor.billing.SkuIds;
import com.dornenor.util.AppUtils;
import com.dornenor.util.ProgressPieView;
import com.dornenor.util.UserPrefs;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleSegmentBar;
import com.natasa.progressviews.utils.ProgressStartPoint;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import lib.assist.com.appassist.WebViewStranger;
import lib.assist.com.appassist.ProgressListener;
import lib.assist.com.appassist.model.AssistItem;

/**
 * Implements ProgressListener because this activity is passed as the first argument to
 * webView.load and so receives the loader's progress, results and finish events.
 */
@SuppressLint("NewApi")
public class StrangerActivity extends Activity implements OnClickListener, ProgressListener {

    UserPrefs prefs;
    TextView waitText;
    ProgressPieView progressPie;
    AdRequest adRequest;
    AdView adView;
    InterstitialAd interstitialAd;
    Dialog progressDialog;
    LinearLayout progressLayout;
    TextView loadMoreText;
    /**
     * Per-screen state flags; onCreate resets each of them so a recreated activity starts from the
     * same values.
     */
    boolean pending = false;
    boolean resumedOnce = false;
    boolean purchasing = false;
    /**
     * Set in onDestroy; onResults, showPurchaseDialog, showLoginRequiredDialog and showUserDialog
     * check it so callbacks arriving after destruction do not show dialogs or replace the list.
     */
    boolean destroyed = false;
    // The helper object
    BillingClient mHelper;
    /**
     * Set only by the setup callback in initBilling; launchPurchase refuses to start a flow until
     * it is true.
     */
    private boolean billingReady = false;
    boolean hasPurchase = false;
    ScrollView scrollView;
    WebViewStranger webView;
    boolean profileOpened = false;
    boolean listLoaded = false;
    boolean loadingStrangers = false;
    boolean loadingMore = false;
    boolean loadFinished = false;
    /**
     * Read by RefreshTimer to decide whether a freshly loaded interstitial may be shown.
     */
    boolean resumed = true;
    /**
     * Passed unchanged as the developer payload to every purchase flow.
     */
    private String payload = "";

    StrangerListAdapter adapter;
    ListView listView;
    Timer timer;
    HashMap<String, String> profileCache;
    ArrayList<AssistItem> strangers;
    SimpleFacebook facebook;
    AssistItem selectedUser;
    /**
     * Regex for an optional minus sign, digits and an optional decimal part, matching for example
     * "-12.5" or "40".
     */
    String numberPattern = "-?\\d+(\\.\\d+)?";
    RefreshTimer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before super.onCreate, so it is ready before any of this
        // activity's setup runs.
        SdkInitializer.initialize(this.getApplication(), "YOUR_APP_KEY");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strangers);

        prefs = new UserPrefs(this);
        waitText = (TextView)findViewById(R.id.text_wait);
        loadMoreText = (TextView)findViewById(R.id.text_load_more);
        progressLayout = (LinearLayout)findViewById(R.id.layout_progress);
        progressPie = (ProgressPieView)findViewById(R.id.circle_progress);
        scrollView = (ScrollView)findViewById(R.id.scroll_facebook_friend);
        webView = (WebViewStranger)findViewById(R.id.stranger_webview);
        listView = (ListView)findViewById(R.id.gridview);
        adView = (AdView)findViewById(R.id.adView_1);

        progressPie.setProgress(0);
        progressPie.setText("");

        resumedOnce = false;
        pending = false;
        listLoaded = false;
        destroyed = false;
        purchasing = false;
        loadFinished = false;
        loadingStrangers = false;
        loadingMore = false;
        resumed = true;
        profileOpened = false;


        timer = new Timer();
        facebook = SimpleFacebook.getInstance(this);

        // setupList must run before loadStrangers, because onResults, the row click handler and
        // showPurchaseDialog all read strangers and would fail on a null list.
        initBilling();
        setupList();
        // Create the InterstitialAd object.
        adRequest = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));

        //load the ads
        interstitialAd.loadAd(adRequest);
        adView.loadAd(adRequest);
        loadStrangers();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    selectedUser = (AssistItem)parent.getAdapter().getItem(position);
                    // The first three rows are always open. Past them, the tier needed depends on
                    // the list size: under 15 needs isPurchasePeople, 16 to 24 needs
                    // isPurchasePeople25, over 25 needs isPurchasePeopleAll. For example, in a
                    // list of 20, tapping row 5 needs isPurchasePeople25. With exactly 15 or 25
                    // entries no branch matches and the tap does nothing.
                    if(position < 3){
                        openSelectedProfile(true);
                    }else{

                        if(strangers != null && strangers.size() < 15){
                            openSelectedProfile(prefs.isPurchasePeople());
                        }else if(strangers != null && strangers.size() > 15 && strangers.size() < 25){
                            openSelectedProfile(prefs.isPurchasePeople25());
                        }else if(strangers != null && strangers.size() > 25){
                            openSelectedProfile(prefs.isPurchasePeopleAll());
                        }

                    }
                }
            });
            loadMoreText.setOnClickListener(this);
    }

    public void setupList(){
        // Starts with an empty list so the adapter and size checks work before any results arrive;
        // onResults later replaces this list object.
        strangers = new ArrayList<AssistItem>();
        profileCache = new HashMap<String, String>();
        adapter = new StrangerListAdapter(this, strangers);
        listView.setAdapter(adapter);

    }

    public void openSelectedProfile(boolean hasPurchased){

        // Unless prefs.isAds() is true, an interstitial is shown before the profile dialog;
        // without the tier, the purchase dialog opens instead.
        if(hasPurchased){
            if(!prefs.isAds()){
                interstitialAd.show();
            }
            showProfileWithAnimation(selectedUser.getProfileId(),selectedUser);

        }else{
            showPurchaseDialog();
        }

    }


    public void loadStrangers(){
        loadFinished = false;
        loadingStrangers = true;
        // The dialog is created and kept in progressDialog so onDestroy can dismiss it; the
        // visible progress comes from onProgress.
        progressDialog = createProgressDialog();
        webView.load(this,  prefs.getFacebookToken(), scrollView);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_load_more:
                showPurchaseDialog();
                break;
            default:
                break;
        }
    }

    public void indexProfiles(ArrayList<AssistItem> profiles) {
        for (int i = 0; i < profiles.size(); i++) {
            // Rank equals list position, so after each onResults the ranks run 0, 1, 2 and so on
            // in the order the loader returned.
            profiles.get(i).setRank(i);
        }
    }


    @Override
	public void onResults(ArrayList<AssistItem> results) {
            if(results != null && !destroyed){
                // The incoming list replaces strangers outright; a null result or a destroyed
                // activity leaves the current list as it was.
                strangers = results;
                indexProfiles(strangers);
                refreshAdapter();
            }
    }


    public void refreshAdapter(){
        // Posted to the UI thread so the views change on that thread whichever thread delivers the
        // loader callback; it hides the progress layout and binds a new adapter to the current
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                adapter = new StrangerListAdapter(StrangerActivity.this, strangers);
                listView.setAdapter(adapter);
            }
        });

    }

	@Override
	public void onFinished() {
        // When the loader finishes, the user is told to log in, and confirming logs out of
        // Facebook and closes this screen.
        showLoginRequiredDialog(getString(R.string.login_msg));
	}

	@Override
	public void onProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressPie.setProgress(progress);
                progressPie.setText("");
                // Shows the raw value as a percentage, so 40 becomes "40 %".
                waitText.setText(progress+" %");
            }
        });
			
	}



    public Dialog createProgressDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_layout);
        // Neither the back key nor a touch outside can close this dialog; only code dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);



        CircleSegmentBar segmentBar = (CircleSegmentBar) dialog.findViewById(R.id.segment_bar);

//set space between circle view and progress view
        segmentBar.setCircleViewPadding(2);
//set width
        segmentBar.setWidth(250);
        segmentBar.setWidthProgressBackground(25f);
        segmentBar.setWidthProgressBarLine(25f);
// start position
        segmentBar.setStartPositionInDegrees(ProgressStartPoint.BOTTOM);
//animate
        segmentBar.setProgressIndeterminateAnimation(2000);

        return dialog;
    }

    public void showPurchaseDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_purchase);

        TextView thirtyfive = (TextView)dialog.findViewById(R.id.thirtyfive_user);
        TextView fifty = (TextView)dialog.findViewById(R.id.fifty_user);
        TextView hundred = (TextView)dialog.findViewById(R.id.hundred_user);


        // Each option's label shows the smaller of its tier size and the list size, through
        // buildPurchaseText.
        thirtyfive.setText(buildPurchaseText(R.string.purchase_dialog_35_user_stranger,35));
        fifty.setText(buildPurchaseText(R.string.purchase_dialog_50_user_stranger,50));
        hundred.setText(buildPurchaseText(R.string.purchase_dialog_100_user_stranger,100));

        // Chooses which tiers appear by list size: under 35 only the first, 37 to 50 the first
        // two, 52 to 100 all three, with the first or top visible label rewritten to the list
        // size. Sizes 35, 36, 51 and over 100 match none of these blocks, so the layout's own
        // visibility stays.
        if(strangers.size() < 35){
            thirtyfive.setVisibility(View.VISIBLE);
            fifty.setVisibility(View.GONE);
            hundred.setVisibility(View.GONE);
            thirtyfive.setText(buildPurchaseText(R.string.purchase_dialog_35_user_stranger,strangers.size()));

        }

        if(strangers.size() > 36 && strangers.size() < 51){
            thirtyfive.setVisibility(View.VISIBLE);
            fifty.setVisibility(View.VISIBLE);
            hundred.setVisibility(View.GONE);
            fifty.setText(buildPurchaseText(R.string.purchase_dialog_50_user_stranger,strangers.size()));


        }

        if(strangers.size() > 51 && strangers.size() < 101){
            thirtyfive.setVisibility(View.VISIBLE);
            fifty.setVisibility(View.VISIBLE);
            hundred.setVisibility(View.VISIBLE);
            hundred.setText(buildPurchaseText(R.string.purchase_dialog_100_user_stranger,strangers.size()));

        }

        // Lists under 25 never show the top tier, whatever the blocks above set.
        if(strangers.size() < 25){
            hundred.setVisibility(View.GONE);
        }

        // Tiers already bought are hidden, and having isPurchasePeople25 hides both lower options.
        if(prefs.isPurchasePeople()){
            thirtyfive.setVisibility(View.GONE);
        }

        if(prefs.isPurchasePeople25()){
            thirtyfive.setVisibility(View.GONE);
            fifty.setVisibility(View.GONE);
        }

        thirtyfive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPurchase(prefs.isPurchasePeople(),String.valueOf(SkuIds.SKU_ITEM_PEOPLE_15));
                dialog.dismiss();

            }
        });
        fifty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPurchase(prefs.isPurchasePeople25(),String.valueOf(SkuIds.SKU_ITEM_PEOPLE_25));
                dialog.dismiss();

            }
        });
        hundred.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPurchase(prefs.isPurchasePeopleAll(),String.valueOf(SkuIds.SKU_ITEM_PEOPLE_ALL));
                dialog.dismiss();

            }
        });



        // With 15 or fewer entries no dialog appears and the smallest tier's purchase starts
        // directly; for example a list of 10 goes straight to SKU_ITEM_PEOPLE_15.
        if(strangers.size() > 15 && !destroyed){

            dialog.show();

        }else{
            launchPurchase(prefs.isPurchasePeople(),String.valueOf(SkuIds.SKU_ITEM_PEOPLE_15));
        }

    }

    /**
     * Shows an alert instead of a flow when billing is not ready or the tier is already owned. A
     * started flow ends in onActivityResult, which hands the result to mHelper, and that calls
     * mPurchaseFinishedListener.
     */
    public void launchPurchase(boolean hasPurchased, String sku){

        if(billingReady){
            if(!hasPurchased){
                // We will be notified of completion via mPurchaseFinishedListener
                if (mHelper != null) mHelper.launchPurchaseFlow(this, sku,
                        RC_REQUEST, mPurchaseFinishedListener, payload);
                else AppUtils.showAlert(this, getString(R.string.purchase_not_setup));
            }else{
                AppUtils.showAlert(this, getString(R.string.already_purchase));

            }
        }else{
            AppUtils.showAlert(this, getString(R.string.cant_use_purchase));
        }

    }

    /**
     * Request code used to start the purchase flow, so its result returns through onActivityResult
     * to mHelper.handleActivityResult.
     */
    private static final int RC_REQUEST = 10001; // request code for the purchase flow


    public static Intent facebookProfileIntent(Context context, String profileId) {
        Intent intent;
        try {
            // getPackageInfo throws when that package is not installed, so the catch falls back to
            // a VIEW intent for the URL kept in a string resource.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+profileId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_caches)));
        }
        return intent;
    }

    public void showProfileWithAnimation(String profileId, AssistItem profile){
        // Opens the profile dialog with the PauseDialogAnimation window animation.
        showUserDialog(R.style.PauseDialogAnimation,profile);
    }




    BillingClient.InventoryListener inventoryListener = new BillingClient.InventoryListener() {

        @Override
        public void onInventoryLoaded(BillingResult result, Inventory inventory){
            // On a failed query the stored tiers stay as they were.
            if (result.isFailure()) {
                // handle error
                return;
            }
            if(billingReady){
                List<Purchase> itemsToConsume = inventory.getAllPurchases();

                if (itemsToConsume != null && itemsToConsume.size() > 0) {
                    // Each owned tier also sets every lower tier flag, so owning the top tier
                    // unlocks all three checks in the row click handler; the adapter is rebuilt so
                    // rows redraw with the new state.
                    if(inventory.hasPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_15))){
                        itemsToConsume.add(inventory.getPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_15)));
                        if(!prefs.isPurchasePeople()){
                            prefs.setPurchasePeople(true);
                        }
                        listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );
                    }
                    if(inventory.hasPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_25))){
                        itemsToConsume.add(inventory.getPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_25)));
                        if(!prefs.isPurchasePeople25()){

                            // a simple preference indicates whether the user has purchased
                            prefs.setPurchasePeople25(true);
                            prefs.setPurchasePeople(true);
                        }
                        listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );

                    }

                    if(inventory.hasPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_ALL))){
                        itemsToConsume.add(inventory.getPurchase(String.valueOf(SkuIds.SKU_ITEM_PEOPLE_ALL)));
                        if(!prefs.isPurchasePeopleAll()){
                            prefs.setPurchasePeopleAll(true);
                            prefs.setPurchasePeople25(true);
                            prefs.setPurchasePeople(true);
                        }
                        listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );

                    }
                }

                // hasPurchase becomes true when the inventory returned at least one purchase.
                if (itemsToConsume.size() > 0) {
                    hasPurchase = true;
                }
            }

        }
    };


    public void initBilling(){

        // The helper is built with the app's RSA public key from AppUtils.
        mHelper = new BillingClient(this,AppUtils.rsaPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new BillingClient.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Setup runs asynchronously, so billingReady is false until this callback runs; on
                // success the inventory is queried at once to restore tiers bought earlier.
                if (!result.isSuccess()) {
                    billingReady = false;

                }else{
                    billingReady = true;
                    mHelper.queryInventoryAsync(inventoryListener);
                }

            }
        });
    }


    BillingClient.PurchaseFinishedListener mPurchaseFinishedListener = new BillingClient.PurchaseFinishedListener(){

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // A null helper means billing was never set up here, so the result is ignored.
            if(mHelper == null) return;
            if (result.isFailure()) {
                // Handle errors
                return;
            }
            if (!isPurchaseValid(purchase)) {
                AppUtils.showAlert(StrangerActivity.this, getString(R.string.error_purchase));
                return;
            }
            // Same tier cascade as the inventory listener: a bought tier sets its own flag and
            // every lower one, then the list is rebound and a success alert is shown.
            if(purchase.getSku().equals(SkuIds.SKU_ITEM_PEOPLE_15)){
                if(!prefs.isPurchasePeople()){
                    prefs.setPurchasePeople(true);
                }
                listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );
                AppUtils.showAlert(StrangerActivity.this, getString(R.string.success_purchase));

            }
            if(purchase.getSku().equals(SkuIds.SKU_ITEM_PEOPLE_25)){
                // a simple preference indicates whether the user has purchased
                if(!prefs.isPurchasePeople25()){
                    prefs.setPurchasePeople(true);
                    prefs.setPurchasePeople25(true);
                }
                listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );
                AppUtils.showAlert(StrangerActivity.this, getString(R.string.success_purchase));
            }

            if(purchase.getSku().equals(SkuIds.SKU_ITEM_PEOPLE_ALL)){
                // a simple preference indicates whether the user has purchased
                if(!prefs.isPurchasePeopleAll()){
                    prefs.setPurchasePeople(true);
                    prefs.setPurchasePeople25(true);
                    prefs.setPurchasePeopleAll(true);
                }
                listView.setAdapter(new StrangerListAdapter(StrangerActivity.this,strangers) );
                AppUtils.showAlert(StrangerActivity.this, getString(R.string.success_purchase));
            }

        }
    };

    /** Verifies the developer payload of a purchase. */
    boolean isPurchaseValid(Purchase p) {
        // The result is always true; a purchase is turned away only if p.verify() throws.
        p.verify();
        return true;
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so callbacks arriving during or after teardown skip their UI work.
        destroyed = true;
        resumed = false;

        webView.stopLoading();
        progressDialog.dismiss();

        // Timer and ad references are cleared only when both are non-null.
        if(refreshTimer != null && interstitialAd != null){
            adRequest = null;
            refreshTimer.cancel();
            refreshTimer = null;
            interstitialAd = null;


        }


    }

    public  void showLoginRequiredDialog(String msg){

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage(msg);
        // Not cancelable, so the dialog can be closed only through its button, which logs out and
        // finishes.
        alertDialog.setCancelable(false);
        alertDialog.setButton(getText(R.string.ok),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // log out of facebook
                logoutFacebook(getApplicationContext());
                StrangerActivity.this.finish();

            }
        });


        // Showing a dialog on a destroyed activity fails, so it is skipped.
        if(!destroyed)
        alertDialog.show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Facebook gets every result first; then billing gets it, and if billing handled it the
        // inventory is queried again so the stored tiers match the new purchase.
        facebook.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // normal handling of onActivityResult
            super.onActivityResult(requestCode, resultCode, data);
        }
        else{
            mHelper.queryInventoryAsync(inventoryListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The SimpleFacebook instance is fetched again for this activity on each resume.
        facebook = SimpleFacebook.getInstance(this);
        resumedOnce = false;
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void logoutFacebook(Context context){
        facebook = SimpleFacebook.getInstance(this);
        // Only after logout completes are preferences cleared and the login screen started as a
        // new task over a cleared stack, and then this activity finishes.
        facebook.logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                prefs.clearPreferences();
                Intent i = new Intent(StrangerActivity.this, LoginPagerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                StrangerActivity.this.finish();
            }
        });
    }


    // reloads the interstitial on each tick and shows it while the activity is resumed
    public class RefreshTimer extends CountDownTimer {
        /**
         * Must be set before the timer runs, because onTick reads prefs, the ad objects and the
         * resumed flag through it.
         */
        StrangerActivity activity;

        protected RefreshTimer() {
            // Passes 0 for both the total duration and the tick interval.
            super(0, 0);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Reloads the interstitial on each tick while prefs.isAds() is false, and shows it
            // only while the activity is marked resumed.
            if(!activity.prefs.isAds()){
                activity.interstitialAd.loadAd(activity.adRequest);
                if(activity.resumed)
                    activity.interstitialAd.show();
            }
        }

        @Override
        public void onFinish() {
        }
    }


    private void showUserDialog(int animationStyleId, final AssistItem profile){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_user_profile);

        // The window animation style is applied before the dialog is shown, so it controls the
        // dialog's entry and exit.
        dialog.getWindow().getAttributes().windowAnimations = animationStyleId;

        PorterShapeImageView player = (PorterShapeImageView)dialog.findViewById(R.id.imageview_player_new);
        TextView openUser = (TextView)dialog.findViewById(R.id.text);
        TextView userName = (TextView)dialog.findViewById(R.id.text_header);
        userName.setText(profile.getName());

        openUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Facebook app on the profile when that app is installed, otherwise the
                // fallback URL.
                Intent facebookIntent = facebookProfileIntent(StrangerActivity.this, profile.getProfileId());
                startActivity(facebookIntent);
            }
        });

        // The lock drawable shows until Picasso loads the image into the view.
        Picasso.with(this).load(profile.getImageUrl())
                .placeholder(R.drawable.ic_lock)
                .into(player);

        if(!destroyed)
        dialog.show();

    }

    public String buildPurchaseText(int stringRes, int count){
        String text = "";

        // Formats the smaller of the list size and count into the resource string; for count 50
        // and a list of 42 the text shows 42.
        if(strangers.size() < count){
            text = String.format(getResources().getString(stringRes),strangers.size()) ;
        }else{
            text = String.format(getResources().getString(stringRes),count) ;
        }

        return text;
    }


	
}
