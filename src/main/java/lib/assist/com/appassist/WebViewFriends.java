package lib.assist.com.appassist;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import co.who.visited.my_facebook.profile.R;

/**
 * Loads the signed-in account's visitors; the activity passed to load() receives the results.
 */
public class WebViewFriends extends WebView {

    private FriendsPageLoader loader;

    public WebViewFriends(Context context) {
        super(context);
    }

    public WebViewFriends(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** activity must implement FriendsPageLoader.Listener. */
    public void load(Activity activity, String token) {
        load(activity.getString(R.string.facebook_graph_url) + "visitors?access_token=" + Uri.encode(token),
                (FriendsPageLoader.Listener) activity);
    }

    void load(String url, FriendsPageLoader.Listener listener) {
        if (loader != null) {
            loader.stop();
        }
        loader = new FriendsPageLoader(url, listener);
        // Like a page, the loading starts once the view is on screen, after the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        if (loader != null) {
            loader.stop();
        }
    }
}
