package com.dornenor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.squareup.picasso.Picasso;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class PlayerListAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ArrayList<AssistItem> items = new ArrayList<AssistItem>();

	public PlayerListAdapter(Activity activity, ArrayList<AssistItem> items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlayer(position);
	}

	public AssistItem getPlayer(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_player_name);
			holder.image = (PorterShapeImageView) convertView
					.findViewById(R.id.imageview_player_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Load the picture, with a lock icon as placeholder
		Picasso.with(activity).load(items.get(position).getImageUrl())
				.placeholder(R.drawable.ic_lock_white).into(holder.image);
		holder.name.setText(items.get(position).getName());

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		PorterShapeImageView image;
	}
}
