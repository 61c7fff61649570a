/*
 * Shows the logged-in user's favorited posts in a pull-to-refresh list that pages by offset, opens
 * a post's details on tap and removes a favorite after a long press and confirmation. Network
 * callbacks replace or extend mPosts and then post messages to CollectionHander, which switches
 * between the loading layout, the list and the empty text on the main thread. Pull-down resets
 * startCardDiscount to 0 so the next reply replaces the list. Pull-up reuses the offset that the
 * handler set to the list size, so the next page is appended. A confirmed delete calls the server,
 * then drops the post from mPosts and the local favorite store before re-rendering.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.adapter.CardDiscountAdapter;
import com.bravanor.kazhu.db.dao.FavoriteDao;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.net.json.Posts;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 我的收藏
 *
 */
public class CollectionsActivity extends BaseActivity implements
								View.OnClickListener,
								PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private ImageButton mBtnCancel = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private TextView mTvNoCollection = null;
	/**
	 * Written by the callbacks and read by the handler when it renders. Set to null when the first
	 * page gets a code 1 reply.
	 */
	private List<Post> mPosts = null;
	/**数据加载起始index*/
	private int startCardDiscount = 0;

    private CardDiscountAdapter mCardDiscountAdapter;
	/**Handler常量*/
	private static final int HANDLER_REFRESH_COLLECTION = 1;
	/**
	 * ERROR only ends the pull animation. PROGRESS carries a Boolean in msg.obj: true shows the
	 * loading layout and false shows the list.
	 */
	private static final int HANDLER_REFRESH_COLLECTION_ERROR = 2;
	private static final int HANDLER_REFRESH_PROGRESS = 3;
	/**
	 * Every UI change from the network callbacks goes through this handler rather than touching
	 * views directly.
	 */
	private CollectionHander mHandler = null;
	/**收藏页面进度*/
	private LinearLayout mLayoutprogress;

    /**
     * Set only while a delete request is running, and dismissed by DislikeCallback.
     */
    private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CollectionHander();
		setContentView(R.layout.fragment_collections);
	}
	
	@Override
	protected void initViews() {
		
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView()
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
								// Positions from the inner ListView are one ahead of the adapter's
								// indexes, so position 0 is skipped and position - 1 selects the
								// item.
								if (position != 0) {
									Object object = mCardDiscountAdapter
													.getItem(position - 1);

									// The post is handed over as an Intent extra, so only Post
									// items open the details screen.
									if(object instanceof Post) {
										Intent intent = new Intent(mContext,
                                                CardDiscountDetailsActivity.class);
										intent.putExtra("post", (Post)object);
										startActivity(intent);
									}
								}
							}
						});
		mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		//收藏页面进度
		mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress_collection);
		mLayoutprogress.setVisibility(View.GONE);
		///没有收藏页面
		mTvNoCollection = (TextView) findViewById(R.id.tv_conllection_no);
	}

	@Override
	protected void initData() {
		// When the user is not logged in, no request is sent and only the toast appears.
		if(KaZhuApplication.getContext().isLogin()) {
			startCardDiscount = 0;
			// Shows the loading layout and hides the list and the empty text until the first reply
			// arrives.
			mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, true).sendToTarget();
			getMyCollection(startCardDiscount);
		} else {
			showToast(R.string.not_login);
		}
		
	}
	
	/**
	 * 获取收藏夹数据
	 * @param start
	 */
	private void getMyCollection(int start) {
		UserApi userApi = new UserApi();
		// The callback decides between replacing and appending by reading startCardDiscount when
		// the reply arrives, not the start value passed here.
		userApi.getMyPostCollections(start, 0, new MyCollectionsCallback());
	}
	
	class MyCollectionsCallback extends ApiRequestImpl<Posts> {

		@Override
		public TypeReference<Posts> getTypeReference() {
			return new TypeReference<Posts>() {
			};
		}

		@Override
		public void onSuccess(Posts result) {
			if (mHandler!=null) {
				// Example: the first page returns 10 posts, the handler sets the offset to 10, and
				// a pull-up then requests from 10, so 5 more posts make 15.
				if (startCardDiscount == 0) {
					mPosts = result.getPosts();
				} else {
					// The offset only becomes non-zero after a non-empty list has been rendered,
					// so mPosts is not null on this branch.
					mPosts.addAll(result.getPosts());
				}
				mHandler.sendEmptyMessage(HANDLER_REFRESH_COLLECTION);
			}
		}

		@Override
		public void onFailed(int code, String errorMsg, int type) {
			// Code 1 is treated as "no data". On a later page it shows the no-more toast and ends
			// the pull. On the first page the refresh message is sent, which shows the empty text
			// when mPosts is null or empty.
			if (code == 1 && startCardDiscount>0) {
				showToast(R.string.no_more);
				mHandler.sendEmptyMessage(HANDLER_REFRESH_COLLECTION_ERROR);
			}else if (code==1&& startCardDiscount==0) {
				mPosts = null;
				mHandler.sendEmptyMessage(HANDLER_REFRESH_COLLECTION);
			}else {
				super.onFailed(code, errorMsg, 0);
			}
		}

		@Override
		public void onFailed(String error, int type) {
			if (mHandler!=null) {
				// Ends any pull in progress and shows the list again before the toast.
				mHandler.obtainMessage(HANDLER_REFRESH_COLLECTION_ERROR,
						error).sendToTarget();
				mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS,false).sendToTarget();
				// Type 0 shows the server's text, or a default when that text is empty. Any other
				// type shows the fixed network hint.
				if (type==0) {
					if (TextUtils.isEmpty(error)) {
						error =  getString(R.string.collection_get_error);
					}
				}else {
					error="请检查您的网络";
				}
				showToast(error);
			}
		}

	}

	/**
	 * 收藏Handler
	 */
	@SuppressLint("HandlerLeak")
	class CollectionHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_COLLECTION:
				// Both views are hidden first, so after this only the list or only the empty text
				// becomes visible.
				mLayoutprogress.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.GONE);
				if (mPosts==null||mPosts.size()==0) {
					mTvNoCollection.setVisibility(View.VISIBLE);
					break;
				}
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				// The adapter is created on the first non-empty render. Later renders pass it the
				// current mPosts.
				if (mCardDiscountAdapter == null) {
					mCardDiscountAdapter = new CardDiscountAdapter(mContext,
							mPosts, mImageLoader);
					mPullToRefreshListView.setAdapter(mCardDiscountAdapter);
				} else {
					mCardDiscountAdapter.setPosts(mPosts);
				}
				mPullToRefreshListView.onRefreshComplete();
				// The next pull-up asks for the page that starts after the last shown post.
				startCardDiscount = mPosts.size();
				break;
			case HANDLER_REFRESH_COLLECTION_ERROR:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case HANDLER_REFRESH_PROGRESS:
				// msg.obj must be a Boolean, as sent by initData and by onFailed.
				boolean progress = (Boolean) msg.obj;
				L.d("progress:"+progress);
				if (progress) {
					mLayoutprogress.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
					mTvNoCollection.setVisibility(View.GONE);
				}else {
					mLayoutprogress.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					mTvNoCollection.setVisibility(View.GONE);
				}
				break;	
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除弹出框
	 * */
	private void showdDeleteDialog(final String id) {
		// Only the positive button sends the delete request. The negative button just closes the
		// dialog.
		AlertDialog alartDialog = new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.share_title))
				.setMessage(R.string.collection_delete)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								//取消收藏
								mProgressDialog = ProgressUtils.showProgressDialog(mContext, R
										.string.operating, false);
								UserApi userApi = new UserApi();
								// The id is stored in the callback so the reply can find the post
								// even if the list has changed in the meantime.
								userApi.delPostCollection(id, new DislikeCallback(id));
							}

						}).setNegativeButton(R.string.button_cancel, null).create();
		alartDialog.show();
	}
	
	/**
	 * This listener is not set on the list; taps go to the anonymous listener set up in initViews.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same one-row offset as the tap listener when turning the list position into an
		// index in mPosts.
		showdDeleteDialog((mPosts.get(position-1)).getId());
		// The long press is consumed, so the normal item click does not open the post as well.
		return true;
	}
	
	/**
	 * 不喜欢Callback
	 * */
	class DislikeCallback extends ApiRequestImpl<KazhuResponse> {

		private String postId;

		public DislikeCallback(String id) {
			postId = id;
		}

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse result) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			showToast(R.string.hotel_show_details_dislike_success);
			// The post is found by id rather than by its old position, because a refresh may have
			// reordered or replaced mPosts during the request.
			int index = indexPostById(postId);
			if(index >= 0) {
				mPosts.remove(index);
				// The local favorite record is deleted only when the post is still in the list.
				FavoriteDao.deleteFavorite(postId);
			}
			// Re-renders the list, shows the empty text if the last post was removed, and resets
			// the paging offset to the new size.
			mHandler.sendEmptyMessage(HANDLER_REFRESH_COLLECTION);
		}

		@Override
		public void onFailed(String error, int type) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// Uses the same message choice as the collection callback: the server's text or a
			// default for type 0, and the network hint for other types.
			if(type==0) {
				if (TextUtils.isEmpty(error)) {
					error= getString(R.string.hotel_show_details_dislike_failed);
				}
			}else {
				error="请检查您的网络";
			}
			showToast(error);
		}

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the offset makes the next successful reply replace mPosts instead of appending
		// to it.
		startCardDiscount = 0;
		getMyCollection(startCardDiscount);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// startCardDiscount holds the size of the list at the last render.
		getMyCollection(startCardDiscount);
	}
	
	private int indexPostById(String id) {
		// Linear scan comparing ids with equals. It returns the first match, or -1 when no post
		// has that id.
		for(int i = 0; i < mPosts.size(); i++) {
			Post p = mPosts.get(i);
			if(p.getId().equals(id)) {
				return i;
			}
		}
		return -1; 
	}

    public void onResume() {
        super.onResume();
        // The page-start call here and the page-end call in onPause use the same page name, so
        // each visible period is recorded as one page view.
        TCAgent.onPageStart(this, "收藏页");
    }
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "收藏页");
    }
}
