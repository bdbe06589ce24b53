package com.dornenor;

import android.net.Uri;
import android.os.Looper;

import co.who.visited.my_facebook.profile.R;

import com.android.vending.billing.InAppBillingService;
import com.dornenor.stubs.FacebookDataServer;
import com.dornenor.stubs.VersionServer;
import com.dornenor.util.VisitorLists;
import com.facebook.AccessToken;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in servers on the ports the app's settings name, a data file
 * with an account's visitors and strangers, a signed-in account, and a clean process state.
 */
public class Fixtures {
    public static final String TOKEN = "token-1";

    static int port(int setting) {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(setting)).getPort();
    }

    public static VersionServer versionServer(String published) throws IOException {
        return VersionServer.start(port(R.string.version_webservice), published);
    }

    /** Serves TOKEN's visitors (Visitor i has i visits) and strangers (Stranger i, 100 - i visits). */
    public static FacebookDataServer dataServer(int visitors, int strangers) throws Exception {
        File file = File.createTempFile("accounts", ".json");
        file.deleteOnExit();
        StringBuilder json = new StringBuilder("{\"" + TOKEN + "\":{\"visitors\":[");
        for (int i = 1; i <= visitors; i++) {
            json.append(i > 1 ? "," : "").append(person("Visitor " + i, i));
        }
        json.append("],\"strangers\":[");
        for (int i = 1; i <= strangers; i++) {
            json.append(i > 1 ? "," : "").append(person("Stranger " + i, 100 - i));
        }
        try (FileWriter out = new FileWriter(file)) {
            out.write(json.append("]}}").toString());
        }
        return FacebookDataServer.start(port(R.string.facebook_graph_url), file);
    }

    static String person(String name, int visits) {
        String id = name.replace(' ', '-');
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"picture\":\"http://127.0.0.1:1/" + id
                + ".png\",\"link\":\"https://www.facebook.com/" + id + "\",\"visits\":" + visits + "}";
    }

    /** Runs the main looper until done holds: the loaders and servers work on real threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Names the account that the sign-in stand-in signs in. */
    public static void nameAccount() {
        System.setProperty("stub.fb.token", TOKEN);
        System.setProperty("stub.fb.id", "42");
        System.setProperty("stub.fb.name", "Ann Lee");
        System.setProperty("stub.fb.email", "ann@mail.example");
    }

    /** Statics outlive a test in Robolectric's sandbox: start each test from a fresh process state. */
    public static void reset() {
        for (String key : new String[]{"token", "id", "name", "email"}) {
            System.clearProperty("stub.fb." + key);
        }
        AccessToken.setCurrentToken(null);
        InAppBillingService.reset();
        VisitorLists.visitors.clear();
        VisitorLists.results.clear();
        VisitorLists.searches.clear();
        VisitorLists.showTutorial = true;
    }
}
