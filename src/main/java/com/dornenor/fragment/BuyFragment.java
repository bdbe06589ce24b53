package com.dornenor.fragment;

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
import com.dornenor.HomeActivity;
import com.dornenor.adapter.PlayerListAdapter;
import com.dornenor.util.VisitorLists;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class BuyFragment extends Fragment implements OnClickListener {

	View rootView;
	Button buyButton;
	HomeActivity homeActivity;
	TextView titleText;
	LinearLayout layout;
	public ListView playerList;
	ArrayList<AssistItem> players;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");

		rootView = inflater.inflate(R.layout.fragment_buy, null);

		layout = (LinearLayout) rootView.findViewById(R.id.relative_buy5);
		players = new ArrayList<AssistItem>();
		homeActivity = (HomeActivity) getActivity();
		titleText = (TextView) rootView.findViewById(R.id.textview_buy5);

		playerList = (ListView) rootView.findViewById(R.id.player_list5);
		buyButton = (Button) rootView.findViewById(R.id.button_buy5);

		buyButton.setOnClickListener(this);

		return rootView;
	}

	public void showPlayerList(boolean buy) {

		players.clear();
		playerList.setAdapter(new PlayerListAdapter(getActivity(), players));

		// Visitors 11 to 20
		for (int i = 0; i < VisitorLists.visitors.size(); i++) {

			if (i > 9 && i < 20) {

				players.add(VisitorLists.visitors.get(i));
			}
		}

		if (buy) {

			layout.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			playerList.setVisibility(View.VISIBLE);
			playerList.setAdapter(new PlayerListAdapter(getActivity(), players));
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_buy5:
			homeActivity.purchaseItem00();
			break;
		}
	}
}
