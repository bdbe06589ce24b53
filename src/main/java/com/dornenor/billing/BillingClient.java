/*
 * Wraps the store's billing service for one package. startSetup checks support and reports at
 * once. queryInventoryAsync turns the owned-purchase bundle into an Inventory and posts it to the
 * main thread. launchPurchaseFlow records the request code and listener, asks the store to buy,
 * and passes the store's answer straight into handleActivityResult. handleActivityResult is the
 * shared end of the purchase path: it matches the pending request code, clears the pending
 * listener, and reports either a failure code or a parsed Purchase. Only one purchase can be
 * pending at a time, because a new launch overwrites the stored code and listener.
 */
package com.dornenor.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/** Talks to the store's in-app billing service: setup, owned purchases, purchase flow. */
public class BillingClient {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    static final int ERROR = 6; // the store's generic error code

    String packageName;
    String base64PublicKey;
    boolean debugLog = false;
    /**
     * Request code of the purchase that awaits its answer; handleActivityResult ignores results
     * that carry any other code.
     */
    int pendingRequestCode;
    /**
     * Listener of that purchase; null means nothing is pending.
     */
    PurchaseFinishedListener pendingListener;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread called
     * queryInventoryAsync.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, String base64PublicKey) {
        packageName = context.getPackageName();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(SetupListener listener) {
        // Answered synchronously: the listener is called on the caller's thread before startSetup
        // returns, with the store's code passed through unchanged.
        int response = InAppBillingService.isBillingSupported(packageName);
        logDebug("Billing supported response: " + response);
        listener.onSetupFinished(new BillingResult(response,
                response == InAppBillingService.RESULT_OK ? "Setup successful." : "Billing not supported."));
    }

    /** Reads the owned purchases from the store; the listener is called on the main thread. */
    public void queryInventoryAsync(final InventoryListener listener) {
        // The store call and the parsing run on the calling thread; only the listener call below
        // is deferred. On a failed response the listener still gets this empty inventory.
        final Inventory inventory = new Inventory();
        Bundle owned = InAppBillingService.getPurchases(packageName);
        int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
        BillingResult result = new BillingResult(response, "Inventory refresh successful.");
        if (response != InAppBillingService.RESULT_OK) {
            result = new BillingResult(response, "Error refreshing inventory.");
        } else {
            ArrayList<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
            try {
                // The data and signature lists are paired by index: entry i of one belongs to
                // entry i of the other.
                for (int i = 0; i < data.size(); i++) {
                    // Inventory keys purchases by sku, so a second purchase of the same sku
                    // replaces the first.
                    inventory.addPurchase(new Purchase(data.get(i), signatures.get(i), base64PublicKey));
                }
            } catch (JSONException e) {
                // One malformed entry stops the loop; purchases added before it stay in the
                // inventory while the result reports ERROR.
                result = new BillingResult(ERROR, "Bad purchase data in inventory.");
            }
        }
        logDebug(result.getMessage());
        // result may be reassigned above, so the anonymous Runnable needs this final copy.
        final BillingResult finalResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryLoaded(finalResult, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        logDebug("Launching purchase flow for " + sku);
        // Stored before the store call, because handleActivityResult, called synchronously below,
        // checks against these fields.
        pendingRequestCode = requestCode;
        pendingListener = listener;
        // No store activity exists here: the store's answer is handed back as onActivityResult would.
        Intent answer = InAppBillingService.buy(packageName, sku, extraData);
        // An answer without a response code counts as ERROR and so maps to RESULT_CANCELED;
        // handleActivityResult reads the code again itself.
        int resultCode = answer.getIntExtra(InAppBillingService.RESPONSE_CODE, ERROR) == InAppBillingService.RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        handleActivityResult(requestCode, resultCode, answer);
    }

    /** Returns false when the result is not for the pending purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // On a mismatch the pending state is left untouched, so a later matching result can still
        // complete the purchase.
        if (pendingListener == null || requestCode != pendingRequestCode) return false;
        PurchaseFinishedListener listener = pendingListener;
        // Cleared before the listener runs, so each purchase is answered once, and a listener that
        // launches a new purchase keeps that new pending state.
        pendingListener = null;

        // A null intent and a missing extra both count as ERROR.
        int response = data == null ? ERROR : data.getIntExtra(InAppBillingService.RESPONSE_CODE, ERROR);
        if (resultCode != Activity.RESULT_OK || response != InAppBillingService.RESULT_OK) {
            // A canceled flow that still carries RESULT_OK becomes RESULT_USER_CANCELED, so this
            // failure branch never reports RESULT_OK.
            if (response == InAppBillingService.RESULT_OK) response = InAppBillingService.RESULT_USER_CANCELED;
            logDebug("Purchase not completed, response " + response);
            listener.onPurchaseFinished(new BillingResult(response, "Purchase not completed."), null);
            return true;
        }
        Purchase purchase;
        try {
            // A JSON error in the returned data is reported as ERROR with a null purchase.
            purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA),
                    data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE), base64PublicKey);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR, "Bad purchase data."), null);
            return true;
        }
        logDebug("Purchase successful: " + purchase.getSku());
        // This is the only path that passes a non-null purchase.
        listener.onPurchaseFinished(new BillingResult(response, "Success"), purchase);
        return true;
    }

    void logDebug(String msg) {
        // Logs under the tag BillingClient, and only after enableDebugLogging(true).
        if (debugLog) Log.d("BillingClient", msg);
    }
}
