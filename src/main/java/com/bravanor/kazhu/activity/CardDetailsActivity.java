/*
 * Shows the membership cards of one hotel group in a two-column grid and lets the user open one
 * card or pick two to compare. initData shows the progress layer and requests the cards for the
 * hotelid extra. The callback stores the list and posts to CardHandler, which hides the progress
 * layer and calls addCards on the main thread. onStartCompare toggles a compare mode, tracked in
 * isStartComp, and rebuilds the grid. In that mode CardCompareClickListener collects up to two
 * cards in mSelectCardGroups, and onCompare sends their ids to CardCompareActivity.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.GetCards;
import com.bravanor.kazhu.net.json.GetCards.Card;
import com.bravanor.kazhu.net.json.HotelGroups.HotelGroup;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CardDetailsActivity extends BaseActivity {

	/**
	 * Message codes for CardHandler: the first carries a Boolean saying whether to show the
	 * progress layer, and the second rebuilds the card grid.
	 */
	private static final int HANDLER_GETCARDS_PROGRESS = 1;
	private static final int HANDLER_REFRESS_VIEW = 2;
	private HotelGroup mHotelGroup = null;
	/**
	 * Null until a response arrives. Null means the request failed and an empty list means the
	 * group has no cards; addCards shows a different message for each.
	 */
	private List<Card> mHotelCards = null;
	private FixGridLayout mLayoutFixGrid = null;
	private List<RelativeLayout> mLayoutCards = null;
	private String mId;
	private TextView tv_title;
	public final static String EXTRA_CARDS = "cards";
	private CardHandler mHandler = null;
	private RelativeLayout mLayoutprogress;
	private RelativeLayout mLayoutfail;
	private Button mBtncompare;
	private LinearLayout mCompare;
	/**
	 * Cards chosen in compare mode, at most two; every addCards call replaces it with a new empty
	 * list.
	 */
	private List<Card> mSelectCardGroups = new ArrayList<Card>();
	private boolean isStartComp = false;
	private TextView mTvCompare;
	private TextView tips;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mId = getIntent().getStringExtra("hotelid");
		mHandler = new CardHandler();
		setContentView(R.layout.activity_card_details);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_CARDS, mHotelGroup);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mHotelGroup = (HotelGroup) savedInstanceState
				.getSerializable(EXTRA_CARDS);
	}

	@Override
	protected void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// An empty or missing group name falls back to a fixed title.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("groupname"))) {
			tv_title.setText(getIntent().getStringExtra("groupname"));
		} else {
			tv_title.setText("会卡卡详情");
		}
		mLayoutFixGrid = (FixGridLayout) findViewById(R.id.layout_fix_grid);
		int width = Utils.getSceenWidth();
		// Each cell is half the screen minus 20 pixels of spacing: on a 1080-pixel-wide screen a
		// cell is 540 - 20 = 520 pixels wide.
		int cellwidth = width / 2;
		mLayoutFixGrid.setPadding(10);
		mLayoutFixGrid.setCellHeight(Utils.dip2px(140));
		mLayoutFixGrid.setCellWidth(cellwidth - 20);
		mBtncompare = (Button) findViewById(R.id.btn_right);
		mLayoutprogress = (RelativeLayout) findViewById(R.id.layout_progress);
		mLayoutprogress.setVisibility(View.GONE);
		mLayoutfail = (RelativeLayout) findViewById(R.id.layout_fail);
		mLayoutfail.setVisibility(View.GONE);
		tips = (TextView) findViewById(R.id.tips);
		mCompare = (LinearLayout) findViewById(R.id.layout_begin_compare);
		mTvCompare = (TextView) findViewById(R.id.tv_compare);
	}

	@Override
	protected void initData() {
		// The progress layer is shown through the handler, the same path the callback uses to hide
		// it.
		mHandler.obtainMessage(HANDLER_GETCARDS_PROGRESS, true).sendToTarget();
		HotelApi carApi = new HotelApi();
		carApi.GetCards(String.valueOf(mId), new getCardCallback());
	}

	public void RefreshCard(View v) {
		initData();
	}

	/**
	 * addCards only appends cells to the grid, so callers that want a fresh grid call
	 * removeAllViews first.
	 */
	protected void addCards() {
		if (mHotelCards != null && mHotelCards.size() > 0) {
			// With a single card there is nothing to compare, so the compare button is hidden.
			if (mHotelCards.size() == 1) {
				mBtncompare.setVisibility(View.GONE);
			}
			mLayoutfail.setVisibility(View.GONE);
			mLayoutCards = new ArrayList<RelativeLayout>(mHotelCards.size());
			mSelectCardGroups = new ArrayList<GetCards.Card>(2);
			int sizeBrands = mHotelCards.size();
			LayoutInflater factory = LayoutInflater.from(mContext);
			for (int i = 0; i < sizeBrands; i++) {
				Card card = mHotelCards.get(i);
				RelativeLayout layoutCard = (RelativeLayout) factory.inflate(
						R.layout.layout_card_details, null);
				mLayoutCards.add(layoutCard);
				// 设置数据
				CardHodler cardHodler = new CardHodler();
				cardHodler.tvName = (TextView) layoutCard
						.findViewById(R.id.tv_name);
				cardHodler.imIcon = (ImageView) layoutCard
						.findViewById(R.id.im_card);
				cardHodler.imAdded = (ImageView) layoutCard
						.findViewById(R.id.im_card_add);
				cardHodler.imAdded.setVisibility(View.GONE);
				layoutCard.setTag(cardHodler);
				cardHodler.tvName.setText(card.getName());
				card.getLogo();
				mImageLoader.displayImage(card.getLogo(), cardHodler.imIcon);
				// In compare mode every card starts dimmed to alpha 0x85; the click listener
				// raises a selected card to full 0xFF.
				if (isStartComp) {
					cardHodler.imIcon.setAlpha(0x85);
				} else {
					cardHodler.imIcon.setAlpha(0xFF);
				}
				cardHodler.imIcon
						.setOnClickListener(new CardCompareClickListener(
								cardHodler));
				cardHodler.hotelCard = card;
				mLayoutFixGrid.addView(layoutCard);
			}
		} else if (mHotelCards != null && mHotelCards.size() == 0) {
			tips.setText("暂无会员卡信息");
			mLayoutfail.setVisibility(View.VISIBLE);
		} else {
			tips.setText("获取会员卡信息失败,请点击屏幕重试！");
			mLayoutfail.setVisibility(View.VISIBLE);
		}
	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onStartCompare(View v) {

		if (mHotelCards != null) {
			// The button's text doubles as the mode flag: empty text means compare mode is off and
			// this tap turns it on, and any other text means this tap leaves it.
			if ("".equals(mBtncompare.getText())) {
				isStartComp = true;
				mLayoutFixGrid.removeAllViews();
				addCards();
				mCompare.setVisibility(View.VISIBLE);
				mBtncompare.setText("取消");
				mBtncompare.setBackgroundResource(0);
			} else {
				// Leaving compare mode empties the selection, resets the compare bar to its gray
				// look and rebuilds the grid with undimmed icons.
				isStartComp = false;
				mLayoutFixGrid.removeAllViews();
				addCards();
				mSelectCardGroups.clear();
				mLayoutFixGrid.removeAllViews();
				mTvCompare.setBackgroundResource(R.color.gray_compare);
				addCards();
				mCompare.setVisibility(View.GONE);
				mBtncompare.setText("");
				mBtncompare.setBackgroundResource(R.drawable.compareicon);
			}
		}
	}

	public void onCompare(View v) {
		int cardSize = mSelectCardGroups.size();
		if (cardSize == 0) {
			showToast(R.string.card_details_add_first);
		} else if (cardSize == 1) {
			showToast(R.string.card_details_add_more);
		} else {
			// Ids are joined with a comma after each and the last comma is then cut off: cards 5
			// and 9 give "5,9," and then "5,9".
			StringBuilder strBuilder = new StringBuilder();
			for (Card card : mSelectCardGroups) {
				strBuilder.append(card.getId() + ",");
			}
			Intent intent = new Intent(mContext, CardCompareActivity.class);
			intent.putExtra("ids",
					strBuilder.toString().substring(0, strBuilder.length() - 1));
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	class CardHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_GETCARDS_PROGRESS:
				// msg.obj is the Boolean passed to obtainMessage by initData or the callback.
				boolean isShowProgress = (Boolean) msg.obj;
				if (isShowProgress) {
					mLayoutprogress.setVisibility(View.VISIBLE);
				} else {
					mLayoutprogress.setVisibility(View.GONE);
				}
				break;
			case HANDLER_REFRESS_VIEW:
				addCards();
				break;
			}
		}

	}

	class getCardCallback extends ApiRequestImpl<GetCards> {

		@Override
		public TypeReference<GetCards> getTypeReference() {
			return new TypeReference<GetCards>() {
			};
		}

		@Override
		public void onSuccess(GetCards response) {
			mHandler.obtainMessage(HANDLER_GETCARDS_PROGRESS, false)
					.sendToTarget();
			// A successful response without a card list is treated as an empty list, so addCards
			// shows the no-cards message rather than the failure message.
			mHotelCards = response.getCards();
			if (mHotelCards == null) {
				mHotelCards = new ArrayList<GetCards.Card>();
			}
			mHandler.sendEmptyMessage(HANDLER_REFRESS_VIEW);

		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDLER_GETCARDS_PROGRESS, false)
					.sendToTarget();
			// On failure mHotelCards keeps its old value, so on a first load it is still null and
			// the grid shows the retry message.
			mHandler.sendEmptyMessage(HANDLER_REFRESS_VIEW);

			// Error type 0 keeps the server's message, falling back to a fixed text when it is
			// empty; any other type is reported as a network problem.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取会员卡信息失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
			if (TextUtils.isEmpty(message)) {
			}
		}
	}

	/**
	 * Holds the views of one grid cell and the card it shows; addCards stores it as the cell's
	 * tag.
	 */
	class CardHodler {
		TextView tvName;
		ImageView imIcon;
		ImageView imAdded;
		Card hotelCard;
	}

	/**
	 * Opens CardCompareActivity with only this card's id.
	 */
	class CardViewClickListener implements OnClickListener {

		private CardHodler cardHodler = null;

		public CardViewClickListener(CardHodler cardHodler) {
			this.cardHodler = cardHodler;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CardCompareActivity.class);
			intent.putExtra("ids", String.valueOf(cardHodler.hotelCard.getId()));
			startActivity(intent);

		}

	}

	class CardCompareClickListener implements OnClickListener {

		private CardHodler cardHodler = null;

		public CardCompareClickListener(CardHodler cardHodler) {
			this.cardHodler = cardHodler;
		}

		@Override
		public void onClick(View v) {
			L.e("CardCompareClickListener:" + cardHodler.hotelCard.getName());
			if (isStartComp) {
				// Tapping a card that is not yet chosen adds it unless two are already selected;
				// tapping a chosen card removes it and dims it again.
				if (!haveChecked()) {
					if (mSelectCardGroups.size() >= 2) {
						showToast(R.string.card_details_only_2_comapre);
						return;
					} else {
						cardHodler.imAdded.setVisibility(View.VISIBLE);
						cardHodler.imIcon.setAlpha(0xFF);
					}
					mSelectCardGroups.add(cardHodler.hotelCard);
				} else {
					cardHodler.imIcon.setAlpha(0x85);
					cardHodler.imAdded.setVisibility(View.GONE);
					mSelectCardGroups.remove(cardHodler.hotelCard);
				}
				// The compare bar turns green and becomes clickable only while two cards are
				// selected.
				if (mSelectCardGroups.size() >= 2) {
					mTvCompare.setBackgroundResource(R.color.green);
					mTvCompare.setClickable(true);
					mCompare.setClickable(true);
				} else {
					mTvCompare.setBackgroundResource(R.color.gray_compare);
					mTvCompare.setClickable(false);
					mCompare.setClickable(false);
				}
			} else {
				// Outside compare mode, a tap opens the comparison screen for this single card.
				Intent intent = new Intent(mContext, CardCompareActivity.class);
				intent.putExtra("ids",
						String.valueOf(cardHodler.hotelCard.getId()));
				startActivity(intent);
			}
		}

		/**
		 * Compares by reference, so a card counts as chosen only if it is the same object from the
		 * current card list.
		 */
		private boolean haveChecked() {
			for (Card card : mSelectCardGroups) {
				if (card == cardHodler.hotelCard) {
					return true;
				}
			}
			return false;
		}

	}

}
