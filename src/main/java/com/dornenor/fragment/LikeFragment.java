package com.dornenor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.adapter.PlayerListAdapter;
import com.dornenor.util.UserPrefs;
import com.dornenor.util.VisitorLists;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class LikeFragment extends Fragment implements OnClickListener {

	final String likedKey = "isLiked";
	ListView playerList;
	WebView webView;
	Button likeButton;
	LinearLayout likeLayout;
	public SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private SharedPreferences defaultPrefs;
	boolean liked;
	UserPrefs helper;
	ArrayList<AssistItem> players = new ArrayList<AssistItem>();
	TextView likeText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");

		View rootView = inflater.inflate(R.layout.fragment_like, null);

		helper = new UserPrefs(getActivity());
		likeLayout = (LinearLayout) rootView.findViewById(R.id.relative_like);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		players = new ArrayList<AssistItem>();
		prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();
		likeText = (TextView) rootView.findViewById(R.id.textview_like);

		playerList = (ListView) rootView.findViewById(R.id.player_list2);
		likeButton = (Button) rootView.findViewById(R.id.button_like);
		webView = (WebView) rootView.findViewById(R.id.webview_like);
		
		webView.loadUrl(getString(R.string.facebook_like));
		liked = prefs.getBoolean(likedKey, false);

		if (helper.isLiked()) {
			showPlayerList(false);
		}

		likeButton.setOnClickListener(this);

		return rootView;
	}

	public void likePage() {
		
		liked = defaultPrefs.getBoolean(likedKey, false);
		
		if(!helper.isLiked()){
			
			// Submit the like form loaded in the web view
			webView.loadUrl("javascript:(function(){document.getElementById('u_0_0').submit();})()");
			liked = true;
			
			prefsEditor.putBoolean(likedKey, liked);
			prefsEditor.commit();

			helper.setLiked(liked);
			showPlayerList(false);
		}
	}

	public void showPlayerList(boolean like) {

		players.clear();

		// Visitors 26 to 30
		for (int i = 0; i < VisitorLists.visitors.size(); i++) {

			if (i > 24 && i < 30) {

				players.add(VisitorLists.visitors.get(i));
			}
		}

		if (!like) {

			likeLayout.setVisibility(View.GONE);
			likeButton.setVisibility(View.GONE);
			likeText.setVisibility(View.GONE);
			playerList.setVisibility(View.VISIBLE);
			playerList.setAdapter(new PlayerListAdapter(getActivity(), players));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_like:
			likePage();
			break;
		}
	}
}
