/*
 * Lists hotel groups by name, each with an add button whose look and action depend on whether the
 * group is already collected. Rows whose getIfCollection value equals "1" get the added label, a
 * light orange style and no click handler. All other rows get the add label and an
 * AddClickListener carrying the group id. A click forwards that id to the AddClickCallback given
 * through setAddClickCallback, and setHotels swaps the list and triggers a redraw.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.HotelGroupAdapter.AddClickCallback;
import com.bravanor.kazhu.net.json.HotelGroups.HotelGroup;
import com.bravanor.kazhu.util.ResourceUtil;

import java.util.List;

public class SearchHotelGroupAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<HotelGroup> mHotels;
    private LayoutInflater mInflater = null;

    public SearchHotelGroupAdapter(Context context,
                             List<HotelGroup> hotels) {
        this.mContext = context;
        this.mHotels = hotels;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setHotels(List<HotelGroup> hotels) {
        this.mHotels = hotels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHotels == null ? 0 : mHotels.size();
    }

    @Override
    public HotelGroup getItem(int position) {
        return mHotels == null ? null : (HotelGroup)mHotels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * May be null, and then add clicks do nothing; it is read at click time, so it can be set or
     * replaced after rows are drawn.
     */
    private AddClickCallback mAddClickCallback;
    public void setAddClickCallback(AddClickCallback callback) {
    	this.mAddClickCallback = callback;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HotelGroup hotel = getItem(position);
        ViewHodler holder;
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = mInflater.inflate(R.layout.adapter_search_hotel_group, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        holder.name.setText(hotel.getName());
        
        // The comparison is on the string "1", so any other value, including "0" or an empty
        // string, takes the add branch.
        if(hotel.getIfCollection().equals("1")){
        	holder.btnAdd.setText(R.string.card_package_added);
            holder.btnAdd.setTextColor(ResourceUtil.getColor(R.color.orange_light));
            holder.btnAdd.setBackgroundResource(R.drawable.shape_bg_orange_light);
            // Clearing the listener matters because rows are recycled: a row last used for an
            // uncollected group would otherwise keep its old handler and still fire the callback.
            holder.btnAdd.setOnClickListener(null);
            
        } else {
        	holder.btnAdd.setText(R.string.card_package_add);
            holder.btnAdd.setTextColor(ResourceUtil.getColor(R.color.orange));
            holder.btnAdd.setBackgroundResource(R.drawable.shape_bg_orange);
            // A new listener is made on every bind and captures this row's id, so a recycled row
            // never reports the previous group's id.
            holder.btnAdd.setOnClickListener(new AddClickListener(hotel.getId()));
        }
        
        return convertView;
    }
    
    class ViewHodler {
        TextView name;
        Button btnAdd;
    }
    
    class AddClickListener implements View.OnClickListener {
    	private String hotelId = "";
    	public AddClickListener(String id){
    		this.hotelId = id;
    	}
    	
		@Override
		public void onClick(View v) {
			if (mAddClickCallback != null) {
				mAddClickCallback.onClick(hotelId);
            }
		}
    }
}
