/*
 * Robolectric tests of SplashActivity's version check against a local version server. When the
 * published version is not newer than the installed one, the splash opens Home and finishes. When
 * it is newer, a non-cancelable update dialog leads to the store, and with no answer or no network
 * the splash stays put. A test creates the server only when it needs one, which is why tearDown
 * stops it only if set.
 */
package com.dornenor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.dornenor.stubs.VersionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    VersionServer server;

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Starts the splash against a newer published version and waits for the update dialog. */
    static SplashActivity startOutdated() throws Exception {
        SplashActivity activity = start();
        // Waits until the latest dialog carries the update button, which marks the update dialog
        // rather than an earlier one.
        Fixtures.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_love) != null);
        return activity;
    }

    static void assertText(Dialog dialog, int id, int string) {
        // Compares the dialog text with the string resource, turning the CharSequence into a
        // String first.
        assertEquals(dialog.getContext().getString(string), ((TextView) dialog.findViewById(id)).getText().toString());
    }

    @Test
    public void upToDateInstallGoesHome() throws Exception {
        server = Fixtures.versionServer("1.0");
        SplashActivity activity = start();
        // The launch happens after the server answers, so the test waits for a started activity
        // before reading it.
        Fixtures.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server records the request line: a POST to /version/ followed by the package name.
        assertEquals("POST /version/" + activity.getPackageName(), server.lastRequest);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        server = Fixtures.versionServer("1.9");
        Application app = RuntimeEnvironment.getApplication();
        // Installed 1.10.1 is compared with published 1.9. Number by number, 10 beats 9, so the
        // install is current and Home opens, whereas a plain string comparison would rank 1.9
        // higher.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.1";
        SplashActivity activity = start();
        Fixtures.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderInstallGetsUpdateDialogThatOpensTheStore() throws Exception {
        server = Fixtures.versionServer("2.0");
        SplashActivity activity = startOutdated();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertText(dialog, R.id.dialog_cancel_order_heading, R.string.update_app);
        assertText(dialog, R.id.dialog_cancel_order_message, R.string.update_msg);
        assertText(dialog, R.id.dialog_cancel_order_message_2, R.string.update_msg_2);
        assertText(dialog, R.id.dialog_love, R.string.update);
        // The later option is gone, and neither an outside touch nor back closes the dialog, so
        // the update cannot be skipped.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_later).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The update button launches a VIEW intent for the market URL plus the package name, and
        // dismisses the dialog.
        dialog.findViewById(R.id.dialog_love).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.market_url) + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateOpensPlayStorePageWhenNoAppTakesMarketUrl() throws Exception {
        server = Fixtures.versionServer("2.0");
        SplashActivity activity = startOutdated();
        Uri page = Uri.parse(activity.getString(R.string.play_store_url) + activity.getPackageName());
        // Only the web store page resolves, and checkActivities(true) makes Robolectric reject
        // intents that nothing resolves, so the market URL fails and the web page is opened
        // instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page),
                ShadowResolveInfo.newResolveInfo("Browser", "browser"));
        shadowOf(activity.getApplication()).checkActivities(true);

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_love).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAnswerOrNetworkTheSplashStays() throws Exception {
        // no version service answering: the request ends with nothing to show
        SplashActivity activity = start();
        // Right after start, the latest dialog is the progress dialog; once it closes it must
        // still be the latest, so no other dialog followed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Fixtures.await(() -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // no network: only the alert
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        activity = start();
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection_msg), shadowOf(alert).getMessage());
        // Running the queued main-thread work confirms the alert stays the latest dialog and no
        // activity starts.
        shadowOf(getMainLooper()).idle();
        assertSame(alert, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
