/*
 * Lists comments for the item whose id and type come from the intent, PAGE_SIZE at a time.
 * loadPage picks the API by type and gives it a CommentsCallback tied to the requested offset. The
 * callback posts the result to CommentListHandler, which replaces the list for offset 0, appends
 * for later pages and updates hasMore and the empty text. Scrolling to the last row loads the next
 * page while hasMore is set and nothing is loading; coming back from CommentActivity with
 * RESULT_OK reloads from offset 0.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.CommentListAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.PostsApi;
import com.bravanor.kazhu.net.json.Comments;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 评论列表：type 1为优惠的评论，2为集团的评论，3为晒单的评论；可以去写评论
 */
public class CommentListActivity extends BaseActivity {
	private static final int PAGE_SIZE = 10;
	/**
	 * Request code for CommentActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_COMMENT = 1;

	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_FAILED = 2;

	private String mId;
	private int mType;
	private ListView mLvComment;
	private TextView mTvEmpty;
	private CommentListAdapter mAdapter;
	private List<Comments.Comment> mComments = new ArrayList<Comments.Comment>();
	/**
	 * isLoading blocks further scroll-triggered loads until the handler gets a result or a
	 * failure; hasMore is true only after a full page.
	 */
	private boolean isLoading = false;
	private boolean hasMore = false;
	private CommentsCallback mCallback;
	private CommentListHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getIntent().getStringExtra("id");
		mType = getIntent().getIntExtra("type", 0);
		mHandler = new CommentListHandler();
		setContentView(R.layout.activity_comment_list);
	}

	@Override
	protected void initViews() {
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLvComment = (ListView) findViewById(R.id.lv_comment);
		mAdapter = new CommentListAdapter(mContext, mComments, mImageLoader);
		mLvComment.setAdapter(mAdapter);
		mLvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires once the last row is visible, e.g. first 5 plus 5 visible reaches a total
				// of 10; the offset is the number already held, so the next request starts at 10.
				if (hasMore && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage(mComments.size());
				}
			}
		});
	}

	@Override
	protected void initData() {
		loadPage(0);
	}

	private void loadPage(int start) {
		// Calls stop on the previous request's callback before replacing it with one for this
		// offset.
		if (mCallback != null) {
			mCallback.stop();
		}
		isLoading = true;
		mCallback = new CommentsCallback(start);
		switch (mType) {
		case 1:
			new PostsApi().getPostComments(mId, start, PAGE_SIZE, "", mCallback);
			break;
		case 2:
			new HotelApi().getCommentsForGroup(mId, start, PAGE_SIZE, mCallback);
			break;
		case 3:
			new HotelApi().getCommentsForShow(mId, start, PAGE_SIZE, mCallback);
			break;
		// Any other type sends no request, so isLoading is cleared at once and no page is ever
		// loaded.
		default:
			isLoading = false;
			break;
		}
	}

	public void onCancel(View v) {
		finish();
	}

	/**
	 * 写评论
	 */
	public void onWrite(View v) {
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("id", mId);
		intent.putExtra("type", mType);
		startActivityForResult(intent, REQUEST_COMMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表成功后重新加载，新评论出现在列表里
		if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
			loadPage(0);
		}
	}

	class CommentsCallback extends ApiRequestImpl<Comments> {
		/**
		 * Offset this request was made for, passed as arg1 so the handler knows whether to replace
		 * or append.
		 */
		private int start;

		public CommentsCallback(int start) {
			this.start = start;
		}

		@Override
		public TypeReference<Comments> getTypeReference() {
			return new TypeReference<Comments>() {
			};
		}

		@Override
		public void onSuccess(Comments response) {
			List<Comments.Comment> comments = response.getComments();
			// A null list is treated as empty, so the handler clears hasMore and can show the
			// empty text.
			if (comments == null) {
				comments = new ArrayList<Comments.Comment>();
			}
			// The list, adapter and flags are only changed in the handler, which gets the comments
			// and offset through this message.
			mHandler.obtainMessage(HANDLER_REFRESH, start, 0, comments).sendToTarget();
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取评论失败";
				}
			} else {
				message = "请检查您的网络";
			}
			// Failure also clears isLoading and hasMore in the handler, which stops further scroll
			// loads.
			mHandler.sendEmptyMessage(HANDLER_FAILED);
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class CommentListHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH:
				isLoading = false;
				List<Comments.Comment> comments = (List<Comments.Comment>) msg.obj;
				if (msg.arg1 == 0) {
					mComments.clear();
				}
				mComments.addAll(comments);
				mAdapter.setHotels(mComments);
				// A short page, e.g. 7 of 10, ends paging; a page of exactly 10 allows one more
				// request, which may come back empty.
				hasMore = comments.size() >= PAGE_SIZE;
				mTvEmpty.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case HANDLER_FAILED:
				isLoading = false;
				hasMore = false;
				mTvEmpty.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
			}
		}
	}
}
