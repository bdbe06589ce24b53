package com.dornenor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.adapter.PlayerListAdapter;
import com.dornenor.util.VisitorLists;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class RateFragment extends Fragment implements OnClickListener {

	final String ratedKey = "isRated";
	ListView playerList;
	Button rateButton;
	SharedPreferences.Editor prefsEditor;
	public SharedPreferences prefs;
	boolean rated;
	ArrayList<AssistItem> players = new ArrayList<AssistItem>();
	TextView titleText;
	LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");

		View rootView = inflater.inflate(R.layout.fragment_rate, null);

		layout = (LinearLayout) rootView.findViewById(R.id.relative_rate);
		players = new ArrayList<AssistItem>();
		prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();
		titleText = (TextView) rootView.findViewById(R.id.textview_rate);

		playerList = (ListView) rootView.findViewById(R.id.player_list4);
		rateButton = (Button) rootView.findViewById(R.id.button_rate);
		rated = prefs.getBoolean(ratedKey, false);

		if (rated) {
			showPlayerList(false);
		}

		rateButton.setOnClickListener(this);

		return rootView;
	}

	public void rateApp() {

		rated = prefs.getBoolean(ratedKey, false);

		if (!rated) {

			Uri marketUri = Uri.parse(getString(R.string.market_url)
					+ getActivity().getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

			try {

				startActivity(marketIntent);

			} catch (ActivityNotFoundException e) {

				// No store app installed, open the store page instead
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.play_store_url)
								+ getActivity().getPackageName())));
			}

			rated = true;
			prefsEditor.putBoolean(ratedKey, rated);
			prefsEditor.commit();

			showPlayerList(false);
		}
	}

	public void showPlayerList(boolean rate) {
		
		players.clear();
		
		// Visitors 21 to 25
		for (int i = 0; i < VisitorLists.visitors.size(); i++) {

			if (i > 19 && i < 25) {

				players.add(VisitorLists.visitors.get(i));
			}
		}

		if (!rate) {

			layout.setVisibility(View.GONE);
			rateButton.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			playerList.setVisibility(View.VISIBLE);
			playerList.setAdapter(new PlayerListAdapter(getActivity(), players));
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_rate:
			rateApp();
			break;
		}
	}
}
