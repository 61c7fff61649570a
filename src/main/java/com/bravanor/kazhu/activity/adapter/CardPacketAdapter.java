/*
 * Fills a list of hotel cards and adds one extra row at the end that starts adding a card. Card
 * rows reuse a view holder and label each card by its numeric type. They show a balance or a stamp
 * count depending on the type and the bound state, tint the background with the card's colour, and
 * load its logo. Tapping a card stores the chosen card and its index in static fields of
 * CardPackageFragment, then opens the details screen. Pin-to-top and delete taps go to an optional
 * onRightItemClickListener. The tag selects which fragment list a tap reads and which add screen
 * the extra row opens.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.bravanor.kazhu.activity.AddCardPartListActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.HotelGroups.HotelGroup;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.widget.SwipeListViewNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CardPacketAdapter extends BaseAdapter {
	private List<HotelGroup> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Kind of row that getView built most recently: 0 for a card row, 1 for the add row. It
	 * describes the last row produced, not the convertView passed in.
	 */
	private int type = 1;
	private int tag = 0;
	private SwipeListViewNew mSwipeListView;
	protected ImageLoader mImageLoader = null;
	private onRightItemClickListener mListener = null;

	public CardPacketAdapter(final Context mContext,
			List<HotelGroup> cardCollections, final int tag,
			SwipeListViewNew mSwipeListView, ImageLoader imageLoader) {
		this.mDatas = cardCollections;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.tag = tag;
		this.mSwipeListView = mSwipeListView;
		this.mImageLoader = imageLoader;

	}

	/**
	 * Replaces the list and the tag without calling notifyDataSetChanged, so the caller must
	 * trigger the redraw.
	 */
	public void setData(List<HotelGroup> cardCollectiondatas, int tag) {
		this.tag = tag;
		this.mDatas = cardCollectiondatas;
	}

	@Override
	public int getCount() {
		// One more than the data size, because the last position is always the add-card row.
		return mDatas.size() + 1;
	}

	@Override
	public HotelGroup getItem(int position) {

		// Returns null for the add-card position.
		return position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (position < mDatas.size()) {
			final HotelGroup card = getItem(position);

			ViewHolder holder;

			// A convertView is reused only when the last row built was a card row. An add row
			// carries no holder tag, so a null holder means a fresh card layout is inflated
			// instead.
			if (convertView != null && type == 0) {

				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.layout_card_package_lastcard, null);
					holder.mFront = (RelativeLayout) convertView
							.findViewById(R.id.id_front);
					holder.hotelName = (TextView) convertView
							.findViewById(R.id.tv_hotel_name);
					holder.hotelIcon = (ImageView) convertView
							.findViewById(R.id.im_hotel_icon);
					holder.mBack = (LinearLayout) convertView
							.findViewById(R.id.id_back);
					holder.totop = (RelativeLayout) convertView
							.findViewById(R.id.rl_totop);
					holder.delete = (RelativeLayout) convertView
							.findViewById(R.id.rl_delete);
					holder.cardtype = (TextView) convertView
							.findViewById(R.id.tv_cardtype);
					holder.accountmoney_lin = (LinearLayout) convertView
							.findViewById(R.id.accountmoney_lin);
					holder.accountjidian_lin = (LinearLayout) convertView
							.findViewById(R.id.accountjidian_lin);
					holder.tv_accountmoney = (TextView) convertView
							.findViewById(R.id.tv_accountmoney);
					holder.tv_accountjidian_name = (TextView) convertView
							.findViewById(R.id.tv_accountjidian_name);
					holder.tv_accountjidian = (TextView) convertView
							.findViewById(R.id.tv_accountjidian);
					holder.is_new = (ImageView) convertView
							.findViewById(R.id.is_new);
					convertView.setTag(holder);
				}

			} else {
				// Marking type 0 lets later recycled views take the reuse path above.
				type = 0;
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_card_package_lastcard, null);
				holder.mFront = (RelativeLayout) convertView
						.findViewById(R.id.id_front);
				holder.hotelName = (TextView) convertView
						.findViewById(R.id.tv_hotel_name);
				holder.hotelIcon = (ImageView) convertView
						.findViewById(R.id.im_hotel_icon);
				holder.mBack = (LinearLayout) convertView
						.findViewById(R.id.id_back);
				holder.totop = (RelativeLayout) convertView
						.findViewById(R.id.rl_totop);
				holder.delete = (RelativeLayout) convertView
						.findViewById(R.id.rl_delete);
				holder.cardtype = (TextView) convertView
						.findViewById(R.id.tv_cardtype);
				holder.accountmoney_lin = (LinearLayout) convertView
						.findViewById(R.id.accountmoney_lin);
				holder.accountjidian_lin = (LinearLayout) convertView
						.findViewById(R.id.accountjidian_lin);
				holder.tv_accountmoney = (TextView) convertView
						.findViewById(R.id.tv_accountmoney);
				holder.tv_accountjidian_name = (TextView) convertView
						.findViewById(R.id.tv_accountjidian_name);
				holder.tv_accountjidian = (TextView) convertView
						.findViewById(R.id.tv_accountjidian);
				holder.is_new = (ImageView) convertView
						.findViewById(R.id.is_new);
				convertView.setTag(holder);
			}

			// brandcardtype is a numeric string. 0 gets the points layout, 1 the stamp layout with
			// a count of 0, and 2 both. Balance views are hidden when if_binded is "0". A
			// non-numeric value throws NumberFormatException.
			switch (Integer.parseInt(card.getBrandcardtype())) {
			case 0:
				holder.cardtype.setText("积分卡");
				holder.accountmoney_lin.setVisibility(View.INVISIBLE);

				holder.tv_accountjidian_name.setText("当前积分");
				holder.tv_accountjidian.setText(card.getCardpoint().getPoints());
				if("0".equals(card.getIf_binded())){
					holder.tv_accountjidian_name.setVisibility(View.INVISIBLE);
					holder.tv_accountjidian.setVisibility(View.INVISIBLE);
				}else{
					holder.tv_accountjidian_name.setVisibility(View.VISIBLE);
					holder.tv_accountjidian.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				holder.cardtype.setText("集点卡");
				holder.accountmoney_lin.setVisibility(View.INVISIBLE);
				holder.accountjidian_lin.setVisibility(View.VISIBLE);
				holder.tv_accountjidian_name.setVisibility(View.VISIBLE);
				holder.tv_accountjidian.setVisibility(View.VISIBLE);
				holder.tv_accountjidian_name.setText("集点数");
				holder.tv_accountjidian.setText("0");
				break;
			case 2:
				if("0".equals(card.getIf_binded())){
					holder.accountmoney_lin.setVisibility(View.INVISIBLE);
				}else{
					holder.accountmoney_lin.setVisibility(View.VISIBLE);
					holder.tv_accountmoney.setText(card.getCardpoint().getPoints());
				}
				
				holder.accountjidian_lin.setVisibility(View.VISIBLE);
				holder.tv_accountjidian_name.setVisibility(View.VISIBLE);
				holder.tv_accountjidian.setVisibility(View.VISIBLE);
				holder.tv_accountjidian_name.setText("集点数");
				holder.tv_accountjidian.setText("0");
				holder.cardtype.setText("积分卡  "+"集点卡");
				break;
			}
			int actmount = 0;
			boolean is_displaynew = false;
			// For any card type other than 0 that has point activities, the shown count becomes
			// the largest activity points value and replaces the "0" set above. For example,
			// activities with "3", "8" and "5" show 8. The new badge appears if any activity has
			// if_new "1". Otherwise, and for every type 0 card, the badge is set to GONE, so a
			// recycled row does not keep an earlier badge.
			if(!"0".equals(card.getBrandcardtype()) && card.getPointact().getPointactinfos() != null && card.getPointact().getPointactinfos().size() > 0){
				for(HotelGroups.PointActInfo info : card.getPointact().getPointactinfos()){
					if(Integer.parseInt(info.getPoints()) > actmount){
						actmount = Integer.parseInt(info.getPoints());
					}
					Log.i("info.getIf_new()", info.getIf_new() + "    ");
					if("1".equals(info.getIf_new())){
						is_displaynew = true;
					}
				}
				holder.tv_accountjidian.setText(actmount + "");
				if(is_displaynew){
					holder.is_new.setVisibility(View.VISIBLE);
				}else{
					holder.is_new.setVisibility(View.GONE);
				}
			}else{
				holder.is_new.setVisibility(View.GONE);
			}
			mImageLoader.displayImage(card.getLogo(), holder.hotelIcon);
			holder.hotelName.setText(card.getName());

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.bg_submitcardphoto).mutate();

			// This row's own copy of the background drawable is tinted with the card's colour
			// using SRC_IN, so only the drawable's opaque pixels take that colour.
			drawable.setColorFilter(ResourceUtil.praseColor(card.getColor()),
					PorterDuff.Mode.SRC_IN);

			holder.mFront.setBackgroundDrawable(drawable);
			holder.mFront.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent cardDetails = new Intent(mContext,
							CardHotelDetailsActivity.class);
					// The position indexes the fragment's static lists, not mDatas:
					// mCardCollections when tag is 0, mCardTaglist otherwise. Those lists must
					// stay in the same order as the data given to this adapter.
					if (tag == 0) {
						CardPackageFragment.clickCard = CardPackageFragment.mCardCollections
								.get(position);
					} else {
						CardPackageFragment.clickCard = CardPackageFragment.mCardTaglist
								.get(position);
					}

					// cardIndex is always a position in mCardCollections, even when the card came
					// from mCardTaglist; indexOf yields -1 if the card is absent there.
					CardPackageFragment.cardIndex = CardPackageFragment.mCardCollections
							.indexOf(CardPackageFragment.clickCard);
					cardDetails.putExtra("hotelid", CardPackageFragment.clickCard.getId());
					cardDetails.putExtra("hotel", CardPackageFragment.clickCard);
					mContext.startActivity(cardDetails);

				}
			});

			holder.totop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional; if none is set, the pin-to-top button does
					// nothing.
					if (mListener != null) {
						mListener.onRightItemClick(v, position);
					}
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete taps go to onLeftItemClick with the same row position.
					if (mListener != null) {
						mListener.onLeftItemClick(v, position);

					}
				}
			});
		} else {
			// The add row is inflated anew on every call and gets no holder tag, which the reuse
			// check for card rows relies on.
			type = 1;
			convertView = mInflater.inflate(
					R.layout.layout_card_package_list_add, null);
			RelativeLayout layout_card_list_add_reala = (RelativeLayout) convertView
					.findViewById(R.id.layout_card_list_add_reala);

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.bg_layout_card_package_list_add);

			layout_card_list_add_reala.setBackgroundDrawable(drawable);

			layout_card_list_add_reala.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With tag 0 the plain add-card screen opens; otherwise the part-list screen
					// receives the tag as the "tag" extra.
					if (tag == 0) {
						Intent in = new Intent(mContext, AddCardActivity.class);
						mContext.startActivity(in);
					} else {
						Intent in = new Intent(mContext,
								AddCardPartListActivity.class);
						in.putExtra("tag", tag);
						mContext.startActivity(in);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout mFront;
		LinearLayout mBack;
		TextView hotelName;
		TextView cardtype;
		TextView tv_accountmoney;
		TextView tv_accountjidian_name;
		TextView tv_accountjidian;
		ImageView hotelIcon;
		ImageView is_new;
		RelativeLayout delete;// 删除
		RelativeLayout totop;
		LinearLayout accountmoney_lin;
		LinearLayout accountjidian_lin;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * onRightItemClick receives pin-to-top taps and onLeftItemClick receives delete taps, each
	 * with the row position.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
		void onLeftItemClick(View v, int position);
	}
}
