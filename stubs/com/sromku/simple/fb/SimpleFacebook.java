// Stand-in for the Facebook sign-in library: signs in the account named by the stub.fb.* system properties and answers its profile.
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

    private static SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();
    private static final SimpleFacebook instance = new SimpleFacebook();
    private static int postCount;

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    /**
     * Unlike the library, which signs in through Facebook, this stub reads the token from
     * stub.fb.token and accepts every configured permission.
     */
    public void login(OnLoginListener onLoginListener) {
        String token = System.getProperty("stub.fb.token");
        if (token == null || token.length() == 0) {
            onLoginListener.onFail("no account named: set stub.fb.token");
            return;
        }
        AccessToken.setCurrentToken(token);
        onLoginListener.onLogin(token, new ArrayList<Permission>(Arrays.asList(configuration.permissions)),
                new ArrayList<Permission>());
    }

    public void getProfile(Profile.Properties properties, OnProfileListener onProfileListener) {
        onProfileListener.onComplete(new Profile(System.getProperty("stub.fb.id"),
                System.getProperty("stub.fb.name"), System.getProperty("stub.fb.email")));
    }

    public void logout(OnLogoutListener onLogoutListener) {
        AccessToken.setCurrentToken(null);
        onLogoutListener.onLogout();
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener onPublishListener) {
        postCount++;
        onPublishListener.onComplete(System.getProperty("stub.fb.id") + "_" + postCount);
    }

    /**
     * Empty here; the library forwards this result to the Facebook SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
