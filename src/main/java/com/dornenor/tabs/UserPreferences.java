/*
 * Wraps a private SharedPreferences file named by prefsName. Each getter reads the store directly
 * and defaults to false. Each setter first calls beginEdit to open a fresh editor, then writes one
 * boolean and commits it at once. The public fields are a separate copy: only setFacebookShared
 * and setRated update them, and no getter reads them.
 */
package com.dornenor.tabs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornenor.util.UserPrefs;

public class UserPreferences {
	/**
	 * Plain public values that callers may set; the store does not load into them or read from
	 * them.
	 */
	public String facebookId = "";
	public String facebookName = "";
	public String profileLink = "";
	public String pictureUrl = "";

	public boolean facebookShared = false;
	public boolean rated = false;
	public boolean unlocked = false;
	public boolean purchased = false;
	public long lastTime = 0;
	/**
	 * Shared by all setters; it is null until beginEdit runs, so each setter calls beginEdit
	 * before using it.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Static and not final, so a change made before construction switches which file later
	 * instances open.
	 */
	public static String prefsName = "UserDetailAdmire";
	Context context;
	SharedPreferences prefs;

	/**
	 * Key names inside the preferences file, public so other code can use the same keys.
	 */
	public  static String facebookShare = "facebookshare";
	public  static String rate = "rate";
	public  static String username = "username";
	public  static String userEmail = "useremail";
	public  static String userId = "userid";
	public  static String facebookToken = "facebooktoken";
	public static String purchaseAds = "purchaseads";
	public static String purchase = "purchase";
	public static String purchase50 = "purchase50";
	public static String purchase100 = "purchase100";
	public static String purchase200 = "purchase200";
	public static String purchase10 = "purchase10";
	public static String time24 = "time24";
	public static String admire = "admire";
    public static String stalkers = "stalkers";

	public static String time = "time";
    public static String stalkers10 = "stalkers_10";
    public static String stalkers25 = "stalkers_25";
    public static String stalkers50 = "stalkers_50";
    public static String stalkers100 = "stalkers_100";
    public static String stalkers200 = "stalkers_200";
    public static String admire10 = "admire_10";
    public static String admire25 = "admire_25";
    public static String admire50 = "admire_50";
    public static String admire100 = "admire_100";
    public static String admire200 = "admire_200";

	public UserPreferences(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public boolean isPurchased(){
		// The key name comes from UserPrefs, but the value is read from this class's own file.
		return prefs.getBoolean(UserPrefs.adsKey, false);
	}

	public void setPurchased(boolean button){
		beginEdit();
		// commit writes synchronously and returns whether it succeeded; the result is ignored
		// here.
		editor.putBoolean(UserPrefs.adsKey, button).commit();
	}


	public boolean isFacebookShared(){
		return prefs.getBoolean(facebookShare, false);
	}

	public void setFacebookShared(boolean shared){
		beginEdit();
		editor.putBoolean(facebookShare, shared).commit();
		// Keeps the public field in step with the stored value; setPurchased and the admire
		// setters have no such field update.
		this.facebookShared = shared;
	}

	public boolean isRated(){
		return prefs.getBoolean(rate, false);
	}

	public void setRated(boolean rated){
        beginEdit();
        editor.putBoolean(rate, rated).commit();
		this.rated = rated;
	}

	/**
	 * Each call creates a new editor, discarding any earlier editor's uncommitted changes.
	 */
	public void beginEdit(){
		editor = prefs.edit();
	}

	/**
	 * Only read here, so the value must be written elsewhere under the same key.
	 */
	public boolean isTime24(){
		return prefs.getBoolean(time24, false);
	}

	//Admire limits
	public boolean isAdmire10(){
		return prefs.getBoolean(admire10, false);
	}
	/**
	 * Same write pattern as the other setters: new editor, one boolean, immediate commit.
	 */
	public void setAdmire10(boolean limitReached){
        beginEdit();
        editor.putBoolean(admire10, limitReached).commit();
	}

	public boolean isAdmire25(){
		return prefs.getBoolean(admire25, false);
	}
	public void setAdmire25(boolean limitReached){
        beginEdit();
        editor.putBoolean(admire25, limitReached).commit();
	}

	public boolean isAdmire50(){
		return prefs.getBoolean(admire50, false);
	}
	public void setAdmire50(boolean limitReached){
        beginEdit();
        editor.putBoolean(admire50, limitReached).commit();
	}

	public boolean isAdmire100(){
		return prefs.getBoolean(admire100, false);
	}
	public void setAdmire100(boolean limitReached){
        beginEdit();
        editor.putBoolean(admire100, limitReached).commit();
	}

	public boolean isAdmire200(){
		return prefs.getBoolean(admire200, false);
	}
	public void setAdmire200(boolean limitReached){
        beginEdit();
        editor.putBoolean(admire200, limitReached).commit();
	}
}
