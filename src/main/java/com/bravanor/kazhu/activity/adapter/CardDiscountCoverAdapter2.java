/*
 * Shows a swipeable ad banner with one page view per ad, inflated once in the constructor and
 * attached by instantiateItem when its page is needed. A Handler moves the pager forward every 5
 * seconds, wraps back to the first page, and reschedules itself after each step. A pager
 * attach-state listener restarts the timer on attach and cancels it on detach. The cycle ends once
 * the pager holds a different adapter. Tapping an image logs an analytics event and opens the
 * details screen for that ad's link id.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.CardDiscountDetailsActivity;
import com.bravanor.kazhu.net.json.SlotAds;
import com.bravanor.kazhu.widget.SpecialOfferViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CardDiscountCoverAdapter2 extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;

	protected ImageLoader mImageLoader = null;

	private List<View> mViewList = null;

	private List<SlotAds.Ad> mImages;
	private Handler mHandler;

	private Message mmessage;

	private final SpecialOfferViewPager mViewPager;

	private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
			// Clearing pending what-0 messages first keeps a single timer chain; the constructor's
			// obtainMessage() also carries what 0, so it is cleared here too.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 5000);
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			mHandler.removeMessages(0);
		}
	};
	public CardDiscountCoverAdapter2(Context context,final SpecialOfferViewPager viewpager, List<SlotAds.Ad> images, ImageLoader loader) {
		this.mContext = context;
		this.mImages = images;
		this.mImageLoader = loader;
		this.mViewPager = viewpager;
		mInflater = LayoutInflater.from(mContext);

		buildVies();
		// 每 5 秒自动翻到下一页
		mHandler =new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Once the pager shows another adapter, the handler unhooks the attach listener
				// and returns without rescheduling, which ends the cycle; a null adapter does not
				// stop it.
				if (viewpager.getAdapter() != null && viewpager.getAdapter() != CardDiscountCoverAdapter2.this) {
					viewpager.removeOnAttachStateChangeListener(mAttachListener);
					return;
				}
				// With 3 ads and current page 2, (2 + 1) % 3 = 0, so the pager wraps back to the
				// first page.
				viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % mImages.size());
				
				mmessage = mHandler.obtainMessage(0); 
				this.sendMessageDelayed(mmessage, 5000); 
				
			};
		};
		
		mmessage = mHandler.obtainMessage(); 
		mHandler.sendMessageDelayed(mmessage, 5000);// 开启消息
		viewpager.addOnAttachStateChangeListener(mAttachListener);
	}

	private void buildVies() {
		// mViewList stays index-aligned with mImages, and getCount reads its size, so both lists
		// must keep the same length and order.
		mViewList = new ArrayList<View>(mImages.size());
		View convertView = null;
		// 获得每个界面对象
		for (SlotAds.Ad image : mImages) {
			convertView = mInflater.inflate(R.layout.adapter_indicator_cover,
					null);
			mViewList.add(convertView);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1 ? true : false;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays cached in mViewList and is re-added when the page
		// returns.
		container.removeView(mViewList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cached view itself is returned as the page key, and isViewFromObject matches it by
		// identity.
		View view = mViewList.get(position);
		SlotAds.Ad comd_item = mImages.get(position);
		container.addView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.im_cover);
		imageView.setOnClickListener(new CoverImageClickListener(comd_item
				.getLinkId()));
		mImageLoader.displayImage(comd_item.getImageUrl(), imageView);
		return view;
	}

	class CoverImageClickListener implements View.OnClickListener {

		long id;

		public CoverImageClickListener(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			TCAgent.onEvent(mContext, "优惠页", "banner");
			Intent intent = new Intent(mContext,
					CardDiscountDetailsActivity.class);
			intent.putExtra("postid", id);
			mContext.startActivity(intent);
		}

	}
}
