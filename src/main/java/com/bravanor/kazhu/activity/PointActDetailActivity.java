/*
 * Shows one point-collection campaign in three tabs: a card of points, its terms and times, and a
 * trade history list. initData requests the campaign detail through HotelApi. Each request
 * callback posts a message to MyHandler, and the handler updates the views. Selecting points in
 * the PointActGridView reports a count and status through onRefreshView, which enables or disables
 * the delete, exchange and collect buttons. Pressing one of those buttons stores the trade kind,
 * and whenReceiveCueString then sends the trade with the string it receives. After any successful
 * trade, leaving the screen returns the new point total to the caller.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.PointActTradeHistoryAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.GetPointActDetail;
import com.bravanor.kazhu.net.json.JiDian;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.TradeHistories;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.PointActGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Acts as its own pull-to-refresh listener for the history list, click listener for the tabs and
 * bottom buttons, and callback for the point grid, so all three share the fields below.
 */
public class PointActDetailActivity extends CueActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,PointActGridView.RefreshCallback{
	/**
	 * Message codes for MyHandler; network callbacks and clicks post these instead of touching
	 * views directly.
	 */
	private static final int HANDLER_GET_HISTORY = 1;
	private static final int HANDLER_SHOW_PROGRESSLAYOUT = 3;
	private static final int HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS = 4;
	private static final int HANDLER_REFRESH_CARD_JIDIAN = 5;
	private static final int HANDLER_REFRESH_CARD_DETAIL = 6;
	private static final int HANDLER_REFRESH_HISTROY = 7;
	private static final int HANDLER_REFRESH_RESETVIEW = 8;
	private static final int HANDLER_SHOW_PROGRESS = 9;
	private static final int HANDLER_DISMISS_PROGRESS = 16;
	private static final int HANDLER_GETDETIAL_FAIL = 17;
	private static final int HANDLER_ACTION_FAIL = 18;

	private ImageButton mBtnBack=null;//返回按钮
	private Button btnCard,btnExplain,btnHis;
    private ImageView line1,line2;//标签分隔线
    private RelativeLayout rlPointActCard;//卡片标签页容器
	private ScrollView scrollview;//集点所在的容器
	private PointActGridView myGridview;//卡片集点主体
	private TextView tv_actiontips,tv_count,tv_delete,tv_duihuan,tv_get;//底部提示文字
	private ImageView iv_deletejidian,iv_duihuanjidian,iv_getjidian;//底部logo
	private ImageView jidina_expository_image;//集点活动图片
	private TextView jidinatime_start,jidinatime_end,jidinaduihuantime_start,jidinaduihuantime_end,duihuanshuoming_text;//集点时间
	private ProgressDialog mProgressDialog;//进度提示框
	/**
	 * 1 is the card tab, 2 the explanation tab, and any other value (3 from the history button)
	 * the history tab.
	 */
	private int mTag = 1;//顶部标签页选择tag
	private int mImageHeight,mImageWidth;//图片的尺寸
	private String mId="";
	private String pointactid="";
	private PullToRefreshListView listview;
	private MyHandler mHandler;
	private List<TradeHistories.TradeHistory> mTradeHisList;
	private RelativeLayout rlListview;
	private PointActTradeHistoryAdapter mAdapter;
	private LinearLayout llNocontent;
	private TextView tvNoContent;
	private RelativeLayout rlPointActDetail;
	private RelativeLayout menutop;
	private RelativeLayout layout_action;
	private LinearLayout expositiry_time;
	private TextView tv_Title;
	private RelativeLayout layout_progress;
	private RelativeLayout rlDelete;
	private RelativeLayout rlDuihuan;
	private RelativeLayout rlJidian;
	private ImageView deleteline,duihuanline,jidianline;
	/**
	 * Last selection status reported by the grid; 10 is the starting value and is restored after
	 * each successful trade, and refreshBottom treats 10 as allowing every action.
	 */
	private int status=10;
	private String useType = "";
	/**
	 * 0 lets whenReceiveCueString send a trade and 1 blocks further sends until the trade callback
	 * sets it back to 0.
	 */
	private int intenetCode=0;
	private List <JiDian> jidianList;
	private int margin,mWidth;//我的集点单元格间距
	/**
	 * Set after any successful trade so that leaving the screen returns the point total as a
	 * result.
	 */
	private boolean change = false;
	private GetPointActDetail.PointActDetail pointActDetail;
	/**
	 * Kind of pending trade: 0 delete, 1 exchange, 2 collect, -1 none; it picks which underline
	 * controlLine shows and which success toast appears.
	 */
	int type = -1;
	/**
	 * 1 when the collection or exchange end time has passed, as computed by refreshBottom, and
	 * handed to the grid in initParams.
	 */
	private int isExpGet = 0;
	private int isExpDuiHuan = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Both ids come from the launching intent and are passed unchanged to every HotelApi call
        // here.
        mId =getIntent().getStringExtra("groupid");
		pointactid = getIntent().getStringExtra("pointactid");
		// Built on the thread running onCreate, so its messages are handled there and view updates
		// from callbacks happen on that thread.
		mHandler = new MyHandler();
		WindowManager wm = this.mContext.getWindowManager();	
		// Width minus 20dp, matching the 10dp left and right margins given to the campaign image
		// in initViews.
		mImageWidth = wm.getDefaultDisplay().getWidth()-Utils.dip2px(20);
		setContentView(R.layout.activity_pointact_details);
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		jidianList = new ArrayList<JiDian>();
		mWidth= wm.getDefaultDisplay().getWidth();
        // Half of the width remainder modulo 5, for example 1082 px gives 2 / 2 = 1 and 1080 px
        // gives 0.
        margin=(mWidth % 5)/2;
	}

	@Override
	public void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.btn_left);	
		mBtnBack.setOnClickListener(this);
		
		btnCard = (Button) findViewById(R.id.btn_tab_card);
		btnCard.setOnClickListener(this);
		btnExplain = (Button) findViewById(R.id.btn_tab_explain);
		btnExplain.setOnClickListener(this);
		btnHis = (Button) findViewById(R.id.btn_tab_his);		
		btnHis.setOnClickListener(this);
        line1 =(ImageView) findViewById(R.id.line1);
        line2 =(ImageView) findViewById(R.id.line2);
		rlPointActCard = (RelativeLayout) findViewById(R.id.layout_pointactcard);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		myGridview = new PointActGridView(mContext,mImageLoader);
		myGridview.setCallBack(this);
		//初始化底部视图
		tv_actiontips = (TextView) findViewById(R.id.tv_actiontips);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_duihuan = (TextView) findViewById(R.id.tv_duihuan);
		tv_get = (TextView) findViewById(R.id.tv_get);
		iv_deletejidian = (ImageView) findViewById(R.id.iv_deletejidian);
		iv_duihuanjidian = (ImageView) findViewById(R.id.iv_duihuanjidian);
		iv_getjidian = (ImageView) findViewById(R.id.iv_getjidian);
		jidina_expository_image=(ImageView) findViewById(R.id.jidina_expository_image);
		// Keeps a 9:5 width-to-height ratio, for example a 900 px wide image gets 500 px of
		// height.
		mImageHeight=(5*mImageWidth)/9;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
		params.setMargins(Utils.dip2px(10),Utils.dip2px(6), Utils.dip2px(10), Utils.dip2px(10));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jidina_expository_image.setLayoutParams(params);
		jidinatime_start=(TextView) findViewById(R.id.jidinatime_start);
		jidinatime_end =(TextView) findViewById(R.id.jidinatime_end);
		jidinaduihuantime_start= (TextView) findViewById(R.id.jidinaduihuantime_start);
		jidinaduihuantime_end= (TextView) findViewById(R.id.jidinaduihuantime_end);
		duihuanshuoming_text=(TextView) findViewById(R.id.duihuanshuoming_text);
		rlListview = (RelativeLayout) findViewById(R.id.layout_history_listview);
		listview = (PullToRefreshListView) findViewById(R.id.pointact_history_listview);
		listview.setOnRefreshListener(this);
		rlPointActDetail = (RelativeLayout) this.findViewById(R.id.pointactdetails);
		llNocontent = (LinearLayout) this.findViewById(R.id.ll_nocontent);
		tvNoContent = (TextView) this.findViewById(R.id.tv_nocontent);
		menutop = (RelativeLayout) this.findViewById(R.id.layout_menu);
		tv_Title = (TextView) findViewById(R.id.tv_title);
		layout_action = (RelativeLayout) this.findViewById(R.id.layout_action);
		expositiry_time = (LinearLayout) this.findViewById(R.id.expositiry_time);
		layout_progress = (RelativeLayout) this.findViewById(R.id.layout_progress);
		rlDelete = (RelativeLayout) findViewById(R.id.rldelte);
		rlDelete.setOnClickListener(this);
		rlDuihuan = (RelativeLayout) findViewById(R.id.rlduihuan);
		rlDuihuan.setOnClickListener(this);
		rlJidian = (RelativeLayout) findViewById(R.id.rlget);
		rlJidian.setOnClickListener(this);
		deleteline = (ImageView) this.findViewById(R.id.iv_deletejidian_line);
		duihuanline = (ImageView) this.findViewById(R.id.iv_duihuanjidian_line);
		jidianline = (ImageView) this.findViewById(R.id.iv_getjidian_line);
		// Applies mTag's starting value of 1, so the card tab is shown first.
		refreshTopBtn();
		refreshContent();
	}

	@Override
	protected void initData() {
		// Shows the loading layout first; PointActDetailsCallback hides it on success or failure.
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESSLAYOUT);
		HotelApi api = new HotelApi();
		api.GroupPointActDetail(mId, pointactid, new PointActDetailsCallback());
	}

	/**
	 * Styles the three tab buttons and separators for the current mTag; only tabs 1 and 2 hide the
	 * no-content view, so on the history tab it keeps whatever the last history load set.
	 */
	private void refreshTopBtn() {
		if (1 == mTag) {
		    llNocontent.setVisibility(View.GONE);
		    line1.setVisibility(View.INVISIBLE);
		    line2.setVisibility(View.VISIBLE);
			btnCard.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnCard.setBackgroundResource(R.drawable.leftpresswhite);
			btnExplain.setTextColor(ResourceUtil.getColor(R.color.white));
			btnExplain.setBackgroundResource(R.drawable.segmented_control_b);
			btnHis.setTextColor(ResourceUtil.getColor(R.color.white));
			btnHis.setBackgroundResource(R.drawable.segmented_control_c);
		} else if (2 == mTag) {
		    llNocontent.setVisibility(View.GONE);
		    line1.setVisibility(View.INVISIBLE);
		    line2.setVisibility(View.INVISIBLE);
			btnCard.setTextColor(ResourceUtil.getColor(R.color.white));
			btnCard.setBackgroundResource(R.drawable.leftunpressorange);
			btnExplain.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnExplain.setBackgroundResource(R.drawable.segmented_control_b_press);
			btnHis.setTextColor(ResourceUtil.getColor(R.color.white));
			btnHis.setBackgroundResource(R.drawable.segmented_control_c);
		}else {
			line1.setVisibility(View.VISIBLE);
		    line2.setVisibility(View.INVISIBLE);
			btnCard.setTextColor(ResourceUtil.getColor(R.color.white));
			btnCard.setBackgroundResource(R.drawable.segmented_control_a);
			btnExplain.setTextColor(ResourceUtil.getColor(R.color.white));
			btnExplain.setBackgroundResource(R.drawable.segmented_control_b);
			btnHis.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnHis.setBackgroundResource(R.drawable.segmented_control_c_press);
		}
	}

	/**
	 * Shows exactly one of the card, explanation and history containers for the current mTag.
	 */
	private void refreshContent() {
		if (1 == mTag) {	
			rlPointActCard.setVisibility(View.VISIBLE);
			rlPointActDetail.setVisibility(View.GONE);
			rlListview.setVisibility(View.GONE);
		} else if (2 == mTag) {
			rlPointActCard.setVisibility(View.GONE);
			rlPointActDetail.setVisibility(View.VISIBLE);
			rlListview.setVisibility(View.GONE);
		}else {
			rlPointActCard.setVisibility(View.GONE);
			rlPointActDetail.setVisibility(View.GONE);
			rlListview.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		HotelApi api = new HotelApi();
		api.GroupPointActTradeHistory(mId,pointactid, new PointActTradeHisCallback());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

    @Override
    protected void onResume() {
		super.onResume();
    }
	
	@Override
	public void onBackPressed() {
		// Returns the grid's point total as a string extra only if a trade succeeded; otherwise
		// the screen just closes.
		if (change) {
		      Intent in = new Intent();
		      in.putExtra("points", myGridview.getPoints()+"");
		      setResult(RESULT_OK, in);
		      finish();
		}else {
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Today as a yy-MM-dd string, compared as text with the end times below, so the result
		// follows date order when those end times use the same layout.
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		String date = dateFormat.format(now);
		switch (v.getId()) {
		case R.id.btn_left:
			// Same result handling as onBackPressed.
			if (change) {
			      Intent in = new Intent();
			      in.putExtra("points", myGridview.getPoints()+"");
			      setResult(RESULT_OK, in);
			      finish();
			}else {
				finish();
			}
			break;
		case R.id.btn_tab_card:
			if (1 != mTag) {
				mTag = 1;
				refreshTopBtn();
				refreshContent();
			}
			break;
		case R.id.btn_tab_explain:
                if (2 != mTag) {
	                mTag = 2;
	                refreshTopBtn();
	                refreshContent();
                }
			break;
		case R.id.btn_tab_his:
			if (3 != mTag) {
				mTag = 3;
				refreshTopBtn();
				refreshContent();
				// History is fetched only when switching into the history tab, not when it is
				// already selected.
				mHandler.sendEmptyMessage(HANDLER_GET_HISTORY);
			}
			break;
		case R.id.rldelte://删除集点
			TCAgent.onEvent(this,"卡包", "集点删除");
			// Delete and exchange are checked against the exchange end time; if the detail has not
			// loaded yet the check is skipped and only the selection count is checked.
			if(pointActDetail != null && date.compareTo(pointActDetail.getExchendtime()) > 0){
		    	showToast("集点期限已过！");
		    }else {
				if (selectedPoint>0) {
					type = 0;
					controlLine(type);
					useType = "remove";
					// The trade request itself is sent later from whenReceiveCueString, using the
					// useType stored here.
					startRecord();
				} else {
					showToast("您还未选择已有的集点");
				}
			}
			break;
		case R.id.rlduihuan://兑换
			Log.i("交易-----", "兑换");
			TCAgent.onEvent(this,"卡包", "集点使用");
			if(pointActDetail != null && date.compareTo(pointActDetail.getExchendtime()) > 0){
		    	showToast("集点期限已过！");
		    }else {
				if (selectedPoint>0) {
					type = 1;
					controlLine(type);
					useType = "directlyuse";
					startRecord();
				} else {
					showToast("您还未选择已有的集点");
				}
			}
			break;
		case R.id.rlget://获取集点
			TCAgent.onEvent(this,"卡包", "集点积点");
			Log.i("交易-----", "集点");
			// Collecting is checked against the collection end time rather than the exchange end
			// time.
			if(pointActDetail != null && date.compareTo(pointActDetail.getCollendtime()) > 0){
		    	showToast("集点期限已过！");
		    }else {
				if (selectedPoint>0) {
					type = 2;
					controlLine(type);
					useType = "collect";
					startRecord();
				} else {
					showToast("您还未选择未集的集点");
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the underline of the one bottom button that matches the trade kind; any value other
	 * than 0, 1 or 2 hides all three.
	 */
	private void controlLine(int type) {
		if (type == 0) {
			deleteline.setVisibility(View.VISIBLE);
			duihuanline.setVisibility(View.INVISIBLE);
			jidianline.setVisibility(View.INVISIBLE);
		}else if (type == 1) {
			deleteline.setVisibility(View.INVISIBLE);
			duihuanline.setVisibility(View.VISIBLE);
			jidianline.setVisibility(View.INVISIBLE);
		}else if (type == 2) {
			deleteline.setVisibility(View.INVISIBLE);
			duihuanline.setVisibility(View.INVISIBLE);
			jidianline.setVisibility(View.VISIBLE);
		}else {
			deleteline.setVisibility(View.INVISIBLE);
			duihuanline.setVisibility(View.INVISIBLE);
			jidianline.setVisibility(View.INVISIBLE);
		}
	}
	//重新刷新底部View
	@SuppressLint("SimpleDateFormat")
	private void refreshBottom() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		String date = dateFormat.format(now);
		// Nothing changes until the detail has loaded, apart from the underline set at the end.
		if (pointActDetail != null) {
			if(date.compareTo(pointActDetail.getExchendtime()) > 0){
		    	isExpDuiHuan = 1;
		    	iv_duihuanjidian.setImageResource(R.drawable.jidianexpire);
		    	tv_duihuan.setTextColor(Color.parseColor("#C5E5DD"));
		    	iv_deletejidian.setImageResource(R.drawable.jidianexpire);
			    tv_delete.setTextColor(Color.parseColor("#DFDFDF"));
			    rlDelete.setClickable(false);
			    rlDuihuan.setClickable(false);
		    }else {
		    	isExpDuiHuan = 0;
		    	// With status 10 or 1 delete and exchange are enabled; with status 0 or any other
		    	// value they are drawn disabled, so status 0 ends with only collect usable.
		    	if (status != 10 && status != 1) {
		    		iv_duihuanjidian.setImageResource(R.drawable.jidianduihuancant);
		    		tv_duihuan.setTextColor(Color.parseColor("#C5E5DD"));
		    		iv_deletejidian.setImageResource(R.drawable.jidiandeletecant);
		    		tv_delete.setTextColor(Color.parseColor("#DFDFDF"));
		    		rlDelete.setClickable(false);
		    		rlDuihuan.setClickable(false);
				}else {
		    		iv_duihuanjidian.setImageResource(R.drawable.jidianduihuan);
			    	tv_duihuan.setTextColor(Color.parseColor("#28C398"));
			    	iv_deletejidian.setImageResource(R.drawable.jidiandelete);
				    tv_delete.setTextColor(Color.parseColor("#989898"));
				    rlDelete.setClickable(true);
					rlDuihuan.setClickable(true);
					// Collect is switched off here but turned back on below when status is 10, so
					// with nothing selected all three buttons end up clickable; with status 1 it
					// stays off.
					rlJidian.setClickable(false);
				}
		    }
			
			// This block runs after the exchange block and can override its clickable settings;
			// for example status 0 re-disables delete and exchange at the end.
			if(date.compareTo(pointActDetail.getCollendtime()) > 0){
				isExpGet = 1;
				iv_getjidian.setImageResource(R.drawable.jidianexpire);
			    tv_get.setTextColor(Color.parseColor("#FDCDB3"));
			    rlJidian.setClickable(false);
		    }else {
		    	isExpGet = 0;
		    	if (status != 10 && status != 0) {
		    		iv_getjidian.setImageResource(R.drawable.jidiangetcant);
			    	tv_get.setTextColor(Color.parseColor("#FDCDB3"));
			    	rlJidian.setClickable(false);
				}else {
					iv_getjidian.setImageResource(R.drawable.jidianget);
					tv_get.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
					rlJidian.setClickable(true);
					if (status == 0) {
						rlDelete.setClickable(false);
						rlDuihuan.setClickable(false);
					}
				}
		    }
		}
		controlLine(type);
	}
	//集点后刷新底部View的文字
	private int selectedPoint = 0;
	@Override
	public void onRefreshView(int count,int statu) {
		status = statu;
		selectedPoint = count;
		if (count == 0) {
			type = -1;
			tv_actiontips.setText("已有集点");
			tv_count.setText(myGridview.getPoints()+"个");
		}else if (statu == 0) {
			tv_actiontips.setText("兑换集点");
			tv_count.setText(" "+count+"个");
		}else {
			tv_actiontips.setText("选中已有集点");
			tv_count.setText(" "+count+"个");
		}
		refreshBottom();
	}
	@Override
	protected void whenServiceConnected() {
		
	}

	@Override
	protected void whenServiceDisconnected() {
		
	}
	@Override
	protected void whenReceiveCueString(String result) {
        Log.i("fdassssssssssssss", result+"----id");
			// Sends at most one trade per selection: the counter blocks repeat strings until
			// PointActTradeCallback resets it.
			if (intenetCode == 0 && selectedPoint != 0) {
				intenetCode++;
				mHandler.obtainMessage(HANDLER_SHOW_PROGRESS, "加载中...")
				.sendToTarget();
			
				HotelApi api = new HotelApi();
				// The received string is passed as the last trade argument together with the
				// stored useType and selected count.
				api.GroupPointActTrade(mId, pointactid, 
						useType, ""+selectedPoint, result,
						new PointActTradeCallback());
			}
	}
	
/**
 * Loads the history list; it stores the result and leaves all view work to the handler.
 */
class PointActTradeHisCallback extends ApiRequestImpl<TradeHistories> {
		
		@Override
		public TypeReference<TradeHistories> getTypeReference() {			
			return new TypeReference<TradeHistories>(){};
		}

		@Override
		public void onSuccess(TradeHistories response) {
			mTradeHisList = response.getTradehistorys();
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			mHandler.sendEmptyMessage(HANDLER_REFRESH_HISTROY);
		}

		@Override
		public void onFailed(String message, int errType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			
			// An errType of 0 keeps the server message, or a default if it is empty; any other
			// errType is shown as a network problem.
			if (errType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取集点交易历史失败";
				}
			}else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
		
	}
/**
 * Stores the campaign detail that refreshBottom, onClick and the handler read.
 */
class PointActDetailsCallback extends ApiRequestImpl<GetPointActDetail> {
	
	@Override
	public TypeReference<GetPointActDetail> getTypeReference() {
		return new TypeReference<GetPointActDetail>(){};
	}

	@Override
	public void onSuccess(GetPointActDetail response) {
		// The three messages are handled in the order sent: hide loading, build the card, then
		// fill the explanation tab.
		pointActDetail = response.getPointactdetail();
		mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
		mHandler.sendEmptyMessage(HANDLER_REFRESH_CARD_JIDIAN);
		mHandler.sendEmptyMessage(HANDLER_REFRESH_CARD_DETAIL);
	}

	@Override
	public void onFailed(String message, int errType) {
		mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
		// Hides the bottom action bar and time section, since they depend on the missing detail.
		mHandler.sendEmptyMessage(HANDLER_GETDETIAL_FAIL);
		
		if (errType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取集点活动详情失败";
				}
		} else {
			message = "请检查您的网络";
		}
		showToast(message);
	}
	
}

/**
 * Handles the reply to a delete, exchange or collect request.
 */
class PointActTradeCallback extends ApiRequestImpl<KazhuResponse>{
	
	@Override
	public TypeReference<KazhuResponse> getTypeReference() {
		return new TypeReference<KazhuResponse>(){};
	}

	@Override
	public void onSuccess(KazhuResponse response) {
		stopRecord();
		// Clears the selection and sets status to 10 before HANDLER_REFRESH_RESETVIEW runs, so
		// refreshBottom applies the nothing-selected rules.
		selectedPoint = 0;
		change = true;
		status = 10;
		intenetCode = 0;
		mHandler.sendEmptyMessage(HANDLER_REFRESH_RESETVIEW);
		mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
	}

	@Override
	public void onFailed(String message, int errType) {
		stopRecord();
		mHandler.sendEmptyMessage(HANDLER_ACTION_FAIL);
		mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
		if (errType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "集点交易失败,请重试";
				}
		} else {
			message = "请检查您的网络";
		}
		showToast(message);
		// Reset last so a new received string can retry the trade.
		intenetCode = 0;
	}
	
}
	
/**
 * Runs every view update posted by the callbacks; it reads and writes the activity's fields
 * directly.
 */
@SuppressLint("HandlerLeak")
class MyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {	
		case HANDLER_SHOW_PROGRESSLAYOUT:
			layout_progress.setVisibility(View.VISIBLE);
            break;
		case HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS:
			// Safe to receive more than once, since both failure and success paths post it.
			if(layout_progress.getVisibility() == View.VISIBLE){
				layout_progress.setVisibility(View.GONE);
		    }
			break;	
		case HANDLER_REFRESH_CARD_JIDIAN:
			// Runs before initParams so that isExpGet and isExpDuiHuan hold the current expiry
			// flags passed to the grid.
			refreshBottom();
			// Integer.parseInt throws NumberFormatException on non-numeric text; maxpoints is
			// passed as quotient and remainder by 5, for example 12 gives 2 and 2.
			myGridview.initParams(pointActDetail.getSpecialicons(), pointActDetail.getUncol_iconurl(),
					pointActDetail.getCol_iconurl(), false, Integer.parseInt(pointActDetail.getPoints()),
					Integer.parseInt(pointActDetail.getMaxpoints())/5, Integer.parseInt(pointActDetail.getMaxpoints())%5, isExpGet, isExpDuiHuan);
			// A ScrollView holds a single direct child, so this case must not run twice for the
			// same view.
			scrollview.addView(myGridview);
			tv_count.setText(pointActDetail.getPoints()+"个");
			break;
		case HANDLER_REFRESH_CARD_DETAIL:
			if (pointActDetail != null) {
				jidinatime_start.setText(pointActDetail.getCollbgtime());
				jidinatime_end.setText(pointActDetail.getCollendtime());
				jidinaduihuantime_start.setText(pointActDetail.getExchbgtime());
				jidinaduihuantime_end.setText(pointActDetail.getExchendtime());
				duihuanshuoming_text.setText(pointActDetail.getPointactdesc());
				if(pointActDetail.getPointactpic() != null){
					mImageLoader.displayImage(pointActDetail.getPointactpic(),jidina_expository_image);
				}
		    }
			break;
		case HANDLER_REFRESH_HISTROY:
			// A new adapter replaces the old one on each load; a null or empty list shows the
			// no-content message instead.
			if(mTradeHisList != null && mTradeHisList.size() > 0) {
				mAdapter = new PointActTradeHistoryAdapter(mContext, mTradeHisList);
				listview.setAdapter(mAdapter);
			} else {
			    llNocontent.setVisibility(View.VISIBLE);
				tvNoContent.setText("暂无记录！");
			}
			// Always ends the pull-to-refresh indicator, whether or not there were records.
			listview.onRefreshComplete();
			break;
		case HANDLER_REFRESH_RESETVIEW:
			// The success toast matches the trade kind, and type is cleared before refreshBottom
			// so controlLine hides every underline.
			if (type == 0) {
				Toast.makeText(mContext, "删除集点成功！", Toast.LENGTH_SHORT).show();
				type = -1;
			}else if (type == 1) {
				Toast.makeText(mContext, "兑换集点成功！", Toast.LENGTH_SHORT).show();
				type = -1;
			}else if (type == 2) {
				Toast.makeText(mContext, "获取集点成功！", Toast.LENGTH_SHORT).show();
				type = -1;
			}
			refreshBottom();
			tv_actiontips.setText("已有集点");
			myGridview.refreshView();
			tv_count.setText(myGridview.getPoints()+"个");
			break;
		case HANDLER_GET_HISTORY:
			// Shows the loading layout; PointActTradeHisCallback hides it on success or failure.
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESSLAYOUT);
			HotelApi api = new HotelApi();
			api.GroupPointActTradeHistory(mId, pointactid, new PointActTradeHisCallback());
			break;
		case HANDLER_SHOW_PROGRESS:
			String value = (String)msg.obj;
			// A null or empty message falls back to the generic operating string.
			if (TextUtils.isEmpty(value)) {
				value = mContext.getString(R.string.operating);
			}
			mProgressDialog.setMessage(value);
			mProgressDialog.show();
			break;
		case HANDLER_DISMISS_PROGRESS:
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			break;	
		case HANDLER_GETDETIAL_FAIL:
			// Only the action bar and time section are hidden; the tabs stay usable.
			layout_action.setVisibility(View.GONE);
			expositiry_time.setVisibility(View.GONE);
			break;	
		case HANDLER_ACTION_FAIL:
			// Hides all underlines after a failed trade, while type keeps its last value.
			controlLine(-1);
			break;	
		default:
			break;
		}
	}// end handleMessage
}//end myHandler
}
