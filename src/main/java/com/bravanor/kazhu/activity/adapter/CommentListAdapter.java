/*
 * Binds comments to rows of the adapter_comment_list layout, each showing the author's name and
 * avatar, the date and the text. Avatars load through the ImageLoader the caller supplies, and
 * setHotels swaps in a new comment list and refreshes the rows.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.Comments;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comments.Comment> mComments;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;

	/**
	 * The list is stored as given, without copying; a null list makes getCount return 0, so
	 * getView is never asked for a row.
	 */
	public CommentListAdapter(Context context, List<Comments.Comment> hotels, ImageLoader imageLoader) {
		mContext = context;
		mComments = hotels;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = imageLoader;
	}

	public void setHotels(List<Comments.Comment> hotels) {
		mComments = hotels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}
	@Override
	public Comments.Comment getItem(int position) {
		return mComments == null ? null : mComments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comments.Comment comment = getItem(position);
		// A row is inflated only when convertView is null, and its views are cached in a
		// ViewHodler tag so that later binds skip findViewById.
		ViewHodler hodler;
		if (null == convertView) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.adapter_comment_list, null);
			hodler.name = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.time = (TextView) convertView.findViewById(R.id.tv_time);
			hodler.content = (TextView) convertView.findViewById(R.id.tv_content);
			hodler.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// A comment without a user clears name and avatar, so a recycled row does not
		// keep showing the previous comment's user.
		if (comment.getUser() != null) {
			hodler.name.setText(comment.getUser().getDisplayName());
			mImageLoader.displayImage(comment.getUser().getIconUrl(), hodler.avatar);			
		} else {
			hodler.name.setText("");
			mImageLoader.cancelDisplayTask(hodler.avatar);
			hodler.avatar.setImageDrawable(null);
		}
		
		// Date and content are set on every bind, so a recycled row never keeps the previous
		// comment's text.
		hodler.time.setText(comment.getDate());
		hodler.content.setText(comment.getContent());

		return convertView;
	}

	class ViewHodler {
		TextView name;
		TextView time;
		TextView content;
		ImageView avatar;
	}
}
