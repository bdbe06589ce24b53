package com.dornenor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.sdk.core.SdkInitializer;
import com.dornenor.HomeActivity;

public class AdvertiseFragment extends Fragment implements OnClickListener {

	Button buyButton;
	View rootView;
	HomeActivity homeActivity;
	LinearLayout layout;
	TextView titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_advertise, null);

		SdkInitializer.initialize(getActivity()
				.getApplication(), "YOUR_APP_ID");
		
		layout = (LinearLayout) rootView.findViewById(R.id.relative_buy6);
		homeActivity = (HomeActivity) getActivity();
		titleText = (TextView) rootView.findViewById(R.id.textview_buy6);

		buyButton = (Button) rootView.findViewById(R.id.button_buy6);

		buyButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_buy6:
			homeActivity.purchaseItem12();
			break;
		}
	}
}
