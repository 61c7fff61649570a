package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.PostHotelActivity;

/**
 * Photos picked for a hotel post (PostHotelActivity.bmp), followed by one "add" cell while fewer
 * than MAX_PHOTOS are picked; PostHotelActivity treats the cell at position bmp.size() as "add".
 */
public class GridAdapter extends BaseAdapter {
	/** A post carries at most eight photos. */
	private static final int MAX_PHOTOS = 8;

	private LayoutInflater mInflater;

	public GridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int size = PostHotelActivity.bmp.size();
		// For example, 3 photos give 4 cells, and 8 photos give 8 cells with no add cell.
		return size < MAX_PHOTOS ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < PostHotelActivity.bmp.size() ? PostHotelActivity.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_post_hotel_grid, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_post_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bmp is read on every call, so changes appear only after notifyDataSetChanged. Both
		// branches set the image because cells are reused.
		if (position < PostHotelActivity.bmp.size()) {
			holder.image.setImageBitmap(PostHotelActivity.bmp.get(position));
		} else {
			holder.image.setImageResource(R.drawable.ic_post_add);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
