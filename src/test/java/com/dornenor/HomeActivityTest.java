/*
 * Robolectric tests that drive HomeActivity against a local data server. Each test stores a token,
 * builds the activity, and waits on real threads with Fixtures.await. It then checks views,
 * dialogs, started intents, stored preferences and logged calls. setUp resets shared static state
 * before each test, and tearDown stops the server the test last started. Loading runs on
 * background threads, so tests poll the main looper until a view changes instead of asserting
 * right after setup.
 */
package com.dornenor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.android.vending.billing.InAppBillingService;
import com.dornenor.billing.ItemKeys;
import com.dornenor.stubs.FacebookDataServer;
import com.dornenor.tabs.MyTabActivity;
import com.dornenor.util.CustomViewPager;
import com.dornenor.util.UserPrefs;
import com.facebook.AccessToken;
import com.natasa.progressviews.CircleProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest server that home() started; tearDown stops only that one, so a test that
     * starts a second must stop the first itself.
     */
    private FacebookDataServer server;

    @Before
    public void setUp() {
        // Static state outlives a test in the sandbox, so it is cleared first.
        Fixtures.reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Home with the token stored; the loading starts once it is visible, so create() alone shows its start. */
    private ActivityController<HomeActivity> home(int visitors, String token) throws Exception {
        // No strangers are served: only the visitor list is read on this screen.
        server = Fixtures.dataServer(visitors, 0);
        new UserPrefs(app).setFacebookToken(token);
        // Returns an unstarted controller, so each test chooses how far along the lifecycle to go.
        return Robolectric.buildActivity(HomeActivity.class);
    }

    private HomeActivity start(int visitors, String token) throws Exception {
        // setup() runs create, start, postCreate, resume and visible in one step.
        return home(visitors, token).setup().get();
    }

    /** Awaits the end of the loading, then the 31-35 list that ThirtyFiveFragment refills 800 ms later. */
    private HomeActivity loaded(HomeActivity a) throws InterruptedException {
        Fixtures.await(() -> a.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        ListView list = a.topFragment.getView().findViewById(R.id.player_list);
        // The refill installs a new adapter, so waiting for a different adapter object marks that
        // the refill has landed.
        Adapter first = list.getAdapter();
        Fixtures.await(() -> list.getAdapter() != first);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void loadShowsRisingProgressThenTabsThatTurnPagesAndTitle() throws Exception {
        // Stopping at create() leaves the loading unstarted, so the state before any server answer
        // can be checked.
        ActivityController<HomeActivity> home = home(40, Fixtures.TOKEN).create();
        HomeActivity a = home.get();
        TextView percent = a.findViewById(R.id.text_loading_percentage);
        CircleProgressBar circle = a.findViewById(R.id.circle_progress);
        CustomViewPager pager = a.findViewById(R.id.pager);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals("10%", percent.getText().toString());
        assertFalse(a.getSupportActionBar().isShowing());
        // Neither intercepting nor handling the down event means the pager cannot be swiped while
        // loading.
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(down));
        List<Integer> seen = new ArrayList<>();
        // Each change of the percentage text must match the circle's progress at that moment; the
        // values are collected to check their order after loading.
        percent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // The circle keeps progress in a private float field, read by reflection and
                // truncated to int.
                assertEquals((int) ReflectionHelpers.<Float>getField(circle, "progress").floatValue() + "%", s.toString());
                seen.add((int) ReflectionHelpers.<Float>getField(circle, "progress").floatValue());
            }
        });

        loaded(home.start().postCreate(null).resume().visible().get());
        // At least three updates, starting at 10 or more and ending at 100, with no step going
        // down (checked next).
        assertTrue(seen.size() > 2 && seen.get(0) >= 10 && seen.get(seen.size() - 1) == 100);
        for (int i = 1; i < seen.size(); i++) assertTrue(seen.get(i) >= seen.get(i - 1));
        assertTrue(a.getSupportActionBar().isShowing());
        assertTrue(pager.onTouchEvent(down));

        TabLayout tabs = a.findViewById(R.id.pager_title_strip);
        assertEquals(8, tabs.getTabCount());
        View bar = a.getSupportActionBar().getCustomView();
        String[] titles = {"31-35", "26-30", "21-25", "11-20", "01-10", "Remove Ads", "01-50", "01-100"};
        // Tab 0 is selected at start, so it is clicked last, after another tab, to check that
        // clicking it moves the pager back.
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], text(tab, R.id.action_bar_title));
            ((View) tab.getParent()).performClick();
            assertEquals(i, pager.getCurrentItem());
            // Page 5 shows Remove Ads alone; every other page title is prefixed, for example
            // Visitors 11-20.
            assertEquals(i == 5 ? titles[i] : "Visitors " + titles[i], text(bar, R.id.action_bar_title));
        }
    }

    @Test
    public void thirtyFivePageListsVisitorsRanked31To35() throws Exception {
        // With 40 visitors, Visitor i having i visits, the sort puts Visitor 40 first, so ranks 31
        // to 35 are Visitor 10 down to Visitor 6.
        HomeActivity a = loaded(start(40, Fixtures.TOKEN));
        ListView list = a.topFragment.getView().findViewById(R.id.player_list);
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Visitor " + (10 - i), text(row, R.id.textview_player_name));
            assertNotNull(row.findViewById(R.id.imageview_player_new));
        }
    }

    @Test
    public void logoutDialogCancelsOrLogsOutAndNextAccountWithNoVisitorsShowsNoUserLayout() throws Exception {
        // A current SDK token is set so that logout can be seen clearing it.
        AccessToken.setCurrentToken(Fixtures.TOKEN);
        HomeActivity a = loaded(start(40, Fixtures.TOKEN));
        a.findViewById(R.id.textview_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes only the dialog: the activity stays open and the token is kept.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing() || a.isFinishing());
        assertEquals(Fixtures.TOKEN, new UserPrefs(app).getFacebookToken());

        // The action bar's logout icon opens the dialog again, and this time it is confirmed.
        a.getSupportActionBar().getCustomView().findViewById(R.id.imageview_logout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_logout).performClick();
        assertEquals("", new UserPrefs(app).getFacebookToken());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginPagerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        server.stop(); // the next account signed in has no visitors: nothing of the first one shows
        // The same TOKEN now maps to an empty visitor list, so any row carried over from the first
        // account would break the count of 0.
        HomeActivity next = loaded(start(0, Fixtures.TOKEN));
        assertEquals(View.VISIBLE, next.findViewById(R.id.linear_nouser).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.layout_progress).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.fab).getVisibility());
        assertEquals(0, ((ListView) next.topFragment.getView().findViewById(R.id.player_list)).getAdapter().getCount());
    }

    @Test
    public void refusedTokenShowsLoginDialogAfter30sWhoseOkLogsOut() throws Exception {
        AccessToken.setCurrentToken(Fixtures.TOKEN);
        // Taken before start, so the timer's due time can be bounded on both sides.
        long before = System.currentTimeMillis();
        HomeActivity a = start(40, "unknown-token");
        // Waits until HomeActivity has set loginTimer, which happens only after the refused load
        // is noticed.
        Fixtures.await(() -> a.loginTimer != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long due = runTimerTaskNow(a.loginTimer);
        // For example, a start at time T schedules the task for T+30000, which lies between
        // before+30000 and now+30000.
        assertTrue(due >= before + 30000 && due <= System.currentTimeMillis() + 30000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.login_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", new UserPrefs(app).getFacebookToken());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginPagerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * The login reminder is a real java.util.Timer set 30 s ahead, which no shadow covers and whose
     * queue java.base keeps closed: read its head task with Unsafe, cancel the timer and run the
     * task now. Returns the time it was due at.
     */
    private static long runTimerTaskNow(Timer timer) throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        // theUnsafe is the static singleton field of sun.misc.Unsafe; reading it needs
        // setAccessible.
        Unsafe unsafe = (Unsafe) field.get(null);
        // Timer keeps its task queue in the private field queue, read here by field offset.
        Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
        TimerTask task = ((TimerTask[]) unsafe.getObject(queue,
                unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue"))))[1];
        // nextExecutionTime is the due time in milliseconds since the epoch, fixed when the task
        // was scheduled.
        long due = unsafe.getLong(task, unsafe.objectFieldOffset(TimerTask.class.getDeclaredField("nextExecutionTime")));
        // Cancelled first, so the real timer cannot fire the task a second time later.
        timer.cancel();
        // Runs the task synchronously on the test thread.
        task.run();
        return due;
    }

    @Test
    public void backShowsRateDialogWhoseButtonsOpenStoreOrMailOrClose() throws Exception {
        HomeActivity a = loaded(start(40, Fixtures.TOKEN));
        // Opens the rate dialog; love it starts a VIEW intent for this package's store page.
        back(a).findViewById(R.id.btn_loveit).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(a.getString(R.string.market_url) + a.getPackageName(), store.getDataString());

        back(a).findViewById(R.id.btn_needswork).performClick();
        assertNull(shadowOf(a).getNextStartedActivity()); // no mail app
        ComponentName mail = new ComponentName("mail.example", "mail.example.Compose");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // Registers an activity that handles SENDTO with mailto, so the feedback intent now
        // resolves and is started.
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
        back(a).findViewById(R.id.btn_needswork).performClick();
        Intent feedback = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        Dialog rate = back(a);
        // The rate dialog holds back the exit; its later button both closes it and finishes the
        // activity.
        assertFalse(a.isFinishing());
        rate.findViewById(R.id.text_later).performClick();
        assertFalse(rate.isShowing());
        assertTrue(a.isFinishing());
    }

    private static Dialog back(HomeActivity a) {
        // A full press, down then up, as a real back key sends it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.btn_loveit));
        return rate;
    }

    @Test
    public void roundButtonShowsAfterLoadingAndOpensMyTabs() throws Exception {
        ActivityController<HomeActivity> home = home(40, Fixtures.TOKEN).create();
        HomeActivity a = home.get();
        // Hidden while the loading has not started.
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        loaded(home.start().postCreate(null).resume().visible().get());
        a.findViewById(R.id.fab).performClick();
        // The button stays visible after the click.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertEquals(MyTabActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenViewSdkStartAndAdsReachTheirStandIns() throws Exception {
        HomeActivity a = start(40, Fixtures.TOKEN);
        // Logged during setup, before the loading ends.
        assertTrue(logs("Analytics").contains("screenview MainActivity"));
        assertFalse(logs("AdSdk").isEmpty());
        loaded(a);
        List<String> ads = logs("Ads");
        assertTrue(ads.contains("banner loadAd"));
        assertTrue(ads.contains("interstitial show"));
        // Interstitial load messages carry more text after this prefix, so only the start is
        // matched.
        assertTrue(ads.stream().anyMatch(m -> m.startsWith("interstitial loadAd")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView_main).getVisibility());
    }

    @Test
    public void ownedRemoveAdsIsRestoredStopsInterstitialsAndHidesBanner() throws Exception {
        // The billing service reports remove_ads as owned before the activity starts.
        InAppBillingService.own(app.getPackageName(), ItemKeys.SKU_ITEM_12);
        loaded(start(40, Fixtures.TOKEN));
        // The owned purchase has been written into the preferences by the time loading ends.
        assertTrue(new UserPrefs(app).isAds());
        assertFalse(logs("Ads").contains("interstitial show"));
        // A second activity, built after the flag is stored, starts with the banner invisible.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.INVISIBLE, next.findViewById(R.id.adView_main).getVisibility());
        // Awaited so its loading ends before tearDown stops the server.
        loaded(next);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Message texts of each log entry with this tag, in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
