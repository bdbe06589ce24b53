/*
 * Robolectric tests of how HomeActivity's eight pager pages unlock their visitor lists through
 * like, rate and in-app purchase. Each test gets a fixture reset and a fresh data server, which
 * tearDown stops. start() saves a token, builds the activity and blocks until the tabs and the top
 * list have loaded, so it must run before any page lookup. page() selects a position and fetches
 * that page's fragment view. shown() turns a list into visitor names, or returns null while the
 * list stays hidden, which is how locked pages are asserted.
 */
package com.dornenor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import co.who.visited.my_facebook.profile.R;

import com.android.vending.billing.InAppBillingService;
import com.dornenor.stubs.FacebookDataServer;
import com.dornenor.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.assist.com.appassist.model.AssistItem;

import static com.dornenor.billing.ItemKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeUnlockTest {
    Application app = RuntimeEnvironment.getApplication();
    FacebookDataServer server;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // A new data server is started for each test; tearDown stops it even when the test fails,
        // so the next test can start its own.
        server = Fixtures.dataServer(40, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void start() throws Exception {
        // The token is saved before the build, since setup() drives create, start and resume in
        // one go.
        new UserPrefs(app).setFacebookToken(Fixtures.TOKEN);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.pager_title_strip);
        // Eight tabs means positions 0 to 7, the range page() is called with below.
        Fixtures.await(() -> tabs.getTabCount() == 8);
        ListView top = home.findViewById(R.id.player_list);
        // start() returns only once five rows are in, so every test begins after the initial load.
        Fixtures.await(() -> top.getAdapter().getCount() == 5); // the 800 ms timer's reload
    }

    /** Selects a page as a tab tap does and returns its view. */
    View page(int position) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(position);
        // Runs the pager's pending fragment work; without it the fragment for a newly selected
        // position may not exist yet, and findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so the
        // tag finds the page without going through the adapter.
        return home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** Names in a shown list; null when the list is hidden. */
    static List<String> shown(View page, int id) {
        ListView list = page.findViewById(id);
        // A hidden list yields null rather than an empty list, so locked pages and empty pages
        // stay distinct in assertions.
        if (list.getVisibility() != View.VISIBLE) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be an AssistItem; its name is what the assertions compare.
            names.add(((AssistItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static List<String> visitors(int... numbers) {
        List<String> names = new ArrayList<>();
        // Keeps argument order: visitors(15, 14) gives ["Visitor 15", "Visitor 14"].
        for (int n : numbers) names.add("Visitor " + n);
        return names;
    }

    @Test
    public void likeSendsTheLikeAndShowsVisitors26To30() throws Exception {
        start();
        View like = page(1);
        WebView web = like.findViewById(R.id.webview_like);
        // Before any tap, the web view has loaded the like page and the second list is hidden.
        assertEquals(app.getString(R.string.facebook_like), shadowOf(web).getLastLoadedUrl());
        assertNull(shown(like, R.id.player_list2));

        like.findViewById(R.id.button_like).performClick();

        // The like button submits the page's form by loading a javascript: URL into the same web
        // view.
        assertEquals("javascript:(function(){document.getElementById('u_0_0').submit();})()",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(new UserPrefs(app).isLiked());
        assertEquals(visitors(15, 14, 13, 12, 11), shown(like, R.id.player_list2));
        // Page 4 is selected first, so page 1's view is fetched again instead of reusing the view
        // clicked above.
        page(4);
        assertEquals(visitors(15, 14, 13, 12, 11), shown(page(1), R.id.player_list2)); // stays open

        home.onBackPressed(); // "later" closes Home and drops the loaded visitors
        // The latest dialog is the one the back press opened; its later option ends Home, and the
        // second start() builds a new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_later).performClick();
        start();
        assertEquals(visitors(15, 14, 13, 12, 11), shown(page(1), R.id.player_list2)); // liked user comes back
    }

    @Test
    public void rateOpensTheStoreAndShowsVisitors21To25() throws Exception {
        start();
        View rate = page(2);
        assertNull(shown(rate, R.id.player_list4));

        rate.findViewById(R.id.button_rate).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened by a VIEW intent whose data is the market URL with this package name
        // appended.
        assertEquals(app.getString(R.string.market_url) + app.getPackageName(), store.getDataString());
        // The rated flag sits in the "MyPrefs" file under "isRated", and is read here without
        // going through UserPrefs.
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getBoolean("isRated", false));
        assertEquals(visitors(20, 19, 18, 17, 16), shown(rate, R.id.player_list4));
        page(5);
        assertEquals(visitors(20, 19, 18, 17, 16), shown(page(2), R.id.player_list4));
    }

    @Test
    public void eachBuyButtonAsksForItsProductAndUnpaidStaysLocked() throws Exception {
        start();
        // Each row is {page, buy button, list to check}. Pages 4 and 5 share button_buy6, pages 6
        // and 7 share button_buy100, and 0 marks page 5 as having no list to check.
        int[][] pages = {{3, R.id.button_buy5, R.id.player_list5}, {4, R.id.button_buy6, R.id.player_list6},
                {5, R.id.button_buy6, 0}, {6, R.id.button_buy100, R.id.player_list100},
                {7, R.id.button_buy100, R.id.player_list100}};
        for (int[] p : pages) {
            View page = page(p[0]);
            page.findViewById(p[1]).performClick();
            if (p[2] != 0) assertNull(shown(page, p[2]));
        }
        // Requests follow loop order: page 3 asks for ITEM_00, page 4 for ITEM_11, page 5 for
        // ITEM_12, page 6 for ITEM_14 and page 7 for ITEM_13.
        assertEquals(Arrays.asList(SKU_ITEM_00, SKU_ITEM_11, SKU_ITEM_12, SKU_ITEM_14, SKU_ITEM_13),
                InAppBillingService.requestedSkus());
        // With nothing paid, no alert appears and the ads flag stays false.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new UserPrefs(app).isAds());
    }

    @Test
    public void paidPurchasesOf50And100UnlockTheirOwnPage() throws Exception {
        start();
        for (int p : new int[]{6, 7}) {
            View page = page(p);
            // Arming payment before the click makes this page's purchase go through, so each page
            // in turn unlocks its own list and shows the success alert.
            InAppBillingService.payNextPurchase();
            page.findViewById(R.id.button_buy100).performClick();
            assertEquals(40, shown(page, R.id.player_list100).size());
            assertEquals(app.getString(R.string.success_purchase),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        UserPrefs prefs = new UserPrefs(app);
        assertTrue(prefs.isPurchase50() && prefs.isPurchase100());
    }

    @Test
    public void ownedPurchasesUnlockTheirPagesWhenSelected() throws Exception {
        String pkg = app.getPackageName();
        // Owned items are registered before start(), so they are already in place when Home
        // launches.
        InAppBillingService.own(pkg, SKU_ITEM_00);
        InAppBillingService.own(pkg, SKU_ITEM_14);
        start();

        // ITEM_00 belongs to page 3 and ITEM_14 to page 6, so those two open, while pages 4 and 7,
        // whose items are not owned, stay locked.
        assertEquals(visitors(30, 29, 28, 27, 26, 25, 24, 23, 22, 21), shown(page(3), R.id.player_list5));
        assertNull(shown(page(4), R.id.player_list6));
        assertEquals(40, shown(page(6), R.id.player_list100).size());
        assertNull(shown(page(7), R.id.player_list100));
    }
}
