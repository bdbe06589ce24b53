/*
 * Stand-in for the app store's in-app billing service: the real store can't be had here.
 * It answers UNPAID: billing is supported, no purchase is owned, and each purchase request is
 * recorded and ends cancelled by the user. Only tests may change that (own, payNextPurchase, reset).
 * One store per process: state is static.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    static final Map<String, ArrayList<String>> owned = new HashMap<String, ArrayList<String>>();
    static final List<String> requests = new ArrayList<String>();
    static boolean payNext = false;
    static int orders = 0;
    static KeyPair keys;

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** The owned purchases' JSON and their signatures. */
    public static synchronized Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<String>(ownedBy(packageName));
        ArrayList<String> signatures = new ArrayList<String>();
        for (String json : data) signatures.add(sign(json));
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return b;
    }

    /** The store's answer to a purchase request: user-cancelled unless a test paid for it. */
    public static synchronized Intent buy(String packageName, String sku, String developerPayload) {
        requests.add(sku);
        Intent answer = new Intent();
        if (!payNext) {
            answer.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            return answer;
        }
        payNext = false;
        String json = purchaseJson(packageName, sku, developerPayload);
        ownedBy(packageName).add(json);
        answer.putExtra(RESPONSE_CODE, RESULT_OK);
        answer.putExtra(INAPP_PURCHASE_DATA, json);
        answer.putExtra(INAPP_DATA_SIGNATURE, sign(json));
        return answer;
    }

    // ---- test-only calls ----

    /** Makes the store hold an owned purchase of sku for packageName. */
    public static synchronized void own(String packageName, String sku) {
        ownedBy(packageName).add(purchaseJson(packageName, sku, ""));
    }

    /** Makes the next purchase request answer paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Product ids asked for so far, in order. */
    public static synchronized List<String> requestedSkus() {
        return new ArrayList<String>(requests);
    }

    public static synchronized void reset() {
        owned.clear();
        requests.clear();
        payNext = false;
        orders = 0;
    }

    // ---- internals ----

    static ArrayList<String> ownedBy(String packageName) {
        if (!owned.containsKey(packageName)) owned.put(packageName, new ArrayList<String>());
        return owned.get(packageName);
    }

    static String purchaseJson(String packageName, String sku, String developerPayload) {
        try {
            return new JSONObject()
                    .put("orderId", "order." + (++orders))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static KeyPair keys() {
        try {
            if (keys == null) {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                keys = gen.generateKeyPair();
            }
            return keys;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String sign(String json) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(keys().getPrivate());
            sig.update(json.getBytes("UTF-8"));
            return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
