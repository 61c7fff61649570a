/*
 * Feeds a list widget with one row per HotelImageGroup, showing a like icon and count, the hotel
 * name, the group's first picture and the posting user's avatar. The list is held by reference,
 * swapped through setImages, and redrawn on each swap, and getCount and getItem treat a null list
 * as empty. Each row is inflated once and its child views are cached in a ViewHodler stored as the
 * row's tag, so recycled rows skip the lookups. Both pictures go through the ImageLoader passed
 * in, using one set of display options.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.net.json.HotelShowImage.HotelImageGroup;
import com.bravanor.kazhu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotelShowImageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayImageOptions = null;
	private List<HotelImageGroup> mImages;
	public HotelShowImageAdapter(Context context, List<HotelImageGroup> images, ImageLoader imageLoader) {
		mContext = context;
		mImages = images;
		this.mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(mContext);
		// Built once from the default avatar drawable and reused for both the hotel picture and
		// the avatar load in getView.
		mDisplayImageOptions = KaZhuApplication.getContext().getDisplayImageOptions(R.drawable.default_avator);
	}
	
	/**
	 * Replaces the backing list by reference and tells attached views to redraw; passing null
	 * makes the list show as empty.
	 */
	public void setImages(List<HotelImageGroup> images){
		mImages = images;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages == null ? null : mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not follow an item across a setImages call.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Precondition: mImages is non-null here, which holds because getCount reports zero rows
		// for a null list.
		final HotelImageGroup image = mImages.get(position);
		ViewHodler viewHolder = null;
		// Only a brand-new row is inflated and searched; a recycled row brings its holder back
		// through its tag.
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = mInflater.inflate(R.layout.adapter_hotel_show_image, null);
			viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.im_like);
			viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.im_avatar);
			viewHolder.hotelImage = (ImageView) convertView.findViewById(R.id.im_hotel);
			viewHolder.hotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
			viewHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		// Both branches set the icon and the text colour, so a recycled row never keeps its
		// previous item's look; a count of 0 gets the unlike icon, a count of 3 gets the like
		// icon.
		if(image.getLikeCount() > 0){
			viewHolder.likeIcon.setBackgroundResource(R.drawable.icon_like);
			viewHolder.likeCount.setTextColor(mContext.getResources().getColor(R.color.bg_hotel_show_like));
		}else{
			viewHolder.likeIcon.setBackgroundResource(R.drawable.icon_unlike);
			viewHolder.likeCount.setTextColor(mContext.getResources().getColor(R.color.bg_hotel_show_dislike));
		}
		// The name is cleared when there is no hotel, otherwise a recycled row would keep the old
		// name.
		if(image.getHotel() != null){
			viewHolder.hotelName.setText(image.getHotel().getName());
		}else{
			viewHolder.hotelName.setText("");
		}
		viewHolder.likeCount.setText(String.valueOf(image.getLikeCount()));
		// Only the first image of the group is displayed.
		if(image.getImages() != null && image.getImages().size() > 0){
			mImageLoader.displayImage(image.getImages().get(0).getUrl(), viewHolder.hotelImage, mDisplayImageOptions);
		}
		if(image.getUser() != null){
			String avatar = image.getUser().getIconUrl();
			// TextUtils.isEmpty is true for both null and "", so no load is started without an
			// icon URL.
			if(!TextUtils.isEmpty(avatar)){
				mImageLoader.displayImage(avatar, viewHolder.avatar, mDisplayImageOptions);
			}
		}
		
		return convertView;
	}
	/**
	 * Holds the five child views of one row.
	 */
	class ViewHodler{
		ImageView likeIcon;
		CircleImageView avatar;
		ImageView hotelImage;
		TextView hotelName;
		TextView likeCount;
	}

}
