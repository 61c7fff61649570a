/*
 * Shows a hotel group member card's points in two tabs: a chart tab with one progress circle page
 * per stay entry in a view pager, and a history tab that lists point changes. Both tabs start from
 * data passed in the launching Intent. The refresh button sends a card verification. If the
 * response carries a picture URL, a captcha panel opens and the typed code is sent again with the
 * same verification. Otherwise fresh points, stays and changes are fetched. Network callbacks only
 * post messages to CouponHandler, which updates dialogs and views, and isChart decides the
 * verification type and which response fields are kept.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.CricleViewPageAdater;
import com.bravanor.kazhu.activity.adapter.PointHistoryAdapter;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.GroupPointsStayinfos;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.widget.DrawCircleView;
import com.bravanor.kazhu.widget.DrawColorCircle;
import com.bravanor.kazhu.widget.NoSlideViewPage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class GroupPointActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes handled by CouponHandler; the network callbacks post these instead of touching
	 * views directly.
	 */
	private static final int HANDLER_REFRESH_CHART = 1;

	private static final int HANDLER_REFRESH_CHANGE = 2;

	private static final int HANDLER_SHOW_PROGRESS = 3;

	private static final int HANDLER_DISMISS_PROGRESS = 4;

	private static final int HANDLER_CHECK_PIC = 5;

	/**
	 * Carries the new captcha image URL in msg.obj, sent by GetCardRefreshCode.
	 */
	private static final int REFRESH_CODE = 6;

	private ImageButton mBtnBack = null;

	private ImageButton mBtnRefresh = null;

	/**
	 * Created first in onCreate because every callback and click path sends its view updates
	 * through it.
	 */
	private CouponHandler mHandler = null;

	private Button btnPointHis;

	private Button btnPointChart;

	private Button mbtnCancel;

	private Button mbtnSure;

	private Button mbtnSeeClear;

	private RelativeLayout rlHistroyHeader;

	private RelativeLayout rlChartHeader;

	private ProgressDialog progress;

	private RelativeLayout lrPointChart;

	private ImageView groupIcon;

	private DrawColorCircle mGroupiconBg;

	private TextView tvPoint;
	
	private RelativeLayout rl_Exchange;

	private TextView tvExchange_num;

	private TextView tvExchange_name;

	private TextView tvMemberName;

	private TextView tvCardNo;

	private TextView tvcardlevel;

	private TextView noContentTips;

	private LinearLayout ll_ShowDots;

	private NoSlideViewPage circleViewPage;

	private ImageButton circleleft;

	private ImageButton circleright;

	private PullToRefreshListView listview;

	private LinearLayout llNoConent;

	private RelativeLayout layoutContentListview;

	LayoutInflater li;

	private PointHistoryAdapter madAdapter;

	private RelativeLayout circleRela;
	private RelativeLayout mLayoutChecknum;
	private ImageView mCheckpic;
	private EditText mChecknum;

	private LinearLayout menutop;
	
	/**
	 * Captcha image URL from the last verification response; HANDLER_CHECK_PIC loads it into
	 * mCheckpic.
	 */
	private String mPicurl;

	/**
	 * Group id from the Intent, sent with every request here; the captcha refresh button parses it
	 * with Integer.parseInt, so it must be integer text for that path.
	 */
	private String  mId;

	private String  tel;

	private String mColor;
	private String mCardimage;
	private String mGroupName;
	
	/**
	 * Only the exact value "1" selects the plain no-history text in refreshContent; null or any
	 * other value selects the unsupported-feature text.
	 */
	private String If_supportpointschange;
	/**
	 * These three start from the Intent extras and are replaced by
	 * GetGroupPointsStayinfosCallback: stay and card point on the chart tab, changes on the
	 * history tab.
	 */
	private HotelGroups.Stay mStay;
	private HotelGroups.CardPoint mCardPoint;
	private List<HotelGroups.Change> changeList;
	
	private TextView tv_Title;
	private LinearLayout ll_UpgradeInfo;
	private TextView tv_savelevelvalue;
	private TextView tv_uplevelvalue;
	
	/**
	 * True while the chart tab is active; it picks the tab styling, the visible panel, the
	 * verification type and which refreshed data is kept.
	 */
	private boolean isChart;

	/**
	 * Rebuilt on each refreshChart call with one holder per stay entry, in pager page order.
	 */
	private ArrayList<CircleViewHold> viewHolds = new ArrayList<CircleViewHold>();

	/**
	 * Reads every Intent extra before the layout is set, so the view setup that follows can use
	 * them; the dialog made here is replaced by ProgressUtils' dialog the first time
	 * HANDLER_SHOW_PROGRESS finds it not showing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CouponHandler();
		mStay = (HotelGroups.Stay) getIntent().getSerializableExtra("stay");
		mCardPoint = (HotelGroups.CardPoint) getIntent().getSerializableExtra("cardpoint");
		changeList = (List<HotelGroups.Change>) getIntent().getSerializableExtra("changes");
		isChart = getIntent().getBooleanExtra("isChart", false);
		mId = getIntent().getStringExtra("mid");
		tel = getIntent().getStringExtra("tel");
		mColor = getIntent().getStringExtra("color");
		mCardimage = getIntent().getStringExtra("cardimage");
		mGroupName = getIntent().getStringExtra("groupname");
		If_supportpointschange = getIntent().getStringExtra("If_supportpointschange");
		li = LayoutInflater.from(this);
		setContentView(R.layout.activity_point_history_chart);
		progress = new ProgressDialog(this);
		progress.setMessage("验证中···");
		progress.setCancelable(false);
	}

	/**
	 * Binds views, colours the icon background from the group colour and loads the card image,
	 * then draws the tab state; the history header stays hidden.
	 */
	@Override
	public void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.btn_left);
		mBtnBack.setOnClickListener(this);
		
		mBtnRefresh = (ImageButton) findViewById(R.id.btn_right);
		mBtnRefresh.setOnClickListener(this);

		btnPointHis = (Button) findViewById(R.id.btn_tab_pointhis);
		btnPointHis.setOnClickListener(this);

		btnPointChart = (Button) findViewById(R.id.btn_tab_pointchart);
		btnPointChart.setOnClickListener(this);

		rlHistroyHeader = (RelativeLayout) findViewById(R.id.rl_histroy_header);
		rlHistroyHeader.setVisibility(View.GONE);
		
		rlChartHeader = (RelativeLayout) findViewById(R.id.rl_chart_header);
		
		mGroupiconBg = (DrawColorCircle) findViewById(R.id.groupiconbg);
		mGroupiconBg.setPaintColor(ResourceUtil.praseColor(mColor));
		
		groupIcon = (ImageView) findViewById(R.id.groupicon);
		mImageLoader.displayImage(mCardimage, groupIcon);

		tvPoint = (TextView) findViewById(R.id.points);
		
		rl_Exchange = (RelativeLayout) findViewById(R.id.rl_exchange);
		rl_Exchange.setOnClickListener(this);
		
		tvExchange_num = (TextView) findViewById(R.id.exchange_num);

		tvExchange_name = (TextView) findViewById(R.id.exchange_name);

		tvMemberName = (TextView) findViewById(R.id.tv_memberName);

		tvcardlevel = (TextView) findViewById(R.id.tv_cardlevel);

		tvCardNo = (TextView) findViewById(R.id.tv_cardNo);

		llNoConent = (LinearLayout) findViewById(R.id.ll_nocontent);
		noContentTips = (TextView) findViewById(R.id.tv_nocontent);
		
		lrPointChart = (RelativeLayout) findViewById(R.id.rl_pointchart);
		
		layoutContentListview = (RelativeLayout) findViewById(R.id.layout_content_listview);
		
		listview = (PullToRefreshListView) findViewById(R.id.point_history_listview);
		
		circleRela = (RelativeLayout) findViewById(R.id.pointchart_circle_rela);
		circleViewPage = (NoSlideViewPage) findViewById(R.id.pointviewpage);
		circleleft = (ImageButton) findViewById(R.id.viewpage_left);
		circleright = (ImageButton) findViewById(R.id.viewpage_right);
		ll_ShowDots = (LinearLayout) findViewById(R.id.showImagesDot);
		
		menutop = (LinearLayout) findViewById(R.id.layout_menu);
		
		tv_Title = (TextView) findViewById(R.id.tv_title);
		
		// The top menu appears only when at least one stay entry exists; the dot count equals the
		// number of pages refreshChart builds, so the indicators match the pages, and a null stay
		// gives zero dots.
		if(mStay!= null && mStay.getStayinfos()!= null && mStay.getStayinfos().size()>0){
			menutop.setVisibility(View.VISIBLE);
			circleViewPage.setImageButton(circleleft, circleright, ll_ShowDots);
			circleViewPage.setDotCount(mStay.getStayinfos().size());
		}
		else{
			menutop.setVisibility(View.GONE);
			circleViewPage.setImageButton(circleleft, circleright, ll_ShowDots);
			circleViewPage.setDotCount(0);
		}
		
		ll_UpgradeInfo = (LinearLayout) findViewById(R.id.ll_upgradeinfo);
		tv_savelevelvalue = (TextView) findViewById(R.id.savelevelvalue);
		tv_uplevelvalue = (TextView) findViewById(R.id.uplevelvalue);
		
    	mLayoutChecknum = (RelativeLayout) findViewById(R.id.refresh_checknum);
    	mCheckpic = (ImageView) findViewById(R.id.iv_checknum);
    	mChecknum = (EditText) findViewById(R.id.etchecknum);
    	mbtnSure = (Button) findViewById(R.id.bt_sure_checknum);
    	mbtnSure.setOnClickListener(this);
    	mbtnCancel = (Button) findViewById(R.id.bt_cancel_checknum);
    	mbtnCancel.setOnClickListener(this);	
    	mbtnSeeClear = (Button) findViewById(R.id.bt_cantseeclear);
    	mbtnSeeClear.setOnClickListener(this);
		
		// Both calls dereference the tab buttons and panels, so they must run after every
		// findViewById above.
		refreshTopBtn();
		refreshContent();
	}

	/**
	 * Uses listview from initViews, so it needs initViews to have run; the adapter is attached
	 * only for a non-empty history, and HANDLER_REFRESH_CHANGE creates it later if it is still
	 * null.
	 */
	@Override
	protected void initData() {
		if(changeList!=null && changeList.size()>0){
			 madAdapter = new PointHistoryAdapter(mContext,changeList);
			 listview.setAdapter(madAdapter);
		}
		refreshChart();
	}
	
	/**
	 * The selected tab gets a white pressed background with new_top_bg text, and the other gets
	 * the orange unpressed background with white text.
	 */
	private void refreshTopBtn(){
		if (isChart) {
			btnPointChart.setTextColor(ResourceUtil
					.getColor(R.color.new_top_bg));
			btnPointHis.setTextColor(ResourceUtil.getColor(R.color.white));
			btnPointChart
					.setBackgroundResource(R.drawable.rightpresswhite);
			btnPointHis
					.setBackgroundResource(R.drawable.leftunpressorange);
		} else {
			btnPointChart.setTextColor(ResourceUtil.getColor(R.color.white));
			btnPointHis.setTextColor(ResourceUtil
					.getColor(R.color.new_top_bg));
			btnPointChart
					.setBackgroundResource(R.drawable.rightunpressorange);
			btnPointHis
					.setBackgroundResource(R.drawable.leftpresswhite);
		}
	}

	/**
	 * Shows the panel for the current tab and decides the empty view. Example: on the history tab
	 * with an empty list and If_supportpointschange "1", the empty view says there is no history;
	 * with "0" it shows the unsupported message. On the chart tab with no stays it always shows
	 * the unsupported message.
	 */
	private void refreshContent() {
		if (isChart) {
			lrPointChart.setVisibility(View.VISIBLE);
			layoutContentListview.setVisibility(View.GONE);
		} else {
			lrPointChart.setVisibility(View.GONE);
			layoutContentListview.setVisibility(View.VISIBLE);
		}
		if (!isChart) {
			if (changeList != null && changeList.size() > 0) {
				llNoConent.setVisibility(View.GONE);
			} else {
				llNoConent.setVisibility(View.VISIBLE);
				if("1".equals(If_supportpointschange)){
					noContentTips.setText("暂无积分历史可查询");
				}
				else{
					noContentTips.setText("亲，该集团暂不支持该功能，小Q正在努力中，敬请期待");
				}
			}
		} else {
			if (mStay != null && mStay.getStayinfos() != null && mStay.getStayinfos().size()>0) {
				llNoConent.setVisibility(View.GONE);
			} else {
				llNoConent.setVisibility(View.VISIBLE);
				noContentTips.setText("亲，该集团暂不支持该功能，小Q正在努力中，敬请期待");
			}
		}
	}

	/**
	 * Fills the card fields when a card point is present, then builds one pager page per stay
	 * entry; all count strings go through Integer.parseInt, so they must be integer text.
	 */
	private void refreshChart() {
		if (mCardPoint != null) {
			tvPoint.setText(mCardPoint.getPoints());
			tvMemberName.setText(mCardPoint.getHolder_name());
			tvcardlevel.setText(mCardPoint.getCardlevel());
			tvCardNo.setText(mCardPoint.getCardno());
		}
		// A fresh page list and a cleared holder list keep pages and holders from an earlier
		// refresh from mixing with the new ones.
		List<View> list = new ArrayList<View>();
		viewHolds.clear();
			if(mStay != null && null != mStay.getStayinfos()){
			for (int i = 0; i < mStay.getStayinfos().size(); i++) {
				CircleViewHold viewHold = new CircleViewHold();
				View v;
				// Example: savegrade "0" and upgrade "0" use the summary layout with nothing bound
				// and an empty holder; savegrade "0" and upgrade "5" use the full circle layout.
				if(Integer.parseInt(mStay.getStayinfos().get(i).getSavegrade_num())==0 && Integer.parseInt(mStay.getStayinfos().get(i).getUpgrade_num())==0){
					v = li.inflate(R.layout.adapter_circle_all, null);
				} else {
					v = li.inflate(R.layout.adapter_circle, null);
					viewHold.checkin_num = (TextView) v
							.findViewById(R.id.checkin_num);
					viewHold.checkin_num.setText(mStay.getStayinfos().get(i).getStayed_num());
					
					TextView checkin_title = (TextView) v
							.findViewById(R.id.checkin_title);
					checkin_title.setText(mStay.getStayinfos().get(i).getStayed_name());
					
					TextView checkin_typename = (TextView) v
							.findViewById(R.id.checkin_typename);
					checkin_typename.setText(mStay.getStayinfos().get(i).getType_name());
					
					TextView checkin_unit = (TextView) v
							.findViewById(R.id.checkin_unit);
					TextView checkin_unit2 = (TextView) v
							.findViewById(R.id.checkin_unit2);
					TextView checkin_unit3 = (TextView) v
							.findViewById(R.id.checkin_unit3);
					checkin_unit.setText(mStay.getStayinfos().get(i).getUnit());
					// The unit appears once bare and twice in parentheses, so a unit of "nights"
					// gives "nights", "(nights)" and "(nights)".
					checkin_unit2.setText("(" + mStay.getStayinfos().get(i).getUnit() + ")");
					checkin_unit3.setText("(" + mStay.getStayinfos().get(i).getUnit() + ")");
					
					

					viewHold.Relegation_num = (TextView) v
							.findViewById(R.id.Relegation_num);
					viewHold.Relegation_num.setText(mStay.getStayinfos().get(i).getSavegrade_num());
					TextView savegrade_name = (TextView) v
							.findViewById(R.id.savegrade_name);
					savegrade_name.setText(mStay.getStayinfos().get(i).getSavegrade_name());
					
					viewHold.upgrade_num = (TextView) v
							.findViewById(R.id.upgrade_num);
					viewHold.upgrade_num.setText(mStay.getStayinfos().get(i).getUpgrade_num());
					TextView upgrade_name = (TextView) v
							.findViewById(R.id.upgrade_name);
					upgrade_name.setText(mStay.getStayinfos().get(i).getUpgrade_name());

					viewHold.upgrade_percent = (TextView) v
							.findViewById(R.id.upgrade_percent);

					TextView view = (TextView) v
							.findViewById(R.id.present_name);

					viewHold.percent_max = (TextView) v
							.findViewById(R.id.percent_max);

					DrawCircleView circle = (DrawCircleView) v
							.findViewById(R.id.drawCircleView1);

					// The circle gets the stayed, keep-level and upgrade counts in that order,
					// parsed from the same entry.
					circle.setNum(
							Integer.parseInt(mStay.getStayinfos().get(i).getStayed_num()),
							Integer.parseInt(mStay.getStayinfos().get(i).getSavegrade_num()),
							Integer.parseInt(mStay.getStayinfos().get(i).getUpgrade_num()));
					
					// Hands the circle view the five holder TextViews in the order it takes them.
					circle.setTexts(viewHold.checkin_num,
							viewHold.upgrade_percent, viewHold.Relegation_num,
							viewHold.upgrade_num, viewHold.percent_max);
				}
				// Holders and pages are appended together, so index i in viewHolds matches page i
				// in the pager.
				viewHolds.add(viewHold);
				list.add(v);
			}
			// The right arrow is shown only when there is a second page to move to; a single stay
			// leaves it invisible.
			if(mStay.getStayinfos().size()>1){
				circleright.setVisibility(View.VISIBLE);
			}else{
				circleright.setVisibility(View.INVISIBLE);
			}
			// A new adapter on each call replaces all old pages with the refreshed stays.
			circleViewPage.setAdapter(new CricleViewPageAdater(list));
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends clicks by view id; the refresh and captcha paths start network requests, and the tab
	 * buttons only redraw local state.
	 */
	@Override
	public void onClick(final View v) {
		
		L.e("onClick:"+v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// In experience login no request is sent; only the experience notice is shown.
			if(LoginActivity.isExperienceLogin) {
				showExperienceText();
			}else {
				// The verification type follows the tab, "point" for the chart and "change" for
				// the history, and both share VerifyCardCallback.
				if (isChart) {
					mHandler.obtainMessage(HANDLER_SHOW_PROGRESS, "验证中...")
							.sendToTarget();
					new HotelApi().verifyCard(mId, "point", new VerifyCardCallback());
				} else {
					mHandler.obtainMessage(HANDLER_SHOW_PROGRESS,"刷新中...")
							.sendToTarget();
					new HotelApi().verifyCard(mId, "change", new VerifyCardCallback());
				}	
			}
			break;
        // Asks for a new captcha image; the URL comes back as a REFRESH_CODE message.
        case R.id.bt_cantseeclear:
        	mHandler.obtainMessage(HANDLER_SHOW_PROGRESS,"获取中...")
			.sendToTarget();
        	new HotelApi().getCardRefreshCode(Integer.parseInt(mId), new GetCardRefreshCode());
        	break;
        case R.id.bt_cancel_checknum:
        	mLayoutChecknum.setVisibility(View.GONE);
        	break;
        case R.id.bt_sure_checknum:
        	// Only an exactly empty code is rejected; spaces pass because the text is not trimmed.
        	if("".equals(mChecknum.getText().toString())){
        		showToast( "验证码不能为空!" );
        	}
        	else{
            	// Same per-tab split as the refresh button, but with the typed captcha sent in the
            	// verification.
            	if (isChart) {
    				mHandler.obtainMessage(HANDLER_SHOW_PROGRESS, "验证中...")
    						.sendToTarget();
    				new HotelApi().verifyCard(mId, mChecknum.getText().toString(),"point", new VerifyCardCallback());
    			} else {
    				mHandler.obtainMessage(HANDLER_SHOW_PROGRESS,"刷新中...")
    						.sendToTarget();
    				new HotelApi().verifyCard(mId, mChecknum.getText().toString(),"change", new VerifyCardCallback());
    			}
            	// Hides the panel before the response arrives; a response that again carries a
            	// picture reopens it through HANDLER_CHECK_PIC.
            	mLayoutChecknum.setVisibility(View.GONE);
        	}
        	break;
		// Switching tabs redraws only when the state actually changes and sends no request.
		case R.id.btn_tab_pointhis: {
			Log.i("fsdfasdsssss", "fdasfdsfssfd");
			if (isChart) {
				isChart = false;
				refreshTopBtn();
				refreshContent();
			}
		}
			break;
		case R.id.btn_tab_pointchart:
			if(!isChart){
				isChart = true;
				refreshTopBtn();
				refreshContent();
			}
			break;
		
		// Points are put in the Intent only when card point data exists; the group name, id and
		// tel are always sent.
		case R.id.rl_exchange:
		{
			Intent intent = new Intent(this,ExchangeListActivity.class);
			intent.putExtra("GroupName", mGroupName);
			intent.putExtra("GroupId", mId);
			if (mCardPoint != null) {
				intent.putExtra("Num", mCardPoint.getPoints());
			}
			intent.putExtra("tel", tel);
			this.startActivity(intent);
		}
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Made in onCreate, so it is tied to the main thread's looper, and every view change from the
	 * callbacks happens here.
	 */
	@SuppressLint("HandlerLeak") class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_CHART:
				refreshChart();
				break;

			// The list updates only if the history tab is still active; if the user moved to the
			// chart first, the new changes stay stored but the list is left as it was.
			case HANDLER_REFRESH_CHANGE:
				if(!isChart){
					if(changeList!=null && changeList.size()>0){
						if (madAdapter == null) {
							// no history on start, so the list has no adapter yet
							madAdapter = new PointHistoryAdapter(mContext, changeList);
							listview.setAdapter(madAdapter);
						}
						madAdapter.setChanges(changeList);
						llNoConent.setVisibility(View.GONE);
					}
				}
				break;

			// If a dialog is already showing, only its text is replaced, so repeated show messages
			// never stack dialogs; an empty text falls back to R.string.operating.
			case HANDLER_SHOW_PROGRESS:
				String message1 = (String) msg.obj;
				if ( progress != null && progress.isShowing()) {
					progress.setMessage(message1);
					return;
				}
				if (TextUtils.isEmpty(message1)) {
					message1 = mContext.getString(R.string.operating);
				}
				progress = ProgressUtils.showProgressDialog(mContext,
						message1, false);
				break;

			case HANDLER_DISMISS_PROGRESS:
				if (progress != null) {
					progress.dismiss();
				}
				break;
				
			// Opens the captcha panel, clears any earlier input and loads the picture saved in
			// mPicurl.
			case HANDLER_CHECK_PIC:
                mLayoutChecknum.setVisibility(View.VISIBLE);
                mChecknum.setText("");
				mImageLoader.displayImage(mPicurl,mCheckpic);
				break;
            case REFRESH_CODE:
				String pic = (String) msg.obj ;
				mImageLoader.displayImage(pic, mCheckpic);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the data fetch that follows a verification with no picture, and stores the result
	 * both here and in the card collection cache.
	 */
	class GetGroupPointsStayinfosCallback extends
	ApiRequestImpl<GroupPointsStayinfos> {

		@Override
		public TypeReference<GroupPointsStayinfos> getTypeReference() {
			return new TypeReference<GroupPointsStayinfos>() {
			};
		}

		@Override
		public void onSuccess(GroupPointsStayinfos response) {
			// Setting this flag tells CardHotelDetailsActivity that the card packet points were
			// refreshed.
			CardHotelDetailsActivity.addPointRefreshCardpacket = true;
			// On the chart tab the card point and stay are kept; otherwise only the changes are
			// taken, and the chart data is left as it was.
			if (response != null && isChart) {
				mCardPoint = response.getCardpoint();
				mStay = response.getStay();
			}else{
				changeList = response.getChanges();
			}
			// A cardIndex of -1 means no card entry is selected; otherwise that cached entry gets
			// the same refreshed fields, so the card package shows them too.
			HotelGroups.HotelGroup hotel = CardPackageFragment.cardIndex != -1
					? CardPackageFragment.mCardCollections.get(CardPackageFragment.cardIndex) : null;
			if(hotel != null){
				if(isChart){
					hotel.setCardpoint(mCardPoint);
					hotel.setStay(mStay);
				}
				else{
					hotel.setChanges(changeList);
				}
			}
			// The dismiss is queued before the refresh, and the handler runs messages in the order
			// they were sent.
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if(isChart){
				mHandler.sendEmptyMessage(HANDLER_REFRESH_CHART);
			}else{
				mHandler.sendEmptyMessage(HANDLER_REFRESH_CHANGE);
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_getpoint_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}
	}
	
	/**
	 * Handles both the plain and the captcha verification; its picture field decides whether a
	 * captcha is needed before data is fetched.
	 */
	class VerifyCardCallback extends
	ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard response) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			mPicurl = response.getPic();
			if(!"".equals(mPicurl))
			    mHandler.sendEmptyMessage(HANDLER_CHECK_PIC);
            else{
        		mHandler.obtainMessage(HANDLER_SHOW_PROGRESS,"刷新中...")
				.sendToTarget();
    			// With no captcha needed, the data fetch starts right away under a new progress
    			// message.
    			new HotelApi().getGroupPointsStayinfos(mId,new GetGroupPointsStayinfosCallback());
            }
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_getpoint_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}
	}
	
	class GetCardRefreshCode extends
	ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		/**
		 * Dismisses the progress, then posts the new picture URL for the handler to load into the
		 * captcha image.
		 */
		@Override
		public void onSuccess(BindCard response) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			mHandler.obtainMessage(REFRESH_CODE, response.getPic()).sendToTarget();
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if (errorType == 0) {
				if ( TextUtils.isEmpty(message)) {
					message = "刷新验证码失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast( message );
		}
	}

	/**
	 * Keeps the TextViews passed to DrawCircleView for one page; for all-zero stays every field
	 * stays null.
	 */
	private class CircleViewHold {
		TextView checkin_num;
		TextView upgrade_percent;
		TextView Relegation_num;
		TextView percent_max;
		TextView upgrade_num;
	}
}
