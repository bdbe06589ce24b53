package lib.assist.com.appassist;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

import co.who.visited.my_facebook.profile.R;
import lib.assist.com.appassist.model.AssistItem;

/**
 * Loads the strangers who looked at the signed-in account. Results go to the activity passed to
 * load() (a ProgressListener); any failure to load is reported as onFinished().
 */
public class WebViewStranger extends WebViewFriends {

    public WebViewStranger(Context context) {
        super(context);
    }

    public WebViewStranger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** activity must implement ProgressListener; scrollView is not needed here. */
    public void load(Activity activity, String token, ScrollView scrollView) {
        final ProgressListener listener = (ProgressListener) activity;
        String url = activity.getString(R.string.facebook_graph_url) + "strangers?access_token=" + Uri.encode(token);
        load(url, new FriendsPageLoader.Listener() {
            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onItemsLoaded(ArrayList<AssistItem> items) {
                listener.onResults(items);
            }

            @Override
            public void onLoadFailed() {
                listener.onFinished();
            }
        });
    }
}
