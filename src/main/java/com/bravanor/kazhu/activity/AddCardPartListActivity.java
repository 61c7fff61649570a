/*
 * Shows a list of groups and lets the user open one to add a card or to read its introduction.
 * When tag is 0 the list comes from the launching intent under "list" and the title from type.
 * Otherwise the list is fetched through HotelApi using tag, and SyncHotelsCallback posts messages
 * that CardHandler handles to toggle the progress layout and rebuild the adapter. The adapter's
 * callbacks look up the clicked group by id, clear its new flag and start the next activity. On
 * leaving, the list is returned as the result only if a flag was cleared.
 */
package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.HotelGroupAdapter;
import com.bravanor.kazhu.db.dao.NewGroupDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.L;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/*
 *   Activty for group item display and card add
 */
public class AddCardPartListActivity extends BaseActivity implements HotelGroupAdapter.AddClickCallback,
		View.OnClickListener{

	// Handler message codes
	public static final int HANDLER_GET_CARDS_PROGRESS = 1;
	/**
	 * Sent to make CardHandler build a new adapter from grouplist and show or hide the empty-list
	 * tip.
	 */
	public static final int HANDLER_REFRESH_VIEW = 2;
	private ListView mListView = null;
	private RelativeLayout mLayoutContent;
	private LinearLayout mLayoutprogress;
	private CardHandler mHandler;
	/**
	 * Id of the group whose add action was last clicked; it is static, so it outlives this
	 * instance.
	 */
	public static String mid;
	private HotelGroupAdapter mHotelGroupAdapter = null;
	private ImageButton mBtback;

	private TextView tv_title;
	/**
	 * Becomes true once a group flagged as new is opened; it decides whether onResume redraws the
	 * list and whether leaving returns the list as RESULT_OK.
	 */
	private boolean isRefreshNew = false;
	/**
	 * Both come from the intent with a default of 0; tag 0 means the list came with the intent and
	 * the title is chosen by type.
	 */
	int type = 0;

	int tag = 0;

    private TextView tv_notips;
	
	private HotelGroups.HotelGroup addHotelGroup;

	public static boolean haveAdded = false;
    private List<HotelGroups.HotelGroup> grouplist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		type = getIntent().getIntExtra("type", 0);
		tag = getIntent().getIntExtra("tag", 0);

        // Unchecked cast; when the extra is absent this stays null and a refresh for tag 0 shows
        // nothing.
        grouplist = (List<HotelGroups.HotelGroup>) getIntent().getSerializableExtra("list");

		// Created in onCreate, so its messages are handled on the main thread where the views may
		// be touched.
		mHandler = new CardHandler();
		setContentView(R.layout.activity_add_card);
		// Registers in the shared static list; both exit paths below remove it again.
		AddCardActivity.clainCardActivityList.add(this);
	}

	@Override
	public void onResume() {
		// Only the adapter callbacks set the flag, so an adapter exists here; the notify redraws
		// rows whose new flag was cleared.
		if (isRefreshNew) {
			// 如果刷新过了，界面刷一下
			mHotelGroupAdapter.notifyDataSetChanged();
		}
		super.onResume();
	};

	@Override
	protected void initViews() {
		// 标题
		tv_title = (TextView)findViewById(R.id.tv_title);
		// Values not covered by either switch leave the layout's default title.
		if (tag == 0) {
			switch (type) {
			case 0:
				tv_title.setText("购物");
				break;
			case 1:
				tv_title.setText("美食");
				break;
			case 2:
				tv_title.setText("超市");
				break;
			case 3:
				tv_title.setText("休闲");
				break;
			case 4:
				tv_title.setText("佳人");
				break;
			case 5:
				tv_title.setText("生活");
				break;
			case 6:
				tv_title.setText("航空");
				break;
			case 7:
				tv_title.setText("酒店");
				break;
			}	
		}else{
			switch (tag) {
			case 1:
				tv_title.setText("酒店");
				break;

			case 2:
				tv_title.setText("航空");
				break;

			case 7:
				tv_title.setText("休闲");
				break;

			case 8:
				tv_title.setText("购物");
				break;

			case 5:
				tv_title.setText("美食");
				break;

			case 9:
				tv_title.setText("佳人");
				break;

			case 10:
				tv_title.setText("生活");
				break;

			case 11:
				tv_title.setText("超市");
				break;
			}	
		}
		
		mLayoutprogress = (LinearLayout)findViewById(R.id.layout_progress);
		// Progress stays hidden unless a fetch is running.
		mLayoutprogress.setVisibility(View.GONE);
		mLayoutContent = (RelativeLayout)findViewById(R.id.layout_content);
		mListView = (ListView)findViewById(R.id.listview);
		
		mBtback = (ImageButton)findViewById(R.id.btn_left);
		mBtback.setOnClickListener(this);
		
        tv_notips = (TextView)findViewById(R.id.tv_notips);
	}

	@Override
	protected void initData() {
		if (tag !=0) {
			// Shows progress, then requests groups, passing 0, 100 and the tag as a string; the
			// result arrives in SyncHotelsCallback.
			mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, true).sendToTarget();
			new HotelApi().GetGroupInfoByPages(0, 100, tag+"", new SyncHotelsCallback());
		}else{
			// The list from the intent is already present, so the view is built at once.
			mHandler.sendEmptyMessage(HANDLER_REFRESH_VIEW);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		AddCardActivity.clainCardActivityList.remove(this);
		// Same result handling as the back button in onClick, so both exits behave alike.
		if (isRefreshNew) {
			// 如果刷新过了，返回的时候就推送去刷首页
			final Intent in = new Intent();
			in.putExtra("list", (Serializable) grouplist);
			setResult(RESULT_OK, in);
		}
		finish();
	};

	@Override
	public void onClick(View v) {
		L.e("onClick:"+v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			AddCardActivity.clainCardActivityList.remove(this);
			if (isRefreshNew) {
				// 如果刷新过了，返回的时候就推送去刷首页
				final Intent in = new Intent();
				in.putExtra("list", (Serializable) grouplist);
				setResult(RESULT_OK, in);
			}
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	
	
	
    class SyncHotelsCallback extends ApiRequestImpl<HotelGroups> {

		@Override
		public TypeReference<HotelGroups> getTypeReference() {
			return new TypeReference<HotelGroups>() {
			};
		}

		@Override
		public void onSuccess(HotelGroups response) {
            mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, false).sendToTarget();
			// Replaces the whole list; the refresh message then builds a fresh adapter from it.
			grouplist = response.getGroups();
			mHandler.sendEmptyMessage(HANDLER_REFRESH_VIEW);
		}

		@Override
		public void onFailed(String message, int errorCode) {
            mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, false).sendToTarget();
			// Error code 0 keeps the given message or falls back to a default; any other code
			// shows the network message.
			if (errorCode == 0) {
				message = TextUtils.isEmpty(message) ? "获取会员卡失败"
						: message;
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
    
	class CardHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// === 显示进度
			case HANDLER_GET_CARDS_PROGRESS:
				// The message obj must be a Boolean: true shows progress and hides content, false
				// does the reverse.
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
			// === 刷新列表
			case HANDLER_REFRESH_VIEW:
								
				// A null list leaves the current adapter and tip unchanged; an empty list shows
				// the tip.
				if (grouplist != null) {
			        mHotelGroupAdapter = new HotelGroupAdapter(mContext, grouplist,
			        		mImageLoader);
			        mHotelGroupAdapter.setAddClickCallback(AddCardPartListActivity.this);
			        mListView.setAdapter(mHotelGroupAdapter);
	                
	                if (grouplist.size() == 0) {
	                    tv_notips.setVisibility(View.VISIBLE);
	                }else{
	                    tv_notips.setVisibility(View.GONE);
	                }
				}
				break;
			default:

			}

		}
	}

	private HotelGroups.HotelGroup getClickHotel(String id){
		// Linear search that returns the first group with a matching id, or null if none matches.
		for (HotelGroups.HotelGroup hotelGroup : grouplist) {
			if (hotelGroup.getId().equals(id)) {
				return hotelGroup;
			}
		}
		
		return null;
	}

	@Override
	public void onClick(String id) {
		mid = id;
		addHotelGroup = getClickHotel(id);
		
		// Clears the new flag in memory only; onIntro also stores the change through NewGroupDao.
		if (addHotelGroup != null && "1".equals(addHotelGroup.getIf_new())) {
			// 如果是新增卡，置标识为true
			isRefreshNew = true;
			addHotelGroup.setIf_new("0");
		}
		
		// If any of name, birth date or phone is empty, the user first goes to
		// SupplementInfoActivity; otherwise straight to SelectAddCardModeActivity.
		if (PreferenceManager.getLoginUserRealName().equals("") || 
			PreferenceManager.getLoginUserBirth().equals("") || 
			PreferenceManager.getLoginUserTel().equals("") ){
			Intent supply = new Intent(mContext, SupplementInfoActivity.class);//补充信息
			supply.putExtra("hotelid", id);
			supply.putExtra("group", addHotelGroup);
			supply.putExtra("fromdetail", false);
			startActivity(supply);
		}else{
			Intent bindcard = new Intent(mContext, SelectAddCardModeActivity.class); //添加卡
			bindcard.putExtra("group", addHotelGroup);
			bindcard.putExtra("fromdetail", false);
			startActivity(bindcard);
		}

	}

	@Override
	public void onIntro(String id) {
		addHotelGroup = getClickHotel(id);
		
		if ("1".equals(addHotelGroup.getIf_new())) {
			// 如果是新增卡，置标识为true
			NewGroupDao.updateNewGroup(PreferenceManager.getUid()+"", addHotelGroup.getId()+"", addHotelGroup.getType());
			isRefreshNew = true;
			addHotelGroup.setIf_new("0");
		}

		// The score detail is handed over through a static field rather than the intent.
		CardHotelDetailsActivity.scoreDetail = addHotelGroup.getScoreDetail();

		Intent intent = new Intent(mContext, GroupIntroductionActivity.class);
		intent.putExtra("groupid", addHotelGroup.getId());
		intent.putExtra("groupname", addHotelGroup.getName());
		intent.putExtra("grouptype", addHotelGroup.getType());
		intent.putExtra("groupcall", addHotelGroup.getCall());
		intent.putExtra("groupweb", addHotelGroup.getLink());
		intent.putExtra("desc", addHotelGroup.getDesc());
		intent.putExtra("img", addHotelGroup.getImg());
		intent.putExtra("isadd", addHotelGroup.getIfCollection());
		
		// The cast assumes the brands list is Serializable; otherwise putExtra fails to compile
		// against the Serializable overload.
		intent.putExtra("brands", (Serializable) addHotelGroup.getBrands());

		mContext.startActivity(intent);

	}
	
}
