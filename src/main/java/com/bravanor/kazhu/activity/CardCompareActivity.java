/*
 * Fetches a comparison of one or two cards for the ids in the EXTRA_IDS extra and builds a table
 * of their benefits. mIds survives recreation through the saved-state bundle. initData starts the
 * HotelApi request, and CardCompareCallback stores the result in mCardCompare and posts
 * HANDLER_REFRESH. CompareHander toggles the progress and content layouts, then calls
 * refreshContent. That method renders a header row for the cards, and buildItems adds one row per
 * benefit, looking each cell up in a nested map keyed first by benefit id and then by card id.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.CardCompare;
import com.bravanor.kazhu.net.json.CardCompare.CardBenefits;
import com.bravanor.kazhu.net.json.CardCompare.CardDisplay;
import com.bravanor.kazhu.net.json.CardCompare.CardInfo;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.type.TypeReference;

/**
 * 房卡对比详情
 * 
 */
public class CardCompareActivity extends BaseActivity {

    /**
     * Key used both in the intent and in saved state. The ids string is passed unchanged to
     * HotelApi.cardCompare.
     */
    public static final String EXTRA_IDS = "ids";

    /**
     * Message codes for CompareHander. Code 3 carries a Boolean obj.
     */
    private static final int HANDLER_REFRESH = 1;

    private static final int HANDLER_REFRESH_PROGRESS = 3;

    private CompareHander mHandler;

    private CardCompare mCardCompare;

    private LinearLayout mLayoutContent;

    private LinearLayout mLayoutprogress;

    private LayoutInflater mInflater = null;

    private String mIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// After recreation, the saved bundle takes precedence over the intent, matching what
	// onSaveInstanceState writes.
	if (savedInstanceState != null) {
	    mIds = savedInstanceState.getString(EXTRA_IDS);
	} else {
	    mIds = getIntent().getStringExtra(EXTRA_IDS);
	}
	mHandler = new CompareHander();
	mInflater = LayoutInflater.from(mContext);
	setContentView(R.layout.activity_card_compare);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString(EXTRA_IDS, mIds);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	mIds = savedInstanceState.getString(EXTRA_IDS);
    }

    public void onCancel(View v) {
	finish();
    }

    @Override
    protected void initViews() {
	mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
	mLayoutprogress.setVisibility(View.GONE);
	mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    protected void initData() {
	refreshCompare();
    }

    private void refreshCompare() {
	mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, true).sendToTarget();
	HotelApi api = new HotelApi();
	api.cardCompare(mIds, new CardCompareCallback());
    }

    private void refreshContent() {
	// Clears earlier rows so that rendering again does not duplicate them.
	mLayoutContent.removeAllViews();

	View layoutTitle = mInflater.inflate(
		R.layout.layout_card_compare_title, null);
	TextView title2 = (TextView) layoutTitle.findViewById(R.id.tv_title2);
	ImageView icon2 = (ImageView) layoutTitle.findViewById(R.id.im_icon2);
	TextView title3 = (TextView) layoutTitle.findViewById(R.id.tv_title3);
	ImageView icon3 = (ImageView) layoutTitle.findViewById(R.id.im_icon3);
	RelativeLayout layout3 = (RelativeLayout) layoutTitle
		.findViewById(R.id.layout3);
	CardInfo card1 = null, card2 = null;

	Map<Long, CardInfo> cards = mCardCompare.getCards();
	Set<Long> keys = cards.keySet();
	Iterator<Long> it = keys.iterator();
	int i = 0;
	// Puts the lower id in card1 and the other card in card2. For ids 7 then 3, card1 becomes 3
	// and card2 becomes 7. Only two columns exist, so with three cards, for example 7, 3, 5, card2
	// ends up as 5.
	while (it.hasNext()) {
	    Long key = it.next();
	    CardInfo card = cards.get(key);
	    if (i == 0) {
		card1 = card;
	    } else {
		if (card.getId() < card1.getId()) {
		    CardInfo tmp = card;
		    card2 = card1;
		    card1 = tmp;
		} else {
		    card2 = card;
		}
	    }
	    i++;
	}
	// card1 is null if the response has no cards, and the content is then left empty.
	if (card1 == null) {
	    return;
	}
	title2.setText(card1.getName());
	mImageLoader.displayImage(card1.getImage(), icon2);

	if (card2 != null) {
	    layout3.setVisibility(View.VISIBLE);
	    title3.setText(card2.getName());
	    mImageLoader.displayImage(card2.getImage(), icon3);
	} else {
	    layout3.setVisibility(View.GONE);
	}

	// The header row is fixed at 140 dp, converted to pixels by Utils.dip2px.
	int height = Utils.dip2px(140);
	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, height);
	mLayoutContent.addView(layoutTitle, params1);

	long card1id = card1.getId();
	long card2id;
	// With a single card, id 0 is passed for the second column, and each row's third cell is
	// hidden whenever the lookup for id 0 finds nothing.
	if (card2 == null) {
	    card2id = 0;
	} else {
	    card2id = card2.getId();
	}
	buildItems(card1id, card2id);
    }

    private void buildItems(Long card1id, Long card2id) {
	Map<Long, CardBenefits> benefits = mCardCompare.getBenefits();
	Set<Long> keys = benefits.keySet();
	Iterator<Long> it = keys.iterator();
	// Rows follow the benefits map's iteration order. The first cell holds the benefit name, and
	// if card1 has no display value, the second cell keeps its layout default text.
	while (it.hasNext()) {
	    Long benefitkey = it.next();
	    CardBenefits benefit = benefits.get(benefitkey);
	    CardDisplay display1 = indexDisplayById(benefit.getId(), card1id);
	    CardDisplay display2 = indexDisplayById(benefit.getId(), card2id);

	    View mLayoutItem = mInflater.inflate(
		    R.layout.layout_card_compare_item, null);
	    TextView tv_title1 = (TextView) mLayoutItem
		    .findViewById(R.id.tv_title1);
	    tv_title1.setText(benefit.getItem());

	    TextView tv_title2 = (TextView) mLayoutItem
		    .findViewById(R.id.tv_title2);
	    if (display1 != null) {
		tv_title2.setText(display1.getDisplay());
	    }

	    TextView tv_title3 = (TextView) mLayoutItem
		    .findViewById(R.id.tv_title3);
	    // Visibility is decided per row, so the third cell can appear in some rows and not in
	    // others when only some benefits have a value for card2.
	    if (display2 != null) {
		tv_title3.setVisibility(View.VISIBLE);
		tv_title3.setText(display2.getDisplay());
	    } else {
		tv_title3.setVisibility(View.GONE);
	    }

	    mLayoutContent.addView(mLayoutItem);
	}
    }

    /**
     * Two-level lookup, first by benefit id and then by card id. It returns null if the map, the
     * benefit entry or the card entry is absent.
     */
    private CardDisplay indexDisplayById(Long itemid, Long cardid) {
	CardDisplay display = null;
	Map<Long, Map<Long, CardDisplay>> displays = mCardCompare.getMaps();
	if (displays != null) {
	    Map<Long, CardDisplay> temp = displays.get(itemid);
	    if (temp != null) {
		display = temp.get(cardid);
	    }
	}
	return display;
    }

    class CardCompareCallback extends ApiRequestImpl<CardCompare> {

	@Override
	public void onSuccess(CardCompare result) {
	    // Stores the result and leaves rendering to the handler, whose HANDLER_REFRESH case also
	    // hides the progress layout.
	    mCardCompare = result;
	    mHandler.sendEmptyMessage(HANDLER_REFRESH);
	}

	@Override
	public void onFailed(String message, int errorCode) {
	    mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false)
		    .sendToTarget();
	    // Error code 0 keeps the server message, or falls back to card_compare_error if it is
	    // empty. Any other code shows a network hint.
	    if (errorCode == 0) {
		if (TextUtils.isEmpty(message)) {
		    message = getString(R.string.card_compare_error);
		}
	    } else {
		message = "请检查您的网络";
	    }
	    showToast(message);
	}

	@Override
	public TypeReference<CardCompare> getTypeReference() {
	    return new TypeReference<CardCompare>() {
	    };
	}

    }

    @SuppressLint("HandlerLeak")
    class CompareHander extends Handler {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case HANDLER_REFRESH:
		mLayoutprogress.setVisibility(View.GONE);
		mLayoutContent.setVisibility(View.VISIBLE);
		refreshContent();
		break;
	    case HANDLER_REFRESH_PROGRESS:
		// true shows the progress layout and hides the content, and false does the reverse without
		// re-rendering anything.
		boolean progress = (Boolean) msg.obj;
		L.d("progress:" + progress);
		if (progress) {
		    mLayoutprogress.setVisibility(View.VISIBLE);
		    mLayoutContent.setVisibility(View.GONE);
		} else {
		    mLayoutprogress.setVisibility(View.GONE);
		    mLayoutContent.setVisibility(View.VISIBLE);
		}
		break;
	    }
	}
    }
}
