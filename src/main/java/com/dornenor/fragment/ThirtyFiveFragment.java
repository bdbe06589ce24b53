package com.dornenor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.adapter.PlayerListAdapter;
import com.dornenor.util.VisitorLists;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class ThirtyFiveFragment extends Fragment {

	ListView playerList;
	ArrayList<AssistItem> players = new ArrayList<AssistItem>();
	PlayerListAdapter adapter;
	boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");

		View view = inflater.inflate(R.layout.fragment_thirtyfive, null);

		loaded = false;
		players = new ArrayList<AssistItem>();
		playerList = (ListView) view.findViewById(R.id.player_list);

		loadPlayers();

		return view;
	}

	public void loadPlayers() {
		
		players = new ArrayList<AssistItem>();
		players.clear();
		
		// Visitors 31 to 35
		for (int i = 0; i < VisitorLists.visitors.size(); i++) {

			if (i > 29 && i < 35) {

				players.add(VisitorLists.visitors.get(i));
			}
		}

		adapter = new PlayerListAdapter(getActivity(), players);
		playerList.setAdapter(adapter);
	}
}
