/*
 * List adapter that shows AssistItem rows in the list_item layout and reuses recycled rows through
 * a holder kept in the view tag. For each row, getView picks a lock state from the item's rank and
 * the matching purchase flag in UserPrefs, then bindRow sets the numbered title and the image.
 * When the all-people purchase flag is set, the row is bound a second time as unlocked, so that
 * flag wins over every rank tier.
 */
package com.dornenor.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.squareup.picasso.Picasso;
import com.dornenor.util.UserPrefs;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class StrangerListAdapter extends BaseAdapter{

	ArrayList<AssistItem> items = new ArrayList<AssistItem>();
	StrangerActivity activity;
	LayoutInflater inflater;
	UserPrefs prefs;
	public StrangerListAdapter(StrangerActivity activity, ArrayList<AssistItem> items){
		this.prefs = new UserPrefs(activity);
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
		return itemAt(position);
	}
	
	/**
	 * Typed form of getItem; an index outside the list throws IndexOutOfBoundsException from
	 * ArrayList.
	 */
	public AssistItem itemAt(int i){
		return items.get(i);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow list order and shift when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StrangerViewHolder holder;
		// A new row gets its holder stored as the tag, and a recycled row reads it back, so each
		// row inflates and looks up its views once.
		if(convertView == null){
			holder = new StrangerViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.textview_player_name);
			holder.image = (PorterShapeImageView)convertView.findViewById(R.id.imageview_player_new);
			convertView.setTag(holder);
		}else{
			holder = (StrangerViewHolder) convertView.getTag();
		}
		// Rank tiers: up to 2 is always open, 3 to 14 follows isPurchasePeople, 15 to 49 follows
		// isPurchasePeople25, and 50 and above follows isPurchasePeopleAll.
		if(items.get(position).getRank() <= 2){
			bindRow(true, position, items.get(position), holder.image, holder.title);
		}else if(items.get(position).getRank() >= 3
				&& items.get(position).getRank() < 15){
			bindRow(prefs.isPurchasePeople(), position, items.get(position),
					holder.image, holder.title);
		}
		else if(items.get(position).getRank() >= 15
				&& items.get(position).getRank() < 50){
			// E.g. rank 20 with isPurchasePeople25 false shows the buy text and the lock image;
			// ranks 2 and below, including 0 and negatives, are always open.
			bindRow(prefs.isPurchasePeople25(), position, items.get(position),
					holder.image, holder.title);
		}else if(items.get(position).getRank() >= 50 ){
			bindRow(prefs.isPurchasePeopleAll(), position, items.get(position), holder.image, holder.title);
		}


		// Runs after the tier choice, so with this flag set every row ends up unlocked and is
		// bound twice, starting two image loads.
		if(prefs.isPurchasePeopleAll()){
			bindRow(true, position, items.get(position), holder.image, holder.title);
		}
		return convertView;
	}

	/**
	 * Holds the row's views between getView calls through the view tag.
	 */
	private  class StrangerViewHolder{
		TextView title;
		PorterShapeImageView image;
	}

    /**
     * When unlocked is set, the row shows the user's name and image URL. Otherwise it shows the buy
     * text and the lock drawable. The title is numbered from 1.
     */
    public void bindRow(boolean unlocked, int position, AssistItem user, ImageView imageview, TextView textview){
        if(unlocked){
            // The placeholder shows the lock drawable until the image arrives, so even unlocked
            // rows show it briefly.
            Picasso.with(activity).load( user.getImageUrl())
                    .placeholder(R.drawable.ic_lock_white).into(imageview);
            textview.setText(String.valueOf(position + 1) + (" ") + user.getName());
        }else{
            textview.setText(String.valueOf(position + 1) + (" ") + activity.getString(R.string.buy_to_ublock));
            Picasso.with(activity).load("https://")
                    .placeholder(R.drawable.ic_lock_white).into(imageview);
        }
    }

}
