/*
 * start() runs the request on a new thread. run() fetches, parses, sorts and numbers the list, and
 * each outcome reaches the listener through the main-thread handler. The stopped flag is shared
 * between threads: stop() sets it, the parsing loop checks it between entries, and each posted
 * callback checks it again on the main thread. A stop that comes after a post therefore still
 * drops that callback.
 */
package lib.assist.com.appassist;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.assist.com.appassist.model.AssistItem;

/**
 * Reads a list of people (JSON array of {id, name, picture, link, visits}) from the Facebook data
 * service on a background thread, ranks it by visits (most first) and reports to a Listener on the
 * main thread. Any failure (HTTP error status such as 401 for a refused token, IO or JSON error)
 * is reported as onLoadFailed(). After stop() no callback is delivered.
 */
public class FriendsPageLoader implements Runnable {

    public interface Listener {
        void onProgress(int percent);

        void onItemsLoaded(ArrayList<AssistItem> items);

        void onLoadFailed();
    }

    private final String url;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so the loader thread sees a stop() made on the main thread.
     */
    private volatile boolean stopped = false;

    public FriendsPageLoader(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Each call starts another thread that runs the whole load again.
     */
    public void start() {
        new Thread(this).start();
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 status ends the load before the body is read; the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                postFailed();
                return;
            }
            // 10% marks that the response has arrived; the parsing loop then covers 10 to 90.
            postProgress(10);
            JSONArray array = new JSONArray(IOUtils.toString(connection.getInputStream(), "UTF-8"));
            ArrayList<AssistItem> items = new ArrayList<AssistItem>();
            // After stop() the loop ends early, but sorting and posting still run; the posted
            // callbacks then discard themselves.
            for (int i = 0; i < array.length() && !stopped; i++) {
                JSONObject person = array.getJSONObject(i);
                AssistItem item = new AssistItem();
                // id and name are required: a missing one throws JSONException and fails the whole
                // load. The other fields fall back to an empty string or 0.
                item.setProfileId(person.getString("id"));
                item.setName(person.getString("name"));
                item.setImageUrl(person.optString("picture"));
                item.setProfileUrl(person.optString("link"));
                item.setVisits(person.optInt("visits"));
                items.add(item);
                // Integer math: with 3 entries the steps are 10+26=36, 10+53=63 and 10+80=90, and
                // the last entry always gives 90.
                postProgress(10 + 80 * (i + 1) / array.length());
            }
            Collections.sort(items, new Comparator<AssistItem>() {
                @Override
                public int compare(AssistItem a, AssistItem b) {
                    // Descending by visits, so 7 visits sorts before 3. Collections.sort is
                    // stable, so ties keep their JSON order.
                    return b.getVisits() - a.getVisits();
                }
            });
            for (int i = 0; i < items.size(); i++) {
                // Position and rank both become the 0-based index in the sorted list, so the
                // most-visited person gets 0.
                items.get(i).setPosition(i);
                items.get(i).setRank(i);
            }
            // With an empty array the loop is skipped, progress jumps from 10 to 100 and an empty
            // list is delivered.
            postProgress(100);
            postLoaded(items);
        } catch (IOException e) {
            postFailed();
        } catch (JSONException e) {
            postFailed();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked here as well, because stop() can come after the post but before the main
                // thread runs it.
                if (!stopped) listener.onProgress(percent);
            }
        });
    }

    private void postLoaded(final ArrayList<AssistItem> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) listener.onItemsLoaded(items);
            }
        });
    }

    private void postFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) listener.onLoadFailed();
            }
        });
    }
}
