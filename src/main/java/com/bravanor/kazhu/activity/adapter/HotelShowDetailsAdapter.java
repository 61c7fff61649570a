/*
 * Shows hotel images as cover thumbnails. Tapping a thumbnail makes a separate full-size panel,
 * passed in by the caller, visible and loads the same image URL into the DragImageView inside it.
 * Thumbnail rows are reused by storing the ImageView itself as the view tag. setImages swaps the
 * list and redraws.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.HotelShowImage;
import com.bravanor.kazhu.widget.DragImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotelShowDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotelShowImage.HotelImage> mImages;

	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private LinearLayout mLayout_original_image;
	private ViewTreeObserver viewTreeObserver;
	private int state_height;
	private int window_width;
	private int window_height;
	private DragImageView mImage;

	/**
	 * The panel must contain a DragImageView with id original_image. It is looked up once here and
	 * reused for every tap.
	 */
	public HotelShowDetailsAdapter(Context context,
			List<HotelShowImage.HotelImage> images,
			ImageLoader imageLoader,
			LinearLayout mLayout_mImageView) {
		mContext = context;
		mImages = images;
		mImageLoader = imageLoader;
		mLayout_original_image = mLayout_mImageView;
		mImage = ((DragImageView) this.mLayout_original_image
				.findViewById(R.id.original_image));
		mInflater = LayoutInflater.from(this.mContext);

	}

	/**
	 * Keeps the given list reference and redraws. Null empties the grid.
	 */
	public void setImages(List<HotelShowImage.HotelImage> images) {
		mImages = images;
		notifyDataSetChanged();
		return;
	}

	@Override
	public int getCount() {
		if (mImages == null) {
			return 0;
		}
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {

		if (mImages == null) {
			return null;
		}
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Reads mImages directly instead of going through getItem. It relies on getCount having
		// reported a non-zero size, which only happens for a non-null list.
		final HotelShowImage.HotelImage image = mImages.get(position);
		
		ImageView imageView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_indicator_cover, null);
			imageView = (ImageView) convertView.findViewById(R.id.im_cover);
			// The tag holds only the ImageView, since it is the one child the row updates.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// A new listener on every bind captures this position's image, so a recycled thumbnail
		// opens the right picture. Nothing in this adapter hides the panel again.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mLayout_original_image.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(image.getUrl(), mImage);
				
			}
		});
		// The thumbnail and the full-size view load the same URL, each with the loader's default
		// options.
		mImageLoader.displayImage(image.getUrl(), imageView);
		return convertView;
	}

	class CoverImageClickListener implements View.OnClickListener {
		int id;

		public CoverImageClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
