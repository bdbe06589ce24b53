/*
 * Shows a ranked list of profiles in a RecyclerView and gates each card behind a purchase tier, an
 * app rating or a Facebook share, while running a banner and a timed interstitial ad. onCreate
 * fills the shared VisitorLists.searches with placeholders and binds the adapter to that same
 * list. It then starts asynchronous billing setup and calls refreshProfileList, which rebuilds
 * searches from VisitorLists.results in shuffled bands and sets each item's unlocked flag from
 * purchaseState. Card taps go through onCardClicked to the rate, share or purchase paths. The
 * billing and share callbacks update purchaseState flags, and some of them also unlock items and
 * refresh the adapter.
 */
package com.dornenor.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.billing.BillingClient;
import com.dornenor.billing.BillingResult;
import com.dornenor.billing.Inventory;
import com.dornenor.billing.ProductId;
import com.dornenor.billing.Purchase;
import com.dornenor.util.AppUtils;
import com.dornenor.util.UserPrefs;
import com.dornenor.util.VisitorLists;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.squareup.picasso.Picasso;
import lib.assist.com.appassist.model.AssistItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdmireActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to launchPurchaseFlow so that billingClient.handleActivityResult can recognise the
	 * purchase screen's result when it comes back through onActivityResult.
	 */
	private static final int REQ_CODE_BILLING = 10001;

	/**
	 * Static, so the value outlives a previous instance of this activity; onCreate resets it to
	 * 10, and loadMoreProfiles raises it in steps of ten, capped at the size of searches.
	 */
	public static int visibleCount = 10;
	/**
	 * Shuffled result indices for the band 0 to 19; the next three fields hold the bands 20 to 49,
	 * 50 to 99 and 100 upward. refreshProfileList assigns them, and a band stays null while
	 * results is too short to reach it.
	 */
	List<Integer> firstIndices;
	List<Integer> midIndices;
	List<Integer> highIndices;
	List<Integer> topIndices;
	BillingClient billingClient;
	PlayerListAdapter profileAdapter;
	AdView adView;
	boolean purchasesLoaded = false;
	boolean dialogShown = false;
	boolean cardsPrepared = false;
	boolean settingsChecked = false;
	boolean destroyed = false;
	boolean pendingLoad = false;
	boolean adDismissed = false;
	/**
	 * Cleared by onUserLeaveHint and onDestroy and set again in onResume; AdTimer shows the
	 * interstitial only while this is true.
	 */
	boolean inForeground = true;
	boolean interstitialReady = false;
	RecyclerView recyclerView;
	Dialog internetDialog;
	LinearLayout progressLayout;
	TextView loadMoreText;
	private String purchaseToken = "";
	/**
	 * Set only by the billing setup listener; startPurchase refuses to start and the inventory
	 * listener ignores results until it is true.
	 */
	private boolean billingReady = false;
	SimpleFacebook facebookShare;
	UserPrefs userPrefs;
	CircularProgressView progressView;
	AdTimer adTimer;
	/**
	 * Holds the flags that every gating decision reads: the admire tiers, rated, shared, ads
	 * removed (isPurchased) and isTime24.
	 */
	UserPreferences purchaseState;
	AdRequest adRequest;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkInitializer.initialize(getApplication(), "YOUR_APP_KEY");
		purchaseState = new UserPreferences(this);
		// visibleCount is static, so it is reset here rather than relying on the field
		// initialiser, which runs only once per process.
		visibleCount = 10;
		interstitialReady = false;
		destroyed = false;
		inForeground = true;
		settingsChecked = false;
		setContentView(R.layout.activity_admire);
		facebookShare = SimpleFacebook.getInstance(this);
		setupInternetDialog();
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
		loadMoreText = (TextView) findViewById(R.id.text_load_more);
		progressView = (CircularProgressView) findViewById(R.id.progress_view);
		progressView.startAnimation();
		userPrefs = new UserPrefs(this);
		// Without a network there is nothing to wait for, so the spinner layout is hidden at once.
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			progressLayout.setVisibility(View.GONE);
		}

		adDismissed = false;
		pendingLoad = false;
		cardsPrepared = false;
		dialogShown = false;
		// Order matters: placeholders must exist before setupRecyclerView binds the adapter to
		// VisitorLists.searches. refreshProfileList then replaces those entries in the same list
		// object, so notifyDataSetChanged is enough to show them. Billing runs asynchronously, so
		// the unlock flags set here use whatever purchaseState held at this moment.
		setupAds();
		fillPlaceholderProfiles();
		setupRecyclerView();
		setupBilling();
		refreshProfileList();
		profileAdapter.notifyDataSetChanged();

		loadMoreText.setOnClickListener(this);

		// Every item tap is routed by adapter position into onCardClicked, which picks the unlock
		// path for that position.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onCardClicked(position);
			}
		}));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result goes to the Facebook share helper first. super runs once unconditionally, and
		// again when the billing client reports that the result was not its own.
		facebookShare.onActivityResult(requestCode, resultCode, data);
		if (billingClient != null && !billingClient.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on every resume because the helper is obtained for this activity instance.
		facebookShare = SimpleFacebook.getInstance(this);
		adDismissed = false;
		inForeground = true;
		// adTimer is null here only after onPause dropped it, so a fresh interstitial and timer
		// are built. This one is not loaded here; AdTimer.onTick loads it on each tick.
		if (adTimer == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
			adRequest = new AdRequest.Builder().build();
			// 100,000,000 ms is roughly 27.8 hours in total, with a tick every 10,000 ms; setupAds
			// uses a 20,000 ms interval instead.
			adTimer = new AdTimer(100000000, 10000);
			adTimer.start();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called when the user leaves deliberately (for example with Home), so later timer ticks
		// stop showing interstitials.
		inForeground = false;
	}

	@Override
	protected void onPause() {

		// When an ad is already loaded, the timer and ad are kept. Otherwise all three references
		// are dropped, and onResume rebuilds them because adTimer is then null.
		if (!interstitialAd.isLoaded()) {
			adRequest = null;
			adTimer.cancel();
			adTimer = null;
			interstitialAd = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		inForeground = false;
		// Stops the countdown so no further ticks try to load or show ads for the destroyed
		// activity.
		if (adTimer != null && interstitialAd != null) {
			adRequest = null;
			adTimer.cancel();
			adTimer = null;
			interstitialAd = null;
		}
	}

	/**
	 * purchased says whether the tier covering this card is owned, and remove_ads whether ads were
	 * bought off. Example: a tap on index 30 arrives with isAdmire50(); if that is false, the
	 * purchase dialog opens instead of the profile.
	 */
	public void openProfileOrPurchase(boolean purchased, boolean remove_ads, final int index) {
		if (!purchased) {
			showPurchaseDialog();
		} else {
			if (!remove_ads) {
				interstitialAd.show();
			}
			// The index is read from VisitorLists.searches, the same list the adapter shows, so
			// the dialog matches the tapped card.
			showProfileDialog(R.style.PauseDialogAnimation, VisitorLists.searches.get(index));
		}
	}

	/**
	 * The first tap publishes a feed post; shareCallback then sets the shared flag and refreshes
	 * the list, and only a later tap reaches the profile. Once shared, the card still goes through
	 * openProfileOrPurchase with the 25 tier as the gate.
	 */
	public void unlockByShare(int index) {
		if (!purchaseState.isFacebookShared()) {
			String packageName = getPackageName();
			Feed feed = new Feed.Builder()
					.setMessage("Let's check Who Viewed Me On Facebook")
					.setName("Let's check Who Viewed Me On Facebook")
					.setCaption("Let's check Who Viewed Me On Facebook")
					.setDescription("Let's check Who Viewed Me On Facebook")
					.setPicture(getString(R.string.set_picure))
					.setLink("http://play.google.com/store/apps/details?id=" + packageName)
					.build();
			facebookShare.publish(feed, true, shareCallback);
		} else {
			openProfileOrPurchase(purchaseState.isAdmire25(), purchaseState.isPurchased(), index);
		}
	}

	/**
	 * Opens the store page through the market scheme, or the web page when no app handles that
	 * scheme. After a two-second delay the rated flag is set no matter what the user does in the
	 * store, and later taps go through the 25 tier gate.
	 */
	public void unlockByRate(final int index) {
		if (!purchaseState.isRated()) {
			String packageName = getPackageName();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}

			// java.util.Timer runs the task on its own background thread, so the flag update and
			// adapter refresh are posted back with runOnUiThread.
			final Timer rateTimer = new Timer();
			rateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the single run lets the timer's thread end instead of
					// idling.
					rateTimer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							purchaseState.setRated(true);
							profileAdapter.notifyDataSetChanged();
						}
					});
				}
			}, 2000);
		} else {

			openProfileOrPurchase(purchaseState.isAdmire25(), purchaseState.isPurchased(), index);
		}
	}

	public void setupRecyclerView() {
		// The adapter keeps a reference to VisitorLists.searches itself, so later clear and add
		// calls on that list appear after notifyDataSetChanged.
		profileAdapter = new PlayerListAdapter(this, VisitorLists.searches);
		recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(profileAdapter);
	}

	public void fillPlaceholderProfiles() {
		// Fills 200 entries with empty names so the list has rows before real data arrives;
		// refreshProfileList clears them right afterwards in onCreate.
		VisitorLists.searches.clear();
		for (int i = 0; i < 200; i++) {
			AssistItem profile = new AssistItem();
			profile.setImageUrl("https:");
			profile.setName("");
			VisitorLists.searches.add(profile);
		}
	}

	public void setupAds() {
		// One AdRequest is shared by the banner and the first interstitial load.
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView_1);
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
		interstitialAd.loadAd(adRequest);
		// Ticks every 20,000 ms. It is started even when ads were bought off, because onTick
		// itself checks isPurchased.
		adTimer = new AdTimer(100000000, 20000);
		adTimer.start();
		if (purchaseState.isPurchased()) {
			adView.setVisibility(View.INVISIBLE);
		}
	}

	public void onCardClicked(final int index) {
		// Cards 10-14 unlock by rating the app, 15-19 by sharing; the others depend on purchases.
		if (index <= 9) {
			// With isTime24 false, the first ten open as if owned (purchased passed as true); with
			// it true, they need the 10 tier. Example: index 3, isTime24 false, goes straight to
			// the profile.
			if (purchaseState.isTime24()) {
				openProfileOrPurchase(purchaseState.isAdmire10(), purchaseState.isPurchased(), index);
			} else {
				openProfileOrPurchase(true, purchaseState.isPurchased(), index);
			}
		} else if (index >= 10 && index <= 14) {
			unlockByRate(index);
		} else if (index >= 15 && index <= 19) {
			unlockByShare(index);
		} else if (index >= 20 && index <= 24) {
			openProfileOrPurchase(purchaseState.isAdmire25(), purchaseState.isPurchased(), index);
		} else if (index >= 25 && index <= 49) {
			openProfileOrPurchase(purchaseState.isAdmire50(), purchaseState.isPurchased(), index);
		} else if (index >= 50 && index <= 99) {
			openProfileOrPurchase(purchaseState.isAdmire100(), purchaseState.isPurchased(), index);
		} else if (index >= 100) {
			openProfileOrPurchase(purchaseState.isAdmire200(), purchaseState.isPurchased(), index);
		}
	}

	public void setupInternetDialog() {
		// Built once in onCreate and shown by onLoadMoreClicked. Because it cannot be cancelled by
		// touch or Back, the user must pick Close or Settings.
		internetDialog = new Dialog(this);
		internetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		internetDialog.setCanceledOnTouchOutside(false);
		internetDialog.setCancelable(false);

		internetDialog.setContentView(R.layout.dialog_internet);
		internetDialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internetDialog.dismiss();
				// Closing the dialog also finishes the activity, since nothing here works without
				// a connection.
				finish();
			}
		});
		internetDialog.findViewById(R.id.dialog_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settings = new Intent(Settings.ACTION_SETTINGS);
				// NEW_TASK opens system settings outside this activity's task; the dialog is
				// dismissed so the user can retry on return.
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(settings);
				internetDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_load_more:
				onLoadMoreClicked();
				break;
		}
	}

	public void onLoadMoreClicked() {
		// The dialog is shown only while the activity is alive; otherwise the
		// VisitorLists.showTutorial flag decides between loading more and a no-user alert.
		if (!AppUtils.isNetworkAvailable(getApplicationContext()) && !destroyed) {
			internetDialog.show();
		} else {
			if (VisitorLists.showTutorial) {
				loadMoreProfiles();
			} else {
				AppUtils.showAlert(this, getString(R.string.no_user));
			}
		}

	}

	public void setupBilling() {
		// The public key comes from AppUtils and is handed to the billing client to check purchase
		// data.
		String base64EncodedPublicKey = AppUtils.rsaPublicKey;
		billingClient = new BillingClient(this, base64EncodedPublicKey);
		billingClient.enableDebugLogging(true);
		BillingClient.SetupListener mHelperSetupListener = new BillingClient.SetupListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// Setup finishes asynchronously; the inventory query starts only on success, so
				// purchaseState is synced from the store only after billingReady is true.
				if (!result.isSuccess()) {
					billingReady = false;
				} else {
					billingReady = true;
					billingClient.queryInventoryAsync(inventoryListener);
				}
			}
		};
		billingClient.startSetup(mHelperSetupListener);
	}

	/**
	 * For each product the store reports as owned, the matching purchaseState flag is set when it
	 * is not set already. This runs only when the purchase list is non-null and non-empty. It does
	 * not touch the unlocked flags of items in searches; those come from refreshProfileList or
	 * purchaseListener.
	 */
	BillingClient.InventoryListener inventoryListener = new BillingClient.InventoryListener() {
		@Override
		public void onInventoryLoaded(BillingResult billingResult, Inventory inventory) {
			if (billingResult.isFailure()) {

			} else {
				if (billingReady) {
					List<Purchase> purchaseHistory = inventory.getAllPurchases();
					if (purchaseHistory != null && purchaseHistory.size() > 0) {
						if (inventory.hasPurchase(String.valueOf(ProductId.ADMIRE_10))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.ADMIRE_10)));
							if (!purchaseState.isAdmire10()) {
								purchaseState.setAdmire10(true);
							}
						}
						if (inventory.hasPurchase(String.valueOf(ProductId.ADMIRE_25))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.ADMIRE_25)));
							if (!purchaseState.isAdmire25()) {
								purchaseState.setAdmire25(true);
							}
						}
						if (inventory.hasPurchase(String.valueOf(ProductId.ADMIRE_50))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.ADMIRE_50)));
							if (!purchaseState.isAdmire50()) {
								purchaseState.setAdmire50(true);
							}
						}
						if (inventory.hasPurchase(String.valueOf(ProductId.ADMIRE_100))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.ADMIRE_100)));
							if (!purchaseState.isAdmire100()) {
								purchaseState.setAdmire100(true);
							}
						}
						if (inventory.hasPurchase(String.valueOf(ProductId.ADMIRE_200))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.ADMIRE_200)));
							if (!purchaseState.isAdmire200()) {
								purchaseState.setAdmire200(true);
							}
						}
						if (inventory.hasPurchase(String.valueOf(ProductId.PROFILE_ADS))) {
							purchaseHistory.add(inventory.getPurchase(String.valueOf(ProductId.PROFILE_ADS)));
							if (!purchaseState.isPurchased()) {
								purchaseState.setPurchased(true);
							}
						}
					}
					// purchasesLoaded becomes true once the inventory reported at least one
					// purchase.
					if (purchaseHistory.size() > 0) {
						purchasesLoaded = true;
					}
				}
			}
		}
	};


	/**
	 * Example with 35 items: visibleCount goes from 10 to 20 to 30; at 30, 40 is not below 35, so
	 * it is set to 35; the next click finds 35 not below 35 and shows the no-more alert.
	 */
	public void loadMoreProfiles() {

		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showAlert(this, getString(R.string.no_connection));
		} else if (VisitorLists.showTutorial) {
			if (visibleCount < VisitorLists.searches.size()) {
				if (visibleCount + 10 < VisitorLists.searches.size()) {
					visibleCount += 10;
					profileAdapter.notifyDataSetChanged();
				} else {
					visibleCount = VisitorLists.searches.size();
					profileAdapter.notifyDataSetChanged();
				}
			} else {
				AppUtils.showAlert(this, getString(R.string.no_more_user_available));
			}
		} else {
			AppUtils.showAlert(this, getString(R.string.no_more_user_available));
		}
	}

	/**
	 * Rebuilds searches from VisitorLists.results in bands 0 to 19, 20 to 49, 50 to 99 and 100 to
	 * 199, each shuffled only within itself, so an item never leaves its band. setPosition records
	 * the slot each item lands in. Example: 60 results give bands 0 to 19, 20 to 49 and 50 to 59,
	 * which is 20 + 30 + 10 = 60 items at positions 0 to 59.
	 */
	public void refreshProfileList() {
		VisitorLists.searches.clear();
		// Math.min caps the first band at index 19 and shortens it when results is smaller.
		// Example: with 12 results it covers 0 to 11.
		firstIndices = AppUtils.shuffledRange(0, Math.min(19, VisitorLists.results.size() - 1));
		if (VisitorLists.results.size() > 20 && VisitorLists.results.size() <= 50) {
			midIndices = AppUtils.shuffledRange(20, VisitorLists.results.size() - 1);
		} else if (VisitorLists.results.size() > 50 && VisitorLists.results.size() <= 100) {
			midIndices = AppUtils.shuffledRange(20, 49);
			highIndices = AppUtils.shuffledRange(50, VisitorLists.results.size() - 1);
		} else if (VisitorLists.results.size() > 100 && VisitorLists.results.size() <= 200) {
			midIndices = AppUtils.shuffledRange(20, 49);
			highIndices = AppUtils.shuffledRange(50, 99);
			topIndices = AppUtils.shuffledRange(100, VisitorLists.results.size() - 1);
		}
		// Example: 12 results set firstLimit to 12, so the loop reads only the 12 shuffled indices
		// that exist.
		int firstLimit = 20;
		if (VisitorLists.results.size() < 20) {
			firstLimit = VisitorLists.results.size();
		}
		for (int i = 0; i < firstLimit; i++) {
			VisitorLists.results.get(firstIndices.get(i)).setPosition(i);
			VisitorLists.searches.add(VisitorLists.results.get(firstIndices.get(i)));
		}
		if (VisitorLists.results.size() > 20 && VisitorLists.results.size() <= 50) {
			if (midIndices != null)
				for (int i = 0; i < midIndices.size(); i++) {
					VisitorLists.results.get(midIndices.get(i)).setPosition(i + 20);
					VisitorLists.searches.add(VisitorLists.results.get(midIndices.get(i)));
				}
		}
		// Above 50 results, the middle band always spans 20 to 49, set by the branches above.
		if (VisitorLists.results.size() > 50) {
			if (midIndices != null)
				for (int i = 0; i < midIndices.size(); i++) {
					VisitorLists.results.get(midIndices.get(i)).setPosition(i + 20);
					VisitorLists.searches.add(VisitorLists.results.get(midIndices.get(i)));
				}
		}
		// The high band, and the top band inside it, are appended only for 51 to 200 results; the
		// top band is also skipped when highIndices is null.
		if (VisitorLists.results.size() > 50 && VisitorLists.results.size() <= 200) {
			if (highIndices != null) {
				for (int i = 0; i < highIndices.size(); i++) {
					VisitorLists.results.get(highIndices.get(i)).setPosition(i + 50);
					VisitorLists.searches.add(VisitorLists.results.get(highIndices.get(i)));
				}
				if (topIndices != null)
					for (int i = 0; i < topIndices.size(); i++) {
						VisitorLists.results.get(topIndices.get(i)).setPosition(i + 100);
						VisitorLists.searches.add(VisitorLists.results.get(topIndices.get(i)));
					}
			}
		}

		// Unlocking follows the largest owned tier first: 200 unlocks everything, 100 the first
		// 100, 50 the first 50 and 25 the first 25. The first ten follow isTime24, locked when it
		// is true and unlocked otherwise. Items past a tier's range keep whatever unlocked value
		// they already had.
		int size = VisitorLists.searches.size();
		for (int i = 0; i < size; i++) {
			if (purchaseState.isAdmire200()) {
				VisitorLists.searches.get(i).setUnlocked(true);
			} else if (purchaseState.isAdmire100() && i < 100) {
				VisitorLists.searches.get(i).setUnlocked(true);
			} else if (purchaseState.isAdmire50() && i < 50) {
				VisitorLists.searches.get(i).setUnlocked(true);
			} else if (purchaseState.isAdmire25() && i < 25) {
				VisitorLists.searches.get(i).setUnlocked(true);
			} else if (purchaseState.isAdmire10() && i < 10) {
				if (purchaseState.isTime24()) {
					VisitorLists.searches.get(i).setUnlocked(false);
				} else {
					VisitorLists.searches.get(i).setUnlocked(true);
				}
			} else {
				if (i < 10) {
					if (purchaseState.isTime24()) {
						VisitorLists.searches.get(i).setUnlocked(false);
					} else {
						VisitorLists.searches.get(i).setUnlocked(true);
					}
				}
			}
			// Positions 15 to 19 are overridden while the app has not been shared: unlocked only
			// when the 25 tier is owned. Once shared, the value from the tier pass stands.
			if (i > 14 && i < 20) {
				if (!purchaseState.isFacebookShared()) {
					if (purchaseState.isAdmire25()) {
						VisitorLists.searches.get(i).setUnlocked(true);
					} else {
						VisitorLists.searches.get(i).setUnlocked(false);
					}
				}
			}
			// Positions 10 to 14 get the same override, keyed on the rated flag instead of
			// sharing.
			if (i > 9 && i < 15) {
				if (!purchaseState.isRated()) {
					if (purchaseState.isAdmire25()) {
						VisitorLists.searches.get(i).setUnlocked(true);
					} else {
						VisitorLists.searches.get(i).setUnlocked(false);
					}
				}
			}
		}
	}

	/**
	 * itemPurchase says the product is already owned. The checks run in order: billing ready, not
	 * yet owned, client present. Each failure shows its own alert, and the SKU string is passed
	 * both as the product and as the last argument of launchPurchaseFlow.
	 */
	public void startPurchase(String purchaseItem, boolean itemPurchase) {
		if (billingReady) {
			if (!itemPurchase) {
				if (billingClient != null) {
					billingClient.launchPurchaseFlow(this, purchaseItem, REQ_CODE_BILLING,
							purchaseListener, purchaseItem);
				} else {
					AppUtils.showAlert(this, getResources().getString(R.string.purchase_error));
				}
			} else {
				AppUtils.showAlert(this, getResources().getString(R.string.purchase_done_already));
			}
		} else {
			AppUtils.showAlert(this, getResources().getString(R.string.purchase_can_not));
		}
	}

	boolean storePurchaseToken(Purchase purchase) {
		// Keeps the token of the latest purchase and returns true in every case.
		purchaseToken = purchase.getToken();
		return true;
	}

	private void showProfileDialog(int animResource, final AssistItem profile) {
		// A new dialog is built on every call. The caller chooses the window animation style, and
		// the background is made transparent so the layout's own shape shows.
		final Dialog profileDialog = new Dialog(this);
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		profileDialog.setContentView(R.layout.dialog_user_profile);
		profileDialog.getWindow().getAttributes().windowAnimations = animResource;

		PorterShapeImageView playerimage = (PorterShapeImageView) profileDialog.findViewById(R.id.imageview_player_new);
		TextView openUser = (TextView) profileDialog.findViewById(R.id.text);
		TextView text_header = (TextView) profileDialog.findViewById(R.id.text_header);
		String name = profile.getName();
		if (name.contains(" ") && name.length() > 0) {
			name = name.substring(0, name.indexOf(" "));
		}
		text_header.setText(profile.getName());

		openUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profile_intent = buildProfileIntent(AdmireActivity.this, profile.getProfileId());
				startActivity(profile_intent);
			}
		});
		// Picasso shows the lock drawable until the image loads, and keeps it if the load fails.
		Picasso.with(this).load(profile.getImageUrl())
				.placeholder(R.drawable.ic_lock_white)
				.into(playerimage);

		// Showing a dialog after the activity is destroyed would attach a window to a dead
		// activity, so it is skipped then.
		if (!destroyed) {
			profileDialog.show();
		}
	}

	public static Intent buildProfileIntent(Context context, String userId) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + userId));
		} catch (final Exception e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleprofile"));
		}
	}

	/**
	 * Which offers appear depends on the size of searches, and the labels are clamped to that
	 * size; tiers already owned are then hidden. Example: with 30 items the 27 to 50 branch shows
	 * the 10, 25 and 50 offers, and the 50 label reads 30. Sizes of exactly 11, 26, 51 or 101, at
	 * most 1, or above 200 match no branch and keep the layout's own visibility.
	 */
	public void showPurchaseDialog() {
		final Dialog purchaseDialog = new Dialog(this);
		purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		purchaseDialog.setContentView(R.layout.dialog_admire);
		LinearLayout remove_ads = (LinearLayout) purchaseDialog.findViewById(R.id.remove_ads);
		LinearLayout top_10 = (LinearLayout) purchaseDialog.findViewById(R.id.top_10);
		LinearLayout top_25 = (LinearLayout) purchaseDialog.findViewById(R.id.top_25);
		LinearLayout top_50 = (LinearLayout) purchaseDialog.findViewById(R.id.top_50);
		LinearLayout top_100 = (LinearLayout) purchaseDialog.findViewById(R.id.top_100);
		LinearLayout top_200 = (LinearLayout) purchaseDialog.findViewById(R.id.top_200);
		LinearLayout cancel = (LinearLayout) purchaseDialog.findViewById(R.id.cancel);
		TextView textview_top10 = (TextView) purchaseDialog.findViewById(R.id.mtextviewtop10);
		TextView textview_top25 = (TextView) purchaseDialog.findViewById(R.id.mtextviewtop25);
		TextView textview_top50 = (TextView) purchaseDialog.findViewById(R.id.mtextviewtop50);
		TextView textview_top100 = (TextView) purchaseDialog.findViewById(R.id.mtextviewtop100);
		TextView textview_top200 = (TextView) purchaseDialog.findViewById(R.id.mtextviewtop200);
		View view_admire_store = purchaseDialog.findViewById(R.id.view_admire_store);
		View view_top_10 = purchaseDialog.findViewById(R.id.view_top_10);
		View view_top_25 = purchaseDialog.findViewById(R.id.view_top_25);
		View view_top_50 = purchaseDialog.findViewById(R.id.view_top_50);
		View view_top_100 = purchaseDialog.findViewById(R.id.view_top_100);
		View view_top_200 = purchaseDialog.findViewById(R.id.view_top_200);
		View view_top_remove_ads = purchaseDialog.findViewById(R.id.view_top_remove_ads);

		// Default labels are set first, and formatCountLabel already clamps each to the list size;
		// the branches below overwrite one label again with the list size.
		textview_top10.setText(formatCountLabel(R.string.purchase_dialog_10_users_admire, 10));
		textview_top25.setText(formatCountLabel(R.string.purchase_dialog_25_users_admire, 25));
		textview_top50.setText(formatCountLabel(R.string.purchase_dialog_50_users_admire, 50));
		textview_top100.setText(formatCountLabel(R.string.purchase_dialog_100_users_admire, 100));
		textview_top200.setText(formatCountLabel(R.string.purchase_dialog_200_users_admire, 200));

		if (VisitorLists.searches.size() > 1 && VisitorLists.searches.size() < 11) {
			remove_ads.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			top_10.setVisibility(View.VISIBLE);
			top_25.setVisibility(View.GONE);
			top_50.setVisibility(View.GONE);
			top_100.setVisibility(View.GONE);
			top_200.setVisibility(View.GONE);
			textview_top10.setText(formatCountLabel(R.string.purchase_dialog_10_users_admire, VisitorLists.searches.size()));
			view_admire_store.setVisibility(View.VISIBLE);
			view_top_10.setVisibility(View.VISIBLE);
			view_top_25.setVisibility(View.GONE);
			view_top_50.setVisibility(View.GONE);
			view_top_100.setVisibility(View.GONE);
			view_top_200.setVisibility(View.GONE);
		}

		if (VisitorLists.searches.size() > 11 && VisitorLists.searches.size() < 26) {
			remove_ads.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			top_10.setVisibility(View.VISIBLE);
			top_25.setVisibility(View.VISIBLE);
			top_50.setVisibility(View.GONE);
			top_100.setVisibility(View.GONE);
			top_200.setVisibility(View.GONE);
			textview_top25.setText(formatCountLabel(R.string.purchase_dialog_25_users_admire, VisitorLists.searches.size()));
			view_admire_store.setVisibility(View.VISIBLE);
			view_top_10.setVisibility(View.VISIBLE);
			view_top_25.setVisibility(View.VISIBLE);
			view_top_50.setVisibility(View.GONE);
			view_top_100.setVisibility(View.GONE);
			view_top_200.setVisibility(View.GONE);

		}

		if (VisitorLists.searches.size() > 26 && VisitorLists.searches.size() < 51) {
			remove_ads.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			top_10.setVisibility(View.VISIBLE);
			top_25.setVisibility(View.VISIBLE);
			top_50.setVisibility(View.VISIBLE);
			top_100.setVisibility(View.GONE);
			top_200.setVisibility(View.GONE);
			textview_top50.setText(formatCountLabel(R.string.purchase_dialog_50_users_admire, VisitorLists.searches.size()));
			view_admire_store.setVisibility(View.VISIBLE);
			view_top_10.setVisibility(View.VISIBLE);
			view_top_25.setVisibility(View.VISIBLE);
			view_top_50.setVisibility(View.VISIBLE);
			view_top_100.setVisibility(View.GONE);
			view_top_200.setVisibility(View.GONE);

		}

		if (VisitorLists.searches.size() > 51 && VisitorLists.searches.size() < 101) {
			remove_ads.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			top_10.setVisibility(View.VISIBLE);
			top_25.setVisibility(View.VISIBLE);
			top_50.setVisibility(View.VISIBLE);
			top_100.setVisibility(View.VISIBLE);
			top_200.setVisibility(View.GONE);
			textview_top100.setText(formatCountLabel(R.string.purchase_dialog_100_users_admire, VisitorLists.searches.size()));
			view_admire_store.setVisibility(View.VISIBLE);
			view_top_10.setVisibility(View.VISIBLE);
			view_top_25.setVisibility(View.VISIBLE);
			view_top_50.setVisibility(View.VISIBLE);
			view_top_100.setVisibility(View.VISIBLE);
			view_top_200.setVisibility(View.GONE);
			view_top_remove_ads.setVisibility(View.GONE);

		}

		if (VisitorLists.searches.size() > 101 && VisitorLists.searches.size() < 201) {
			remove_ads.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			top_10.setVisibility(View.VISIBLE);
			top_25.setVisibility(View.VISIBLE);
			top_50.setVisibility(View.VISIBLE);
			top_100.setVisibility(View.VISIBLE);
			top_200.setVisibility(View.VISIBLE);
			textview_top200.setText(formatCountLabel(R.string.purchase_dialog_200_users_admire, VisitorLists.searches.size()));
			view_admire_store.setVisibility(View.VISIBLE);
			view_top_10.setVisibility(View.VISIBLE);
			view_top_25.setVisibility(View.VISIBLE);
			view_top_50.setVisibility(View.VISIBLE);
			view_top_100.setVisibility(View.VISIBLE);
			view_top_200.setVisibility(View.VISIBLE);
		}

		// Owned tiers are hidden after the size branches so that they win over the VISIBLE
		// settings above.
		if (purchaseState.isAdmire10()) {
			top_10.setVisibility(View.GONE);
		}
		if (purchaseState.isAdmire25()) {
			top_10.setVisibility(View.GONE);
			top_25.setVisibility(View.GONE);
		}
		if (purchaseState.isAdmire50()) {
			top_25.setVisibility(View.GONE);
			top_50.setVisibility(View.GONE);
		}
		if (purchaseState.isAdmire100()) {
			top_50.setVisibility(View.GONE);
			top_100.setVisibility(View.GONE);
		}
		if (purchaseState.isAdmire200()) {
			top_25.setVisibility(View.GONE);
			top_50.setVisibility(View.GONE);
			top_100.setVisibility(View.GONE);
			top_200.setVisibility(View.GONE);
		}
		if (purchaseState.isPurchased()) {
			remove_ads.setVisibility(View.GONE);
		}

		top_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each offer passes its owned flag, so startPurchase shows an already-bought alert
				// instead of starting a second purchase; the dialog closes in either case.
				startPurchase(String.valueOf(ProductId.ADMIRE_10), purchaseState.isAdmire10());
				purchaseDialog.dismiss();
			}
		});

		top_25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPurchase(String.valueOf(ProductId.ADMIRE_25), purchaseState.isAdmire25());
				purchaseDialog.dismiss();

			}
		});

		top_50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPurchase(String.valueOf(ProductId.ADMIRE_50), purchaseState.isAdmire50());
				purchaseDialog.dismiss();

			}
		});
		top_100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPurchase(String.valueOf(ProductId.ADMIRE_100), purchaseState.isAdmire100());
				purchaseDialog.dismiss();

			}
		});
		top_200.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPurchase(String.valueOf(ProductId.ADMIRE_200), purchaseState.isAdmire200());
				purchaseDialog.dismiss();

			}
		});
		remove_ads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPurchase(String.valueOf(ProductId.PROFILE_ADS), purchaseState.isPurchased());
				purchaseDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseDialog.dismiss();
			}
		});
		purchaseDialog.show();
	}

	/**
	 * On success the token is stored, then the SKU decides which flag is set. The matching first N
	 * items are unlocked on the UI thread only when the list is long enough. Example: the 25 tier
	 * bought with 20 items sets the flag, but the size check (more than 24) fails, so no item
	 * changes until refreshProfileList runs.
	 */
	BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (billingClient != null && !result.isFailure()) {
				if (!storePurchaseToken(purchase)) {
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.error_purchase));
				} else if (purchase.getSku().equals(ProductId.ADMIRE_10)) {
					purchaseState.setAdmire10(true);
					runOnUiThread(new Runnable() {
						public void run() {
							if (VisitorLists.searches.size() > 10) {
								for (int i = 0; i < 10; i++) {
									VisitorLists.searches.get(i).setUnlocked(true);
								}
								profileAdapter.notifyDataSetChanged();
							}
						}
					});
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				} else if (purchase.getSku().equals(ProductId.ADMIRE_25)) {

					purchaseState.setAdmire25(true);
					runOnUiThread(new Runnable() {
						public void run() {
							if (VisitorLists.searches.size() > 24) {
								for (int i = 0; i < 25; i++) {
									VisitorLists.searches.get(i).setUnlocked(true);
								}
								profileAdapter.notifyDataSetChanged();
							}
						}
					});
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				} else if (purchase.getSku().equals(ProductId.ADMIRE_50)) {
					purchaseState.setAdmire50(true);

					runOnUiThread(new Runnable() {
						public void run() {
							if (VisitorLists.searches.size() >= 50) {
								for (int i = 0; i < 50; i++) {
									VisitorLists.searches.get(i).setUnlocked(true);
								}
								profileAdapter.notifyDataSetChanged();
							}
						}
					});
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				} else if (purchase.getSku().equals(ProductId.ADMIRE_100)) {

					purchaseState.setAdmire100(true);

					runOnUiThread(new Runnable() {
						public void run() {
							if (VisitorLists.searches.size() >= 100) {
								for (int i = 0; i < 100; i++) {
									VisitorLists.searches.get(i).setUnlocked(true);
								}
								profileAdapter.notifyDataSetChanged();
							}
						}
					});
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				} else if (purchase.getSku().equals(ProductId.ADMIRE_200)) {

					purchaseState.setAdmire200(true);

					runOnUiThread(new Runnable() {
						public void run() {
							if (VisitorLists.searches.size() >= 200) {
								for (int i = 0; i < 200; i++) {
									VisitorLists.searches.get(i).setUnlocked(true);
								}
								profileAdapter.notifyDataSetChanged();
							}
						}
					});
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				} else if (purchase.getSku().equals(ProductId.PROFILE_ADS)) {
					// Ads bought off: the banner is hidden now, and AdTimer's isPurchased check
					// stops later interstitial loads and shows.
					purchaseState.setPurchased(true);
					adView.setVisibility(View.INVISIBLE);
					interstitialAd.setAdUnitId("");
					AppUtils.showAlert(AdmireActivity.this, getString(R.string.success_purchase));
				}
			}
		}
	};

	/**
	 * Publishing completes asynchronously, and only completion sets the shared flag. The adapter
	 * refresh redraws the cards, and the next tap on a share card then goes to the purchase gate.
	 */
	OnPublishListener shareCallback = new OnPublishListener() {
		@Override
		public void onComplete(String postId) {
			onShared(postId);
		}

		public void onShared(String postId) {
			purchaseState.setFacebookShared(true);
			profileAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Uses the smaller of profileCount and the list size in the label. Example: with 30 items,
	 * profileCount 50 gives 30 and profileCount 25 gives 25.
	 */
	public String formatCountLabel(int stringRes, int profileCount) {
		if (VisitorLists.searches.size() < profileCount) {
			return String.format(getResources().getString(stringRes), VisitorLists.searches.size());
		} else {
			return String.format(getResources().getString(stringRes), profileCount);
		}
	}

	// Reloads and shows an interstitial on every tick unless ads were removed.
	public class AdTimer extends CountDownTimer {
		/**
		 * Both values are in milliseconds; callers pass about 27.8 hours in total with a tick
		 * every 10 or 20 seconds.
		 */
		public AdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// A fresh ad is requested on each tick, and show is attempted right away but only
			// while inForeground is true.
			if (!purchaseState.isPurchased()) {
				interstitialAd.loadAd(adRequest);
				if (inForeground) {
					interstitialAd.show();
				}
			}
		}

		/**
		 * Nothing happens when the countdown runs out; ads stop until onResume builds a new timer.
		 */
		@Override
		public void onFinish() {
		}
	}
}
