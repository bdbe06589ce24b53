/*
 * Recycler adapter that fills the list_item layout for each AssistItem, numbering titles from 1.
 * Unlocked items load their image with Picasso and show their name. Locked items show the lock
 * drawable and a prompt chosen from the row position and two flags read from UserPreferences on
 * every bind. The row count is capped by the static AdmireActivity.visibleCount, read again on
 * each getItemCount call.
 */
package com.dornenor.tabs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.squareup.picasso.Picasso;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

/**
 * Recycler adapter for AssistItem rows. A locked row shows a numbered placeholder title and the
 * lock drawable instead of the name.
 */
public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder>{

	/**
	 * Replaced by the constructor argument, so the adapter works on the caller's list object, not
	 * a copy.
	 */
	ArrayList<AssistItem> items = new ArrayList<AssistItem>();
	Context context;
	LayoutInflater inflater;
	Activity activity;
	UserPreferences prefs;

	public PlayerListAdapter( Activity activity, ArrayList<AssistItem> items){
		this.context = activity;
		// Read during every bind for the rated and shared flags, so a flag change shows after the
		// rows are rebound.
		prefs = new UserPreferences(activity);
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		System.out.println("size is" + items.size());
	}

	@Override
	public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item, parent, false);
		return new PlayerViewHolder(v);

	}

	@Override
	public void onBindViewHolder(PlayerViewHolder holder, int position) {
		// With an empty list getItemCount is already 0, so this check only matters if binding is
		// forced.
		if(items.size()> 0){
			if(items.get(position).isUnlocked() ){
				Picasso.with(activity).load( items.get(position).getImageUrl())
						.placeholder(R.drawable.ic_lock_white).into(holder.image);
				holder.title.setText(String.valueOf(position + 1) + (" ") + items.get(position).getName());
			}else{
				// Positions 10 to 14 (rows 11 to 15) ask for a rating until rated, positions 15 to
				// 19 ask for a share until shared, and every other locked row asks to buy; e.g.
				// position 12 with no rating gives "13 Rate Application".
				if(position > 9 && position < 15 && !prefs.isRated()){
					holder.title.setText(String.valueOf(position + 1) + (" ") + "Rate Application");
				}else if(position > 14 && position < 20 && !prefs.isFacebookShared()){
					holder.title.setText(String.valueOf(position + 1) + (" ") + "Share Application");
				}else{
					holder.title.setText(String.valueOf(position + 1) + (" ") + "Buy to unlock");
				}
				Picasso.with(activity).load("https://")
							.placeholder(R.drawable.ic_lock_white).into(holder.image);
			}
		}
	}

	@Override
	public int getItemCount() {
		// The smaller of the cap and the list size; e.g. a cap of 20 with 12 items shows 12 rows,
		// so positions past the list are never bound.
		return (AdmireActivity.visibleCount <= items
				.size()) ? AdmireActivity.visibleCount : items.size();
	}
	/**
	 * Looks up the title and image views once per inflated row so binds skip findViewById.
	 */
	public class PlayerViewHolder extends RecyclerView.ViewHolder{
		PorterShapeImageView image;
		TextView title;
		public PlayerViewHolder(View itemView) {
			super(itemView);
			title = (TextView)itemView.findViewById(R.id.textview_player_name);
			image = (PorterShapeImageView)itemView.findViewById(R.id.imageview_player_new);

		}
	}
}
