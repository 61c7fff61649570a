package com.bravanor.kazhu.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.net.json.SlotAds;
import com.bravanor.kazhu.widget.SpecialOfferViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Discount post feed. When ads are set (non-empty), the first row is an ad banner turning by
 * itself (CardDiscountCoverAdapter2) and the posts follow; getItem gives the ad list for that row
 * and the Post for every other row.
 */
public class CardDiscountAdapter extends BaseAdapter {
	private static final int TYPE_ADS = 0;
	private static final int TYPE_POST = 1;

	private Activity mContext;
	private List<Post> mPosts;
	private List<SlotAds.Ad> mAds = null;
	private LayoutInflater mInflater;
	protected ImageLoader mImageLoader = null;
	/**
	 * The banner row, built once per ad list: its pager adapter starts its own page timer, so a
	 * new one for every refresh would turn the pages ever faster.
	 */
	private View mAdsView = null;

	public CardDiscountAdapter(Activity context, List<Post> posts, ImageLoader imageLoader) {
		mContext = context;
		mPosts = posts;
		mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
	}

	public void setPosts(List<Post> posts) {
		mPosts = posts;
		notifyDataSetChanged();
	}

	/**
	 * Ads for the banner row; null or an empty list removes the row.
	 */
	public void setAds(List<SlotAds.Ad> ads) {
		// Lists are compared by identity. Passing the same list object keeps the banner and its
		// timer even if its contents changed, while a new list rebuilds the banner on the next
		// getView.
		if (ads != mAds) {
			mAds = ads;
			mAdsView = null;
		}
		notifyDataSetChanged();
	}

	private boolean hasAds() {
		return mAds != null && mAds.size() > 0;
	}

	@Override
	public int getCount() {
		int posts = mPosts == null ? 0 : mPosts.size();
		// For example, 10 posts with ads give 11 rows.
		return hasAds() ? posts + 1 : posts;
	}

	@Override
	public Object getItem(int position) {
		if (hasAds()) {
			if (position == 0) {
				return mAds;
			}
			// Skips the banner row, so row 1 maps to post 0.
			position--;
		}
		return mPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the banner view is never passed back as convertView for a post row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasAds() && position == 0 ? TYPE_ADS : TYPE_POST;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_ADS) {
			// convertView is ignored here; the banner row always returns the single cached view.
			return getAdsView();
		}
		Post post = (Post) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_card_discount_post, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_post_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_post_title);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_post_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(post.getTitle());
		holder.summary.setText(post.getSummary());
		mImageLoader.displayImage(post.getShare_img(), holder.image);
		return convertView;
	}

	/**
	 * Built on first display with the ad list current at that time.
	 */
	private View getAdsView() {
		if (mAdsView == null) {
			mAdsView = mInflater.inflate(R.layout.adapter_card_discount_ads, null);
			SpecialOfferViewPager pager = (SpecialOfferViewPager) mAdsView
					.findViewById(R.id.vp_ads);
			pager.setAdapter(new CardDiscountCoverAdapter2(mContext, pager, mAds, mImageLoader));
		}
		return mAdsView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView summary;
	}
}
