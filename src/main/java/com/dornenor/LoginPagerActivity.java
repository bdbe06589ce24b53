/*
 * Shows a three-page image carousel with a page indicator and a login image, and tapping the image
 * runs a Facebook login through the SimpleFacebook helper. onCreate builds the views, then
 * initFacebook configures the helper, then navigateIfLoggedIn checks the stored user id and may
 * leave straight away. A successful login stores the token and requests profile fields, and
 * profileListener saves the id, name and email in UserPrefs before opening SplashActivity.
 * onActivityResult forwards login results to the helper so that its callbacks can fire.
 */
package com.dornenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.util.AppUtils;
import com.dornenor.util.UserPrefs;
import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.entities.Profile;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class LoginPagerActivity extends Activity implements View.OnClickListener{
    UserPrefs userPrefs;
    /**
     * Requested at login; initFacebook passes this array into the SimpleFacebook configuration.
     */
    Permission[] permissions = new Permission[]{
            Permission.PUBLIC_PROFILE,
            Permission.EMAIL,
    };

    SimpleFacebook fbHelper;
    /**
     * getCount returns this array's length, so there are three pages, and createPage indexes
     * pageDescriptions with the same index, so that array needs at least as many entries.
     */
    public final static int[] pageImages = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3};
    public final String[] pageDescriptions = {"", "",""};

    ViewPager viewPager;
    CircleIndicator indicator;
    TextView titleText;
    ImageView loginImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_pager_design);
        SdkInitializer.initialize(getApplication(), "YOUR_APP_KEY");


        // These must be filled before the adapter is attached below, so that each page's text
        // comes from the string resources instead of the empty initial values.
        pageDescriptions[0] = getResources().getString(R.string.login_text_1);
        pageDescriptions[1] = getResources().getString(R.string.login_text_2);
        pageDescriptions[2] = getResources().getString(R.string.login_text_3);

        viewPager = (ViewPager) findViewById(R.id.activity_main_viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new ImagePagerAdapter());
        indicator.setViewPager(viewPager);

        titleText = (TextView) findViewById(R.id.textview_title);
        AppUtils.setMontserratRegularFont(titleText, LoginPagerActivity.this);



        // Created before initFacebook and navigateIfLoggedIn because navigateIfLoggedIn reads it
        // at once and both listeners write to it later.
        userPrefs = new UserPrefs(LoginPagerActivity.this);
        loginImageView = (ImageView) findViewById(R.id.imageview_login);
        loginImageView.setOnClickListener(this);
        // Configuration comes before the login check, and the check runs last because it may call
        // finish() on this activity.
        initFacebook();
        navigateIfLoggedIn();
    }

    public void navigateIfLoggedIn(){
        // A non-empty stored id is only written once a profile fetch completes, so it marks an
        // earlier full login; a null or "" id keeps the user on this screen.
        if(userPrefs.getUserId() != null && userPrefs.getUserId().length() > 0) {
            startActivity(new Intent(LoginPagerActivity.this, SplashActivity.class));
            finish();
        }
    }
    public void initFacebook(){
        // The static configuration must be set before getInstance on the next call, so the helper
        // uses this app id, namespace and permission list; WEB_ONLY sends the login through the
        // web dialog instead of the Facebook app.
        SimpleFacebook.setConfiguration(new SimpleFacebookConfiguration.Builder()
                .setAppId(getResources().getString(R.string.facebook_app_id))
                .setNamespace(getResources().getString(R.string.fb_name_space))
                .setPermissions(permissions)
                .setLoginBehavior(LoginBehavior.WEB_ONLY)
                .build());
        fbHelper = SimpleFacebook.getInstance(this);
    }
    public void startLogin(){
        // Without a network, only an alert is shown and no login is attempted.
        if(!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showAlert(LoginPagerActivity.this, getString(R.string.no_connection_msg));
        }else{
            // When AccessToken.getCurrentAccessToken() is non-null, HomeActivity opens at once. No new login
            // runs, the stored profile fields are not refreshed, and this activity stays open.
            if(AccessToken.getCurrentAccessToken() != null) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }else {
                fbHelper.login(fbLoginListener);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with a null Intent are not passed to the helper.
        if (data != null) {
            fbHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onClick(View v) {
        startLogin();
    }
    /**
     * onFail and onException are empty, so a failed login leaves the user on this screen with no
     * message.
     */
    OnLoginListener fbLoginListener = new OnLoginListener() {
        @Override
        public void onFail(String reason) {

        }

        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            // here we can start use the facebook API
            userPrefs.setFacebookToken(accessToken);
            // Six fields are requested, but profileListener stores only the id, name and email.
            Profile.Properties properties = new Profile.Properties.Builder()
                    .add("name")
                    .add("email")
                    .add("id")
                    .add("location")
                    .add("hometown")
                    .add("gender")
                    .build();
            // The request is asynchronous; its result arrives in profileListener.onComplete.
            fbHelper.getProfile(properties,profileListener);
        }

        @Override
        public void onException(Throwable throwable) {

        }
    };
    OnProfileListener profileListener = new OnProfileListener() {
        @Override
        public void onComplete(Profile profile) {
            // now we have the profile object
            userPrefs.setUserId(profile.getId());
            userPrefs.setUsername(profile.getName());
            userPrefs.setEmail(profile.getEmail());
            Intent intent = new Intent(LoginPagerActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Uses the View-based PagerAdapter callbacks, so instantiateItem adds each page to the
     * ViewPager itself and destroyItem removes it.
     */
    class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater inflater = null;
        View currentView = null;
        @Override
        public Object instantiateItem(View view, int index) {
            return createPage(view, index);
        }
        @Override
        public int getCount() {
            return pageImages.length;
        }

        public View createPage(View container, int index) {
            // A new view is inflated for each page the pager requests; currentView holds only the
            // most recently created one.
            inflater = LayoutInflater.from(LoginPagerActivity.this);
            currentView = inflater.inflate(R.layout.view_pager_image, null);

            ImageView imageView = (ImageView) currentView.findViewById(R.id.view_pager_imageview);
            TextView descView = (TextView) currentView.findViewById(R.id.text_desc);

            // The index is in the range 0 to getCount() - 1, so pageImages[index] and
            // pageDescriptions[index] describe the same page.
            imageView.setImageResource(pageImages[index]);
            descView.setText(pageDescriptions[index]);
            AppUtils.setMontserratBoldFont(descView,LoginPagerActivity.this);
            ((ViewPager) container).addView(currentView, 0);
            return currentView;
        }

        @Override
        public void destroyItem(View container, int index, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches each page to its key.
            return view == object;
        }
    }
}
