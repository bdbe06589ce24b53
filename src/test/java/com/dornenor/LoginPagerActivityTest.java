/*
 * Robolectric tests of LoginPagerActivity: its three-page onboarding, the skip to the splash when
 * a user id is already stored, and what a tap on the login image does with an account, with a
 * current access token and without network. Each test starts from a fixture reset. start() builds
 * the activity through setup(), clickLogin() adds the tap, and assertStarted() checks which
 * activity was launched.
 */
package com.dornenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.dornenor.util.UserPrefs;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPagerActivityTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    static LoginPagerActivity start() {
        return Robolectric.buildActivity(LoginPagerActivity.class).setup().get();
    }

    static LoginPagerActivity clickLogin() {
        LoginPagerActivity activity = start();
        activity.findViewById(R.id.imageview_login).performClick();
        return activity;
    }

    static void assertStarted(LoginPagerActivity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch in order.
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingShowsThreePagesWithIndicatorAndTitleFont() {
        LoginPagerActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.activity_main_viewPager);
        ViewGroup indicator = activity.findViewById(R.id.indicator);
        int[] texts = {R.string.login_text_1, R.string.login_text_2, R.string.login_text_3};
        int[] images = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        for (int page = 0; page < 3; page++) {
            // Jumps without smooth scrolling; a second of looper time then lets the page settle
            // and the indicator update.
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            View shown = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The shown page is the child whose left edge equals the pager's scroll offset;
                // with page width W, page 2 sits at left 2W when scrollX is 2W.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown = pager.getChildAt(i);
                }
            }
            assertEquals(activity.getString(texts[page]), ((TextView) shown.findViewById(R.id.text_desc)).getText());
            ImageView image = shown.findViewById(R.id.view_pager_imageview);
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
            for (int dot = 0; dot < 3; dot++) {
                // The current page's dot is opaque and the others are at half alpha, compared
                // within 0.01.
                assertEquals(dot == page ? 1f : 0.5f, indicator.getChildAt(dot).getAlpha(), 0.01f);
            }
        }
        TextView title = activity.findViewById(R.id.textview_title);
        assertEquals("Montserrat_Regular.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        // Browsing the onboarding starts nothing and leaves the activity running.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedUserIdGoesStraightToSplash() {
        // A stored user id alone sends the activity straight to the splash and finishes it.
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId("42");
        LoginPagerActivity activity = start();
        assertStarted(activity, SplashActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInStoresTheAccountThenOpensSplash() {
        Fixtures.nameAccount();
        LoginPagerActivity activity = clickLogin();
        SharedPreferences prefs = activity.getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
        // Sign-in writes the token, user id, name and email into the "UserDetail" preferences
        // before the splash opens.
        assertEquals(Fixtures.TOKEN, prefs.getString("facebooktoken", null));
        assertEquals("42", prefs.getString("userid", null));
        assertEquals("Ann Lee", prefs.getString("username", null));
        assertEquals("ann@mail.example", prefs.getString("useremail", null));
        assertStarted(activity, SplashActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInWithoutAccountWithTokenOrWithoutNetwork() {
        // Read from the application, so the same file is checked across the three activities built
        // below.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
        // no account named: the pager stays, nothing stored
        LoginPagerActivity activity = clickLogin();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());

        // a current access token: straight to Home without a new sign-in
        Fixtures.nameAccount();
        // With a token already current, the tap opens Home and nothing is written to the
        // preferences.
        AccessToken.setCurrentToken(Fixtures.TOKEN);
        activity = clickLogin();
        assertStarted(activity, HomeActivity.class);
        assertTrue(prefs.getAll().isEmpty());

        // no network: only the alert
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are removed while the account and token are still set; the tap shows only
        // the no-connection alert, launches nothing and stores nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        activity = clickLogin();
        assertEquals(activity.getString(R.string.no_connection_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }
}
