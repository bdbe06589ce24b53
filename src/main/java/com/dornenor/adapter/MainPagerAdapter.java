package com.dornenor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornenor.fragment.AdvertiseFragment;
import com.dornenor.fragment.BuyFragment;
import com.dornenor.fragment.BuyMoreFragment;
import com.dornenor.fragment.FiftyFragment;
import com.dornenor.fragment.HundredFragment;
import com.dornenor.fragment.LikeFragment;
import com.dornenor.fragment.RateFragment;
import com.dornenor.fragment.ThirtyFiveFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	LikeFragment likeFragment = new LikeFragment();
	FiftyFragment fiftyFragment = new FiftyFragment();
	HundredFragment hundredFragment = new HundredFragment();
	AdvertiseFragment advertiseFragment = new AdvertiseFragment();
	BuyFragment buyFragment = new BuyFragment();
	ThirtyFiveFragment thirtyFiveFragment = new ThirtyFiveFragment();
	BuyMoreFragment buyMoreFragment = new BuyMoreFragment();
	RateFragment rateFragment = new RateFragment();

	// Returns the fragment shown on the given page
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {

		case 0:
			fragment = thirtyFiveFragment;
			break;
		case 1:
			fragment = likeFragment;
			break;
		case 2:
			fragment = rateFragment;
			break;
		case 3:
			fragment = buyFragment;
			break;
		case 4:
			fragment = buyMoreFragment;
			break;
		case 5:
			fragment = advertiseFragment;
			break;
		case 6:
			fragment = fiftyFragment;
			break;
		case 7:
			fragment = hundredFragment;
			break;
		}
		return fragment;

	}

	// Number of pages
	@Override
	public int getCount() {
		return 8;
	}

	// Title of the given page
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {

		case 0:
			title = "31-35";
			break;
		case 1:
			title = "26-30";
			break;
		case 2:
			title = "21-25";
			break;
		case 3:
			title = "11-20";
			break;
		case 4:
			title = "01-10";
			break;
		case 5:
			title = "Remove Ads";
			break;
		case 6:
			title = "01-50";
			break;
		case 7:
			title = "01-100";
			break;
		}
		return title;
	}
}
