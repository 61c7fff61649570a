/*
 * Lists a hotel group's discount news, passed in as the "news" extra, and toggles the user's
 * subscription to that group. The subscribed state starts from the "mHaveFavorite" extra.
 * refreshLike mirrors it on the right-hand button and writes "1" or "0" into the card at
 * CardPackageFragment.cardIndex. onFavorite sends an add or a delete request depending on the
 * flag, and LikeCallback updates FavoriteDao. It then flips the flag and posts a refresh to
 * CouponHandler, which also drives the list and the progress dialog.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.adapter.GroupDiscountListAdapter;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.db.dao.FavoriteDao;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class GroupDiscountListActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private ImageButton mBtnCancel = null;
	private Button mBtnSub = null;
	private PullToRefreshListView listview;
	private GroupDiscountListAdapter mAdapter=null;
	private CouponHandler mHandler = null;
	/**
	 * Set once from the intent and never reloaded, so each list refresh shows the same items.
	 */
	private List<HotelGroups.News> mNews;
	private static final int HANDLER_REFRESH_LIST = 0x01;
	private static final int HANDLER_SYNC_PROGRESS = 0x02;	
	private static final int HANDLER_REFRESH_LIKE = 0x04;
	private LinearLayout mLayoutnoGroupDiscount;//无优惠时显示提示
	private TextView mtv_noGroupDiscount;//无优惠时显示提示
	private ProgressDialog progress;
	private String groupName;
	/**
	 * True means subscribed; it decides which request onFavorite sends and is flipped only after a
	 * successful reply.
	 */
	private boolean mHaveFavorite = false;
	private String mid = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CouponHandler();
		mNews = (List<HotelGroups.News>) getIntent().getSerializableExtra("news");
		mHaveFavorite = getIntent().getBooleanExtra("mHaveFavorite", false);
		mid = getIntent().getStringExtra("mId");
		groupName = getIntent().getStringExtra("groupName");
		setContentView(R.layout.activity_group_discountlist);
		progress = new ProgressDialog(this);
		progress.setMessage("加载中···");
		progress.setCancelable(false);
		
	}

	@Override
	public void initViews() {
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		mBtnSub = (Button) findViewById(R.id.btn_right);
		
		// Must run after mBtnSub is found, because refreshLike sets its background.
		refreshLike();
		listview = (PullToRefreshListView) findViewById (R.id.groupdiscount_list);
		mLayoutnoGroupDiscount = (LinearLayout) findViewById(R.id.ll_nogroupdiscount);
		mtv_noGroupDiscount = (TextView) findViewById(R.id.tv_nogroupdiscount);
		// Posted rather than called, so the list is filled after initViews returns.
		mHandler.sendEmptyMessage(HANDLER_REFRESH_LIST);
	}

	@Override
	protected void initData() {
		
	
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
	public void onFavorite(View v) {
		// In experience login nothing is sent; if checkUserLogin returns false, nothing is sent
		// either.
		if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
				// The Boolean in msg.obj picks show (true) or dismiss (false) in CouponHandler;
				// both callbacks post false.
				mHandler.obtainMessage(HANDLER_SYNC_PROGRESS, true).sendToTarget();
				if (!mHaveFavorite) {
					new UserApi().addSubscription(mid,
							new LikeCallback());
				} else {
					new UserApi().deleteSubscription(""+mid, new LikeCallback());
				}
			}
		}
	}
	@SuppressLint("HandlerLeak")
	class CouponHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			
		switch (msg.what) {
		case HANDLER_REFRESH_LIST:
			// A null or empty list shows the no-discount layout instead of the list.
			if(mNews!=null&&mNews.size()>0)
			{
				mLayoutnoGroupDiscount.setVisibility(LinearLayout.GONE);
				// The adapter is built once and later given the list again through setNews.
				if(mAdapter==null)
					mAdapter = new GroupDiscountListAdapter(mContext, mNews,mImageLoader);
				else
					mAdapter.setNews(mNews);
					
				listview.setAdapter(mAdapter);
				listview.onRefreshComplete();
			}
			else
			{
				/**
				 * 无优惠时显示提示界面
				 */
				mLayoutnoGroupDiscount.setVisibility(LinearLayout.VISIBLE);
				
			}
			break;	
		case HANDLER_SYNC_PROGRESS:
			// Unboxes msg.obj, so every HANDLER_SYNC_PROGRESS message must carry a Boolean.
			if ((Boolean) msg.obj) {
				progress.show();
			}else {
				progress.dismiss();
			}
			break;			
		case HANDLER_REFRESH_LIKE:
			refreshLike();
			break;
		default:
			break;
		}
		
	};

	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		
		
		case R.id.btn_left: {
			finish();
		}
			break;
			
		default:
			break;

		}
	}private void refreshLike() {
		if (mHaveFavorite) {
			mBtnSub.setBackgroundResource(R.drawable.btn_subed);
			// CardPackageFragment.cardIndex must be a valid index into mCardCollections, or get
			// throws; the stored value is the string "1" or "0".
			CardPackageFragment.mCardCollections.get(CardPackageFragment.cardIndex).setIfSubscription("1");
		} else {
			mBtnSub.setBackgroundResource(R.drawable.btn_sub);
			CardPackageFragment.mCardCollections.get(CardPackageFragment.cardIndex).setIfSubscription("0");
		}
	}
	class LikeCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {};
		}
		@Override
		public void onSuccess(KazhuResponse response) {
			mHandler.obtainMessage(HANDLER_SYNC_PROGRESS, false).sendToTarget();
			// Read before the flip, so true here means the delete request just succeeded.
			if (mHaveFavorite) {
				// 取消成功
				// 数据库删除收藏
				FavoriteDao.deleteFavorite(mid+groupName);
				showToast(R.string.card_details_unsub_success);
			} else {
				// 订阅成功
				// 订阅成功在进行数据库操作
				FavoriteDao.updateCarHistory(mid+groupName,"","");
				showToast(R.string.card_details_sub_success);
			}
			// Flipped only on success, so a failed request leaves the button and the card
			// unchanged.
			mHaveFavorite = !mHaveFavorite;
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LIKE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDLER_SYNC_PROGRESS, false).sendToTarget();
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					// The flag was not flipped, so true means the unsubscribe failed.
					if (mHaveFavorite){
						message = getString(R.string.card_details_unsub_failed);
					} else {
						message = getString(R.string.card_details_sub_failed);
					}
				}
			} else {
				// Any non-zero errorType replaces the server message with a network-check text.
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
	
}
