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

import com.c.a.v;
import com.dornenor.util.AppUtils;
import com.dornenor.util.UserPrefs;
import com.sromku.simple.fb.b.c;
import com.sromku.simple.fb.b.e;
import com.sromku.simple.fb.c_2;
import com.sromku.simple.fb.entities.Profile;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Onboarding pager with a login button. When a user id is already stored, it goes straight to
 * SplashActivity and finishes.
 */
public class LoginPagerActivity extends Activity implements View.OnClickListener{
    UserPrefs userPrefs;
    com.sromku.simple.fb.a_2[] permissions = new com.sromku.simple.fb.a_2[]{
            com.sromku.simple.fb.a_2.PUBLIC_PROFILE,
            com.sromku.simple.fb.a_2.EMAIL,
    };

    c_2 fbHelper;
    public final static int[] pageImages = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3};
    /**
     * Filled from string resources in onCreate. It must have as many entries as pageImages,
     * because getCount uses pageImages.length and createPage indexes both arrays.
     */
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
        v.a(getApplication(), "YOUR_APP_KEY");


        // Runs before the adapter is set, because pages read these strings when they are created.
        pageDescriptions[0] = getResources().getString(R.string.login_text_1);
        pageDescriptions[1] = getResources().getString(R.string.login_text_2);
        pageDescriptions[2] = getResources().getString(R.string.login_text_3);

        viewPager = (ViewPager) findViewById(R.id.activity_main_viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new ImagePagerAdapter());
        indicator.setViewPager(viewPager);

        titleText = (TextView) findViewById(R.id.textview_title);
        AppUtils.setMontserratRegularFont(titleText, LoginPagerActivity.this);



        userPrefs = new UserPrefs(LoginPagerActivity.this);
        loginImageView = (ImageView) findViewById(R.id.imageview_login);
        loginImageView.setOnClickListener(this);
        initFacebook();
        // Runs last, after fbHelper and the click listener are set up. If this finishes the
        // activity, that setup is simply unused.
        navigateIfLoggedIn();
    }

    public void navigateIfLoggedIn(){
        // A null or empty id counts as logged out, so the pager stays on screen.
        if(userPrefs.getUserId() != null && userPrefs.getUserId().length() > 0) {
            startActivity(new Intent(LoginPagerActivity.this, SplashActivity.class));
            finish();
        }
    }
    public void initFacebook(){
        c_2.a(new com.sromku.simple.fb.d.a()
                .a(getResources().getString(R.string.facebook_app_id))
                .b(getResources().getString(R.string.fb_name_space))
                .a(permissions)
                .a(com.facebook.c.e.WEB_ONLY)
                .a());
        fbHelper = c_2.a(this);
    }
    public void startLogin(){
        if(!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showAlert(LoginPagerActivity.this, getString(R.string.no_connection_msg));
        }else{
            // When com.facebook.a_2.a() is non-null, HomeActivity opens at once. No new login
            // runs, the stored profile fields are not refreshed, and this activity stays open.
            if(com.facebook.a_2.a() != null) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }else {
                fbHelper.a(fbLoginListener);
            }
        }
    }
    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Results that carry no data intent are not forwarded to fbHelper.
        if (intent != null) {
            fbHelper.a(i, i1, intent);
        }
    }
    @Override
    public void onClick(View v) {
        startLogin();
    }
    c fbLoginListener = new c() {
        @Override
        public void a(String token) {

        }

        @Override
        public void a(String accessToken, List<com.sromku.simple.fb.a_2> list, List<com.sromku.simple.fb.a_2> list2) {
            // here we can start use the facebook API
            userPrefs.setFacebookToken(accessToken);
            // Six fields are requested, but profileListener stores only id, name and email.
            Profile.Properties properties = new Profile.Properties.Builder()
                    .add("name")
                    .add("email")
                    .add("id")
                    .add("location")
                    .add("hometown")
                    .add("gender")
                    .build();
            fbHelper.a(properties,profileListener);
        }

        @Override
        public void a(Throwable throwable) {

        }
    };
    e profileListener = new e() {
        @Override
        public void a(Profile profile) {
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
     * One page per entry in pageImages, so three pages.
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
            inflater = LayoutInflater.from(LoginPagerActivity.this);
            // The page is inflated without a parent and attached to the pager below.
            currentView = inflater.inflate(R.layout.view_pager_image, null);

            ImageView imageView = (ImageView) currentView.findViewById(R.id.view_pager_imageview);
            TextView descView = (TextView) currentView.findViewById(R.id.text_desc);

            imageView.setImageResource(pageImages[index]);
            descView.setText(pageDescriptions[index]);
            AppUtils.setMontserratBoldFont(descView,LoginPagerActivity.this);
            ((ViewPager) container).addView(currentView, 0);
            return currentView;
        }

        @Override
        public void destroyItem(View container, int index, Object arg2) {
            ((ViewPager) container).removeView((View) arg2);
        }
        @Override
        public boolean isViewFromObject(View container, Object arg1) {
            return container == arg1;
        }
    }
}
