/*
 * Robolectric test that builds the tab activity with a saved token and a running data server, then
 * checks the two tab labels and that the title view follows the selected tab. Each tab hosts its
 * own embedded activity, and a tab's content is shown only while that tab is current. The
 * choreographer is paused in setUp, so frames in the stranger tab advance only when frame() idles
 * the main looper.
 */
package com.dornenor.tabs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.dornenor.Fixtures;
import com.dornenor.stubs.FacebookDataServer;
import com.dornenor.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabActivityTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        // The admirers' progress circle spins forever: frames only come as the clock is advanced.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void tabsCreateTheirActivitiesAndTitleFollowsTab() throws Exception {
        // The token is saved before setup() runs the activity lifecycle, so any read of it during
        // creation already sees it.
        new UserPrefs(RuntimeEnvironment.getApplication()).setFacebookToken(Fixtures.TOKEN);
        // The second argument matches the five stranger rows awaited below.
        FacebookDataServer server = Fixtures.dataServer(0, 5);
        // The finally block stops the server even when an assertion fails.
        try {
            MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
            TabHost host = tabs.getTabHost();
            TextView title = (TextView) tabs.findViewById(R.id.text_title);
            assertEquals(2, host.getTabWidget().getChildCount());
            assertEquals("Profile Admires", tabTitle(host, 0));
            assertEquals("Stranger Stalkers", tabTitle(host, 1));
            assertEquals("Profile Admires", title.getText().toString());

            // The embedded activities are looked up under the same strings as the tab labels.
            Activity admire = tabs.getLocalActivityManager().getActivity("Profile Admires");
            assertTrue(admire instanceof AdmireActivity);
            View cards = admire.findViewById(R.id.card_recycler_view);
            // isShown() is true only if the view and every ancestor are visible and attached.
            assertTrue(cards.isShown());

            host.setCurrentTab(1);
            assertEquals("Stranger Stalkers", title.getText().toString());
            final Activity stranger = tabs.getLocalActivityManager().getActivity("Stranger Stalkers");
            assertTrue(stranger instanceof StrangerActivity);
            // frame() always returns true and comes first in the &&, so each poll advances the
            // paused clock by 20 ms before the row count is checked.
            Fixtures.await(() -> frame() && ((ListView) stranger.findViewById(R.id.gridview)).getAdapter().getCount() == 5);
            assertTrue(stranger.findViewById(R.id.gridview).isShown());
            // The first tab's cards being hidden shows that switching tabs hid the previous
            // content.
            assertFalse(cards.isShown());

            host.setCurrentTab(0);
            assertEquals("Profile Admires", title.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Runs main-looper tasks due within the next 20 ms; it returns true only so it can be chained
     * into await conditions.
     */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /**
     * Reads the label text of tab indicator i; i must be below the tab widget's child count.
     */
    static String tabTitle(TabHost host, int i) {
        return ((TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).getText().toString();
    }
}
