/*
 * Wraps the app's private SharedPreferences file for user and purchase data. Each setter opens a
 * fresh editor and writes one key with a synchronous commit, and most setters also copy the value
 * into a matching public field. The getters ignore those fields and read the stored value,
 * defaulting to false or an empty string. The constructor loads nothing into the fields, so they
 * reflect only the setters called on this instance.
 */
package com.dornenor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    /**
     * Key names are public statics so other code can reach the same entries; the three
     * people-purchase flags use string literals instead.
     */
    public static String prefsName = "UserDetail";
    public static String usernameKey = "username";
    public static String useremailKey = "useremail";
    public static String userpasswordKey = "userpassword";
    public static String useridKey = "userid";
    public static String commentKey = "comment";
    public static String ratingchangedKey = "ratingchanged";
    public static String facebooktokenKey = "facebooktoken";
    public static String adsKey = "ads";
    public static String purchase100Key = "purchase100";
    public static String purchase50Key = "purchase50";
    public static String likedKey = "liked";
    public static String groupsKey = "groups";
    /**
     * These mirror fields start empty or false and are never filled from storage by the shown
     * code.
     */
    public String username = "";
    public String email = "";
    public String rating = "";
    public String userId = "";
    public String facebookToken = "";
    public boolean ads = false;
    public boolean purchase100 = false;
    public boolean purchase50 = false;
    public boolean liked = false;
    public boolean purchasePeopleAll = false;
    public boolean purchasePeople = false;
    public String defaultComment = "";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public UserPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Reads storage directly; the setter below does not touch the purchasePeopleAll field, so that
     * field can disagree with this value.
     */
    public boolean isPurchasePeopleAll() {
        return prefs.getBoolean("PURCHASE_PEOPLE_ALL", false);
    }

    public void setPurchasePeopleAll(boolean value) {
        openEditor();
        editor.putBoolean("PURCHASE_PEOPLE_ALL", value).commit();
    }

    public boolean isPurchasePeople() {
        return prefs.getBoolean("PURCHASE_PEOPLE", false);
    }

    public void setPurchasePeople(boolean value) {
        openEditor();
        editor.putBoolean("PURCHASE_PEOPLE", value).commit();
    }

    /**
     * No field mirrors this flag, so storage is its only copy.
     */
    public boolean isPurchasePeople25() {
        return prefs.getBoolean("PURCHASE_PEOPLE_25", false);
    }

    public void setPurchasePeople25(boolean value) {
        openEditor();
        editor.putBoolean("PURCHASE_PEOPLE_25", value).commit();
    }

    public boolean isLiked() {
        return prefs.getBoolean(likedKey, false);
    }

    public void setLiked(boolean liked) {
        openEditor();
        editor.putBoolean(likedKey, liked).commit();
        // The field changes after commit even though commit's success result is ignored, so a
        // failed write still updates the field.
        this.liked = liked;
    }

    public boolean isPurchase100() {
        return prefs.getBoolean(purchase100Key, false);
    }

    public void setPurchase100(boolean purchase100) {
        openEditor();
        editor.putBoolean(purchase100Key, purchase100).commit();
        this.purchase100 = purchase100;
    }

    public boolean isPurchase50() {
        return prefs.getBoolean(purchase50Key, false);
    }

    public void setPurchase50(boolean purchase50) {
        openEditor();
        editor.putBoolean(purchase50Key, purchase50).commit();
        this.purchase50 = purchase50;
    }

    public boolean isAds() {
        return prefs.getBoolean(adsKey, false);
    }

    public void setAds(boolean ads) {
        openEditor();
        editor.putBoolean(adsKey, ads).commit();
        this.ads = ads;
    }

    public String getFacebookToken() {
        return prefs.getString(facebooktokenKey, "");
    }

    public void setFacebookToken(String facebookToken) {
        openEditor();
        editor.putString(facebooktokenKey, facebookToken).commit();
        this.facebookToken = facebookToken;
    }

    public String getUserId() {
        return prefs.getString(useridKey, "");
    }

    public void setUserId(String userId) {
        openEditor();
        editor.putString(useridKey, userId).commit();
        this.userId = userId;
    }

    public void setUsername(String username) {
        openEditor();
        editor.putString(usernameKey, username).commit();
        this.username = username;
    }

    public void setEmail(String email) {
        openEditor();
        editor.putString(useremailKey, email).commit();
        this.email = email;
    }

    /**
     * Each write must follow this call, since editor stays null until the first call.
     */
    public void openEditor() {
        editor = prefs.edit();
    }

    /**
     * Removes every key in the file, including the literal people-purchase keys, but leaves the
     * public fields holding their last values.
     */
    public void clearPreferences() {
        editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
