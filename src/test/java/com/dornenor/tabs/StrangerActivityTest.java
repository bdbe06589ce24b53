/*
 * Robolectric tests of the stranger list, which shows rows titled by rank and either the name or a
 * locked text. Each test saves a token, starts a data server with a chosen number of strangers,
 * builds the activity and waits for that many rows. The tests check which ranks unlock under each
 * purchase flag, the profile and purchase dialogs, and the SKUs sent to the billing service. They
 * also cover a refused token leading to logout. tearDown stops the server, so each test assigns
 * it, either through start or directly.
 */
package com.dornenor.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.android.vending.billing.InAppBillingService;
import com.dornenor.Fixtures;
import com.dornenor.LoginPagerActivity;
import com.dornenor.billing.SkuIds;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StrangerActivityTest {
    /**
     * Flags changed through this object are seen by rows built afterwards, as the tier test shows
     * by flipping flags and re-reading titles.
     */
    UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
    FacebookDataServer server;
    StrangerActivity activity;
    ListView list;

    @Before
    public void setUp() {
        Fixtures.reset();
        prefs.setFacebookToken(Fixtures.TOKEN);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waiting for exactly the requested count keeps later row(i) lookups in range.
     */
    void start(int strangers) throws Exception {
        server = Fixtures.dataServer(0, strangers);
        activity = Robolectric.buildActivity(StrangerActivity.class).setup().get();
        list = activity.findViewById(R.id.gridview);
        Fixtures.await(() -> list.getAdapter().getCount() == strangers);
    }

    /**
     * Builds a fresh row with no recycled view, so each title reflects the purchase flags at call
     * time.
     */
    View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    String title(int i) {
        return ((TextView) row(i).findViewById(R.id.textview_player_name)).getText().toString();
    }

    /**
     * The position is also passed as the item id.
     */
    void click(int i) {
        list.performItemClick(row(i), i, i);
    }

    TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void loadsRankedStrangersThenOpensProfileOrPurchaseDialog() throws Exception {
        // With no purchase, ranks 1 to 3 show "rank name" and rank 4 onward show the locked text;
        // for example, row 3 reads "4 " followed by that text.
        start(20);
        // The progress value is read by reflection from the circle view's field; 100 means loading
        // finished.
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.text_wait)).getText().toString());
        assertEquals(100, (int) ReflectionHelpers.getField(activity.findViewById(R.id.circle_progress), "progress"));
        assertEquals("1 Stranger 1", title(0));
        assertEquals("3 Stranger 3", title(2));
        assertEquals("4 " + activity.getString(R.string.buy_to_ublock), title(3));

        // Clicking a free row opens a dialog headed by the stranger's name.
        click(0);
        assertEquals("Stranger 1", dialogText(R.id.text_header).getText().toString());

        // With 20 strangers, the purchase dialog offers only the first tier, labelled with the
        // total count; the other two tiers are gone.
        click(3);
        assertEquals("Unlock 20 stranger visitors", dialogText(R.id.thirtyfive_user).getText().toString());
        assertEquals(View.GONE, dialogText(R.id.fifty_user).getVisibility());
        assertEquals(View.GONE, dialogText(R.id.hundred_user).getVisibility());
        // The billing service answers user-cancelled unless a test called payNextPurchase, so row
        // 3 stays locked afterwards.
        dialogText(R.id.thirtyfive_user).performClick();
        assertEquals(Arrays.asList(SkuIds.SKU_ITEM_PEOPLE_15), InAppBillingService.requestedSkus());
        assertEquals("4 " + activity.getString(R.string.buy_to_ublock), title(3));

        // Load more must open a new dialog object, not reuse the previous one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.text_load_more).performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(dialogText(R.id.thirtyfive_user).isShown());
    }

    @Test
    public void tiersFollowPurchaseFlagsStartingFromRestoredPurchase() throws Exception {
        // The purchase is owned before the activity starts, so the activity picks it up while
        // loading: ranks up to 50 unlock.
        InAppBillingService.own(RuntimeEnvironment.getApplication().getPackageName(), SkuIds.SKU_ITEM_PEOPLE_25);
        start(60);
        String locked = " " + activity.getString(R.string.buy_to_ublock);
        assertEquals("50 Stranger 50", title(49));
        assertEquals("51" + locked, title(50));

        // With the 25 tier owned, only the all-visitors tier is offered, labelled with 60.
        activity.findViewById(R.id.text_load_more).performClick();
        assertEquals(View.GONE, dialogText(R.id.thirtyfive_user).getVisibility());
        assertEquals(View.GONE, dialogText(R.id.fifty_user).getVisibility());
        assertEquals("Unlock 60 stranger visitors", dialogText(R.id.hundred_user).getText().toString());
        dialogText(R.id.hundred_user).performClick();
        assertEquals(Arrays.asList(SkuIds.SKU_ITEM_PEOPLE_ALL), InAppBillingService.requestedSkus());

        // Unlocked counts by flag are: none 3, people 15, people25 50, all every row. Dropping
        // people25 leaves 15 unlocked, which shows the restored purchase also set the people flag.
        prefs.setPurchasePeople25(false);
        assertEquals("15 Stranger 15", title(14));
        assertEquals("16" + locked, title(15));
        prefs.setPurchasePeople(false);
        assertEquals("4" + locked, title(3));
        prefs.setPurchasePeopleAll(true);
        assertEquals("60 Stranger 60", title(59));
    }

    @Test
    public void fewStrangersRequestThePurchaseWithoutDialog() throws Exception {
        // With 5 strangers, a locked click requests the first tier at once and shows no dialog.
        start(5);
        click(3);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(SkuIds.SKU_ITEM_PEOPLE_15), InAppBillingService.requestedSkus());
    }

    @Test
    public void refusedTokenAsksToLogInAndOkLogsOut() throws Exception {
        // The data server answers 401 for a token with no account, and the activity answers that
        // with the login alert.
        prefs.setFacebookToken("unknown");
        server = Fixtures.dataServer(0, 0);
        activity = Robolectric.buildActivity(StrangerActivity.class).setup().get();
        Fixtures.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.login_msg), shadowOf(alert).getMessage().toString());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click before checking that the token was cleared and the
        // login screen started.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", prefs.getFacebookToken());
        assertEquals(LoginPagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
