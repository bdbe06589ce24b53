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

public class FiftyFragment extends Fragment implements OnClickListener {

	View rootView;
	Button buyButton;
	HomeActivity homeActivity;
	TextView titleText;
	LinearLayout layout;
	public ListView playerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");

		rootView = inflater.inflate(R.layout.fragment_fifty, null);

		layout = (LinearLayout) rootView.findViewById(R.id.relative_buy100);
		homeActivity = (HomeActivity) getActivity();
		titleText = (TextView) rootView.findViewById(R.id.textview_buy100);

		playerList = (ListView) rootView.findViewById(R.id.player_list100);
		buyButton = (Button) rootView.findViewById(R.id.button_buy100);

		buyButton.setOnClickListener(this);

		return rootView;
	}

	public void showPlayerList(boolean buy) {

		if (buy) {

			layout.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			playerList.setVisibility(View.VISIBLE);
			playerList.setAdapter(new PlayerListAdapter(getActivity(),
					VisitorLists.visitors));
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_buy100:
			homeActivity.purchaseItem14();
			break;
		}
	}
}
