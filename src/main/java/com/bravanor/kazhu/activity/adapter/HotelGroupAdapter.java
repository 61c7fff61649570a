/*
 * Binds HotelGroups.HotelGroup items to adapter_hotel_group rows, inflating a new row on every
 * call. Each row shows a name, a logo, a coloured icon background, a "new" marker when if_new is
 * "1", and an add icon whose state follows ifCollection. Taps on the add icon, the name or the
 * icon area are forwarded with the group id to the AddClickCallback set through
 * setAddClickCallback. clickTask writes static fields on other screens, clears the new flag and
 * opens GroupIntroductionActivity with the group's details as extras.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.GroupIntroductionActivity;
import com.bravanor.kazhu.db.dao.NewGroupDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class HotelGroupAdapter extends BaseAdapter{
	private Context mContext;
	private List<HotelGroups.HotelGroup> mHotels;
    public	static  boolean isadded=false;	
	private LayoutInflater mInflater = null;

	private ImageLoader mImageLoader = null;
	RelativeLayout.LayoutParams below ;
	public static View view1;
	
	/**
	 * Builds full-width layout params with a height from Utils.dip2px(70), placed below
	 * layout_hotel, with a top margin of -10 pixels so it overlaps layout_hotel.
	 */
	public HotelGroupAdapter(Context context, List<HotelGroups.HotelGroup> hotels, ImageLoader imageLoader){
		this.mContext = context;
		this.mHotels = hotels;
		this.mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(mContext);
		
		 below = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(70));
		below.setMargins(0, -10, 0, 0);
		below.addRule(RelativeLayout.BELOW, R.id.layout_hotel);
	}
	
	/**
	 * Keeps the given list reference and redraws. A null list shows no rows.
	 */
	public void setHotels(List<HotelGroups.HotelGroup> hotels) {
		this.mHotels = hotels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHotels == null ? 0 : mHotels.size();
	}

	@Override
	public HotelGroups.HotelGroup getItem(int position) {
		return mHotels == null ? null : mHotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a fresh row and ignores convertView, so no state carries over between
	 * items. The holder stored on the tag is never read back in this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		hodler = new ViewHodler();
		HotelGroups.HotelGroup hotel = getItem(position);
		convertView = mInflater.inflate(R.layout.adapter_hotel_group, null);
        hodler.name = (TextView) convertView.findViewById(R.id.tv_hotel_name);
		hodler.icon = (ImageView)convertView.findViewById(R.id.im_hotel_icon);
		hodler.layout_hotel = (RelativeLayout)convertView.findViewById(R.id.rl_hotel_icon);
		hodler.newicon=(ImageView)convertView.findViewById(R.id.newicon);
		// Only the exact string "1" shows the marker. Null or any other value hides it with GONE.
		if ("1".equals(hotel.getIf_new())){
            hodler.newicon.setVisibility(View.VISIBLE);
        }else{
		    hodler.newicon.setVisibility(View.GONE);
        }
		hodler.ivAdd=(ImageView)convertView.findViewById(R.id.iv_add);
		
		convertView.setTag(hodler);
		hodler.name.setText(hotel.getName());
		mImageLoader.displayImage(hotel.getLogo(), hodler.icon);
		
		// equals is called on ifCollection itself, so a null value throws NullPointerException.
		// When it is "1", the name is greyed, the added icon is shown and the click listener is
		// removed, so tapping the icon does nothing.
		if (hotel.getIfCollection().equals("1")){
			hodler.name.setTextColor(ResourceUtil.praseColor("BABABA"));
			hodler.ivAdd.setBackgroundResource(R.drawable.addedicon);	
			hodler.ivAdd.setOnClickListener(null);
		}else{
			hodler.name.setTextColor(ResourceUtil.praseColor("000000"));
			hodler.ivAdd.setBackgroundResource(R.drawable.addicon);
			hodler.ivAdd.setOnClickListener(new AddClickListener(hotel.getId()));
		}
		
		hodler.layout_hotel.setBackgroundDrawable(ResourceUtil.getShapeDrawable(0, hotel.getColor()));
		// The name and the icon area each get an IntroListener, so a tap on either reports onIntro
		// with the same group id.
		hodler.name.setOnClickListener(new IntroListener(hotel.getId()));
		hodler.layout_hotel.setOnClickListener(new IntroListener(hotel.getId()));
		return convertView;
	}
	
	/**
	 * Writes shared static state before starting the screen: the group id goes into
	 * AddCardActivity.mid and the score detail into CardHotelDetailsActivity.scoreDetail.
	 */
	public void clickTask(HotelGroups.HotelGroup hotel) {
		AddCardActivity.mid = hotel.getId();
		// For a group marked new, this calls NewGroupDao.updateNewGroup with the uid and group id
		// turned into strings by concatenation. It also sets AddCardActivity.isRefreshNew and
		// changes if_new to "0" on the item, so the next bind hides the marker.
		if ("1".equals(hotel.getIf_new())){
		      NewGroupDao.updateNewGroup(""+ PreferenceManager.getUid(), ""+hotel.getId(), hotel.getType());
		      AddCardActivity.isRefreshNew = true;
		      hotel.setIf_new("0");
        }

		CardHotelDetailsActivity.scoreDetail = hotel.getScoreDetail();

        Intent intent = new Intent(mContext, GroupIntroductionActivity.class);
        intent.putExtra("groupid", hotel.getId());
        intent.putExtra("groupname", hotel.getName());
        intent.putExtra("grouptype", hotel.getType());
        intent.putExtra("groupcall", hotel.getCall());
        intent.putExtra("groupweb",hotel.getLink());
        intent.putExtra("desc", hotel.getDesc());
        intent.putExtra("img", hotel.getImg());
        intent.putExtra("isadd", hotel.getIfCollection());
        // The brands are cast to Serializable for putExtra. If the list's runtime type is not
        // serializable, the cast throws ClassCastException.
        intent.putExtra("brands", (Serializable) hotel.getBrands());

		mContext.startActivity(intent);
	}

	class  ViewHodler {
		TextView name;
		ImageView icon;
		ImageView ivAdd;
		ImageView newicon;
		LinearLayout layoutAdd;
		RelativeLayout layout_hotel;
	}
 /**
  * Reads mAddClickCallback at click time, so a callback set after binding still receives the tap.
  */
 class IntroListener implements View.OnClickListener {
     private String hotelid;

     public IntroListener(String hotelid) {
         this.hotelid = hotelid;
     }

     @Override
     public void onClick(View v) {
         if (mAddClickCallback != null) {
             mAddClickCallback.onIntro(hotelid);
         }
     }

 }
	/**
	 * Attached only to groups that are not yet collected. It forwards the group id to the
	 * callback's onClick at tap time.
	 */
	class AddClickListener implements View.OnClickListener {
		private String hotelid;
		public AddClickListener(String hotelid) {
			this.hotelid = hotelid;
		}
		@Override
		public void onClick(View v) {
			if (mAddClickCallback != null) {
				mAddClickCallback.onClick(hotelid);
			}
		}
		
	}
	
	/**
	 * Stays null until setAddClickCallback is called. Both listeners check for null and drop the
	 * tap if no callback is set.
	 */
	private AddClickCallback mAddClickCallback;
	/**
	 * onClick receives taps on the add icon of an uncollected group, and onIntro receives taps on
	 * the name or icon area. Both are given the group id.
	 */
	public interface AddClickCallback {
		void onClick(String hotelid);
		void onIntro(String hotelid);
	}
	public void setAddClickCallback(AddClickCallback callback) {
		mAddClickCallback = callback;
	}
	
}
