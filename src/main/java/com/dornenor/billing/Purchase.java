/*
 * Holds one store purchase. The constructor keeps the raw JSON and signature and reads the product
 * id, developer payload and token out of the JSON. verify() later checks the signature against
 * that same raw text with the key given at construction.
 */
package com.dornenor.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** One purchase as the store reports it (its JSON and signature). */
public class Purchase {
    String sku;
    String developerPayload;
    String token;
    String originalJson;
    String signature;
    String base64PublicKey;

    Purchase(String jsonPurchaseInfo, String signature, String base64PublicKey) throws JSONException {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.base64PublicKey = base64PublicKey;
        // Throws JSONException on text that is not a JSON object; BillingClient turns that into an
        // ERROR result.
        JSONObject o = new JSONObject(originalJson);
        // optString yields an empty string, not null, when a key is absent.
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }

    /** Checks the signature over the original JSON with the app's public key (SHA1withRSA). */
    public boolean verify() {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(originalJson.getBytes("UTF-8"));
            // The signature arrives Base64-encoded, like the key, and is decoded before the check.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, whether a bad key, undecodable Base64 or an unsupported algorithm,
            // gives false instead of an exception.
            return false;
        }
    }
}
