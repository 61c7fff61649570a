/*
 * Binds a list of FindHotels.Hotel records to list rows, one adapter_find_hotel row per hotel,
 * reusing rows through a holder kept in the view tag. Each row shows the hotel's name, address, a
 * star rating and an image loaded through the shared ImageLoader. The row's call button opens a
 * confirmation dialog, and its OK button starts a phone call intent. setHotels swaps the list and
 * triggers a redraw, and a null list is shown as empty.
 */
package com.bravanor.kazhu.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.BaseActivity;
import com.bravanor.kazhu.net.json.FindHotels;
import com.bravanor.kazhu.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindHotelAdapter extends BaseAdapter {
	/**
	 * Held as BaseActivity because the call listener shows toasts, builds dialogs and starts
	 * activities from it.
	 */
	private BaseActivity mContext;
	private List<FindHotels.Hotel> mHotels;

	private LayoutInflater mInflater = null;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayImageOptions = null;

	public FindHotelAdapter(BaseActivity context,
			List<FindHotels.Hotel> hotels, ImageLoader imageLoader) {
		this.mContext = context;
		this.mHotels = hotels;
		this.mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(mContext);
		// The display options come from the application object and are keyed on the square default
		// image drawable. Every row shares them.
		this.mDisplayImageOptions = KaZhuApplication.getContext()
				.getDisplayImageOptions(R.drawable.ic_default_image_square);
	}

	/**
	 * Keeps the given list reference rather than a copy, and asks the list view to redraw. Passing
	 * null empties the list.
	 */
	public void setHotels(List<FindHotels.Hotel> hotels) {
		this.mHotels = hotels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is requested until a list is supplied.
		return mHotels == null ? 0 : mHotels.size();
	}

	@Override
	public FindHotels.Hotel getItem(int position) {
		// Returns null for a null list. Otherwise an out-of-range position throws from List.get.
		return mHotels == null ? null : mHotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		FindHotels.Hotel hotel = getItem(position);
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a holder on the tag. Otherwise the holder is reused, so every view
		// below must be set again for the current hotel.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.adapter_find_hotel, null);
			hodler.name = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.icon = (ImageView) convertView.findViewById(R.id.im_hotel);
			hodler.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			hodler.btnMap = (Button) convertView.findViewById(R.id.btn_map);
			hodler.btnCall = (Button) convertView.findViewById(R.id.btn_call);
			hodler.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		L.e("hotel.getName():" + hotel.getName());
		hodler.name.setText(hotel.getName());
		hodler.address.setText(hotel.getAddress());
		// The rating defaults to 4 when the star string is null or not a number. For example,
		// "3.5" gives 3.5, while "abc" or null throw inside parseFloat and leave the 4.
		float star = 4;
		try {
			star = Float.parseFloat(hotel.getStar());
		} catch (Exception ex) {
		}
		hodler.ratingBar.setRating(star);
		// The single image takes priority, then the first entry of the images list. If neither is
		// present, url stays null and the loader is still called for this view.
		String url = null;
		if (hotel.getImage() != null) {
			url = hotel.getImage().getUrl();
		} else if (hotel.getImages() != null && hotel.getImages().size() > 0) {
			url = hotel.getImages().get(0).getUrl();
		}
		mImageLoader.displayImage(url, hodler.icon, mDisplayImageOptions);
		// New listeners are attached on every bind so that a recycled row acts on the current
		// hotel, not the one it first showed.
		hodler.btnCall.setOnClickListener(new CallClickListener(hotel.getCall()));
		hodler.btnMap.setOnClickListener(new MapClickListener(hotel.getLat(), hotel.getLon()));
		return convertView;
	}

	class MapClickListener implements View.OnClickListener {
		private double lat;;
		private double lng;;
		public MapClickListener(double lat, double lng){
			this.lat = lat;
			this.lng = lng;
		}
		@Override
		public void onClick(View v) {
		}

	}

	class CallClickListener implements View.OnClickListener {
		private String call;

		public CallClickListener(String call) {
			this.call = call;
		}

		@Override
		public void onClick(View view) {
			// TextUtils.isEmpty treats null and "" alike, so both end in the no-number toast
			// instead of a dialog.
			if (TextUtils.isEmpty(call)) {
				Toast.makeText(mContext, R.string.card_details_no_tel,
						Toast.LENGTH_SHORT).show();
			} else {
				// The number is inserted into the dialog message. The cancel button has no
				// listener, so it only dismisses the dialog.
				Dialog builder = new AlertDialog.Builder(mContext)
						.setTitle(R.string.dialog_title_tip)
						.setMessage(
								mContext.getString(
										R.string.card_details_no_tel_content,
										call))
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly rather than opening
										// the dialer, and on Android it needs the CALL_PHONE
										// permission. The number is appended to "tel:" exactly as
										// given.
										Intent intent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:" + call));
										mContext.startActivity(intent);
									}

								})
						.setNegativeButton(R.string.button_cancel,
                                null).create();
				builder.show();
			}
		}
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class ViewHodler {
		TextView name;
		TextView address;
		ImageView icon;
		Button btnCall, btnMap;
		RatingBar ratingBar;
	}
}
