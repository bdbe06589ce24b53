/*
 * Robolectric tests of AdmireActivity, which ranks visitors as cards. The first ten cards come
 * from the first twenty visitors in shuffled order, and each load-more adds up to ten. Some cards
 * read Rate Application, Share Application or Buy to unlock until the matching action or purchase
 * is done. start() fills the shared VisitorLists.results and builds the activity; because frames
 * are paused, every helper advances 20 ms of looper time itself. card() scrolls a position into
 * place, tap() sends a real touch to it, and dialogs are read from the latest one shown.
 */
package com.dornenor.tabs;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.android.vending.billing.InAppBillingService;
import com.dornenor.Fixtures;
import com.dornenor.billing.ProductId;
import com.dornenor.util.VisitorLists;

import lib.assist.com.appassist.model.AssistItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmireActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Fixtures.reset();
        // The progress circle spins forever: with frames tied to the clock, idle() would never end.
        ShadowChoreographer.setPaused(true);
    }

    /** The hand-over the app uses: HomeActivity puts the loaded visitors into VisitorLists.results. */
    AdmireActivity start(int visitors) {
        // results is static, so it is cleared first; otherwise visitors from an earlier start in
        // the same test would add up.
        VisitorLists.results.clear();
        for (int i = 1; i <= visitors; i++) {
            AssistItem item = new AssistItem();
            item.setName("Visitor " + i);
            item.setImageUrl("http://127.0.0.1:1/" + i + ".png");
            item.setProfileId("id" + i);
            VisitorLists.results.add(item);
        }
        AdmireActivity a = Robolectric.buildActivity(AdmireActivity.class).setup().get();
        // One frame after setup lays the cards out before any test reads them.
        frame();
        return a;
    }

    /** One frame: layout runs and the messages behind its barrier. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Returns true so it can sit inside an await condition, running a frame on each poll
        // before the real check.
        return true;
    }

    static RecyclerView cards(AdmireActivity a) {
        return (RecyclerView) a.findViewById(R.id.card_recycler_view);
    }

    static View card(AdmireActivity a, int position) {
        RecyclerView rv = cards(a);
        rv.scrollToPosition(position);
        frame();
        // Returns null if the position was not laid out, which is why the scroll and a frame come
        // first.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static String title(AdmireActivity a, int position) {
        return ((TextView) card(a, position).findViewById(R.id.textview_player_name)).getText().toString();
    }

    /** A real tap: down and up on the card, as the RecyclerView receives them. */
    static void tap(AdmireActivity a, int position) {
        View c = card(a, position);
        // The card's left and top are relative to the RecyclerView, so this is its centre in the
        // coordinates the events are sent in.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, making one gesture; the up follows 50 ms later.
        cards(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    static void more(AdmireActivity a) {
        a.findViewById(R.id.text_load_more).performClick();
        frame();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean shown(int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return dialog().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstTenShuffledAndOpenShowsProfileDialog() {
        AdmireActivity a = start(40);
        assertEquals(10, cards(a).getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // Titles read "<rank> Visitor <k>": rank i+1 first, then a visitor from 1 to 20, and
            // the set check below proves all ten differ.
            String[] t = title(a, i).split(" ", 2);
            assertEquals(String.valueOf(i + 1), t[0]);
            int visitor = Integer.parseInt(t[1].substring("Visitor ".length()));
            assertTrue(visitor >= 1 && visitor <= 20);
            names.add(t[1]);
        }
        assertEquals(10, names.size());

        // Card 2's title is "3 Visitor k"; dropping the two-character rank leaves the name the
        // profile dialog should show.
        String name = title(a, 2).substring(2);
        tap(a, 2);
        assertEquals(name, ((TextView) dialog().findViewById(R.id.text_header)).getText().toString());
        assertTrue(shown(R.id.imageview_player_new));
        // Its text view opens a VIEW intent.
        dialog().findViewById(R.id.text).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void fewVisitorsLoadMoreUntilAllThenNoMoreAndNoNetwork() {
        // With twelve visitors, ten show at first, the next load adds the last two, and a load
        // after that has nothing left and shows the no-more alert.
        AdmireActivity a = start(12);
        assertEquals(10, cards(a).getAdapter().getItemCount());
        tap(a, 0);
        assertTrue(dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(R.id.text_header)).getText().toString().startsWith("Visitor "));

        more(a);
        assertEquals(12, cards(a).getAdapter().getItemCount());
        assertEquals("12 Rate Application", title(a, 11));
        more(a);
        assertEquals(app.getString(R.string.no_more_user_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without any network, load-more opens the settings dialog instead.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        more(a);
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.dialog_settings));
    }

    @Test
    public void hundredVisitorsAllRanked() {
        AdmireActivity a = start(100);
        // Ten at start plus nine loads of ten gives all 100 cards, and the searches list holds 100
        // distinct names.
        for (int i = 0; i < 9; i++) {
            more(a);
        }
        assertEquals(100, cards(a).getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (AssistItem item : VisitorLists.searches) {
            names.add(item.getName());
        }
        assertEquals(100, names.size());
        assertEquals("100 Buy to unlock", title(a, 99));
    }

    @Test
    public void rateThenShareThenPurchaseDialogFollowsCount() throws Exception {
        AdmireActivity a = start(40);
        // One load brings twenty cards, so the rate card at 10 and the share card at 15 both
        // exist.
        more(a);
        assertEquals("11 Rate Application", title(a, 10));
        assertEquals("16 Share Application", title(a, 15));
        UserPreferences prefs = new UserPreferences(app);

        tap(a, 10);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The rated flag is awaited with a frame on each poll; after that, the rate card turns
        // into a locked card.
        Fixtures.await(() -> frame() && prefs.isRated());
        assertEquals("11 Buy to unlock", title(a, 10));

        tap(a, 15);
        // Sharing sets its flag at once, with no wait needed.
        assertTrue(prefs.isFacebookShared());
        assertEquals("16 Buy to unlock", title(a, 15));

        for (int card : new int[]{12, 17}) {
            tap(a, card);
            assertTrue(dialog().isShowing());
            // Locked cards 12 and 17 open the purchase dialog with only the 10, 25 and 50 options,
            // and the 50 option's label reads top 40.
            assertTrue(shown(R.id.top_10) && shown(R.id.top_25) && shown(R.id.top_50));
            assertFalse(shown(R.id.top_100) || shown(R.id.top_200));
            assertEquals("Unlock top 40 admirers",
                    ((TextView) dialog().findViewById(R.id.mtextviewtop50)).getText().toString());
            dialog().findViewById(R.id.cancel).performClick();
        }
        more(a);
        // A third load reaches card 25. Buying the 50 option requests ADMIRE_50 alone, and since
        // nothing is paid, the flag stays off and the card stays locked.
        tap(a, 25);
        assertTrue(dialog().isShowing() && shown(R.id.top_50));
        dialog().findViewById(R.id.top_50).performClick();
        assertEquals(Arrays.asList(ProductId.ADMIRE_50), InAppBillingService.requestedSkus());
        assertFalse(prefs.isAdmire50());
        assertEquals("26 Buy to unlock", title(a, 25));
    }

    @Test
    public void restoredPurchaseUnlocksCards() {
        InAppBillingService.own(app.getPackageName(), ProductId.ADMIRE_10);
        // The first start lets the activity pick up the owned item, as the isAdmire50 check below
        // shows for the second purchase; the next start is the one inspected.
        start(40);
        AdmireActivity a = start(40);
        more(a);
        more(a);
        // Three loads give all forty cards; owning ADMIRE_10 keeps the rate and share cards, and
        // the cards titled 21 and 40 stay locked.
        more(a);
        assertEquals("11 Rate Application", title(a, 10));
        assertEquals("16 Share Application", title(a, 15));
        assertEquals("21 Buy to unlock", title(a, 20));
        assertEquals("40 Buy to unlock", title(a, 39));

        // Adding ADMIRE_50 makes cards 21 and 40 show visitor names, and tapping an unlocked card
        // shows that visitor's profile.
        InAppBillingService.own(app.getPackageName(), ProductId.ADMIRE_50);
        start(40);
        assertTrue(new UserPreferences(app).isAdmire50());
        a = start(40);
        more(a);
        more(a);
        more(a);
        assertTrue(title(a, 20).startsWith("21 Visitor "));
        assertTrue(title(a, 39).startsWith("40 Visitor "));
        // Splitting at the first space drops the rank "30".
        String name = title(a, 29).split(" ", 2)[1];
        tap(a, 29);
        assertEquals(name, ((TextView) dialog().findViewById(R.id.text_header)).getText().toString());
    }
}
