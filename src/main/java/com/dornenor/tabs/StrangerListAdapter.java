package com.dornenor.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.who.visited.my_facebook.profile.R;

import com.b.a.e_2;
import com.dornenor.util.UserPrefs;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.ArrayList;

import lib.assist.com.appassist.model.ProfileItem;

/**
 * ListView adapter where locking depends on each item's rank, not its position.
 */
public class StrangerListAdapter extends BaseAdapter{

	ArrayList<ProfileItem> items = new ArrayList<ProfileItem>();
	StrangerActivity activity;
	LayoutInflater inflater;
	UserPrefs prefs;
	public StrangerListAdapter(StrangerActivity activity, ArrayList<ProfileItem> items){
		this.prefs = new UserPrefs(activity);
		this.items = items;
		this.activity = activity;
		inflater = (LayoutInflater) LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemAt(arg0);
	}
	
	public ProfileItem itemAt(int i){
		return items.get(i);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		final StrangerViewHolder holder;
		// Rows are recycled: a new view stores its holder in the tag, and a reused view gets the
		// holder back from it.
		if(v == null){
			holder = new StrangerViewHolder();
			v = inflater.inflate(R.layout.list_item, null);
			holder.title = (TextView)v.findViewById(R.id.textview_player_name);
			holder.image = (PorterShapeImageView)v.findViewById(R.id.imageview_player_new);
			v.setTag(holder);
		}else{
			holder = (StrangerViewHolder) v.getTag();
		}
		// Rank tiers: up to 2 is always open, 3 to 14 follows the low-tier flag, 15 to 49 follows
		// the mid-tier flag, and 50 and above follows the all-unlocked flag.
		if(items.get(position).getRank() <= 2){
			bindRow(true, position, items.get(position), holder.image, holder.title);
		}else if(items.get(position).getRank() >= 3
				&& items.get(position).getRank() < 15){
			bindRow(prefs.isLowTierUnlocked(), position, items.get(position),
					holder.image, holder.title);
		}
		else if(items.get(position).getRank() >= 15
				&& items.get(position).getRank() < 50){
			bindRow(prefs.isMidTierUnlocked(), position, items.get(position),
					holder.image, holder.title);
		}else if(items.get(position).getRank() >= 50 ){
			bindRow(prefs.isAllUnlocked(), position, items.get(position), holder.image, holder.title);
		}


		// When everything is unlocked, the row is bound a second time as open, overriding whatever
		// the tier check chose.
		if(prefs.isAllUnlocked()){
			bindRow(true, position, items.get(position), holder.image, holder.title);
		}
		return v;
	}

	private  class StrangerViewHolder{
		TextView title;
		PorterShapeImageView image;
	}

    /**
     * When isTrue is set, the row shows the user's name and image URL. Otherwise it shows the buy
     * text and the lock drawable. The title is numbered from 1.
     */
    public void bindRow(boolean isTrue, int position, ProfileItem user, ImageView imageview, TextView textview){
        if(isTrue){
            e_2.a(activity).a( user.getImageUrl())
                    .a(R.drawable.ic_lock_white).a(imageview);
            textview.setText(String.valueOf(position + 1) + (" ") + user.getName());
        }else{
            textview.setText(String.valueOf(position + 1) + (" ") + activity.getString(R.string.buy_to_ublock));
            e_2.a(activity).a("https://")
                    .a(R.drawable.ic_lock_white).a(imageview);
        }
    }

}
