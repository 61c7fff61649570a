/*
 * Lets the user type a comment and send it for the item identified by mId, with mType choosing
 * which API call carries it. The id and type come from the launching Intent, or from the saved
 * state after the activity is recreated, and onSaveInstanceState writes them back. On success the
 * activity returns RESULT_OK and finishes. On failure it shows a toast and stays open, keeping the
 * typed text.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.PostsApi;
import com.bravanor.kazhu.net.json.Comments;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

public class CommentActivity extends BaseActivity{
	
	/**
	 * Neither value changes after onCreate; both are kept only so they survive recreation.
	 */
	private String mId;
	private int mType;
	private CommentHander mHandler = null;
	private EditText mEtContent = null;

    private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the Intent. A missing type extra becomes 0, which
		// matches none of the request cases.
		if (savedInstanceState!=null) {
			mId = savedInstanceState.getString("id");
			mType = savedInstanceState.getInt("type");
		}else {
			mId = getIntent().getStringExtra("id");
			mType = getIntent().getIntExtra("type",0);
		}
		
		mHandler = new CommentHander();
		setContentView(R.layout.activity_comment);

	}

	@Override
	protected void initViews() {
		mEtContent = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initData() {
		super.initData();
	}
	
	/**
	 * 保存状态
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate and onRestoreInstanceState.
		outState.putString("id", mId);
		outState.putInt("type", mType);
	}
	
	/**
	 * 恢复数据
	 * @param savedInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mId = savedInstanceState.getString("id");
		mType = savedInstanceState.getInt("type");
	}
	
	/**
	 * 取消button回调
	 * @param view
	 */
	public void onCancel(View view) {
		// Closes the screen without setting a result.
		finish();
	}
	
	/**
	 * 提交button回调
	 * @param view
	 */
	public void onPost(View view) {
		Utils.hideSoftInput(view);
		String content = mEtContent.getText().toString();
		// TextUtils.isEmpty checks only length, so text made only of spaces still gets sent.
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.comment_content_no);
		} else {
			// Type 1 goes to PostsApi.postComments, type 2 to HotelApi.postCommentsForGroup and
			// type 3 to HotelApi.postCommentsForShow, all with the same callback.
			switch (mType) {
				case 1:
					PostsApi postsApi = new PostsApi();
					postsApi.postComments(content,mId,new CommentsCallback());
					break;
				case 2:
					HotelApi hotelApi = new HotelApi();
					hotelApi.postCommentsForGroup(content, mId, new CommentsCallback());
					break;
				case 3:
					HotelApi hotelApiForShow = new HotelApi();
					hotelApiForShow.postCommentsForShow(content, mId, new CommentsCallback());
					break;
			}
			// The blocking dialog is shown after the request starts, and each callback outcome
			// dismisses it.
			mProgressDialog = ProgressUtils.showProgressDialog(mContext, getString(R.string.comment_posting), false);
		}
	}
	
	/**
	 * 提交评论Callback
	 */
	class CommentsCallback extends ApiRequestImpl<Comments> {

		@Override
		public TypeReference<Comments> getTypeReference() {
			return new TypeReference<Comments>() {
			};
		}

		@Override
		public void onSuccess(Comments result) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			showToast(R.string.comment_post_success);
			Intent data =new Intent();
	        // The caller gets RESULT_OK with an empty Intent, which tells it a comment was posted.
	        setResult(RESULT_OK, data);  
			finish();
		}

		@Override
		public void onFailed(String error, int type) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if(type==0) {
				if (TextUtils.isEmpty(error)) {
					error= getString(R.string.comment_post_failed);
				}
			}else {
				error="请检查您的网络";
			}
			showToast(error);
		}

	}
	
	/**
	 * 评论Handler
	 */
	@SuppressLint("HandlerLeak")
	class CommentHander extends Handler {

		
		@Override
		public void handleMessage(Message msg) {
			
			// Has no behaviour of its own beyond the default; it is passed to
			// dismissProgressDialog.
			super.handleMessage(msg);
		}
		
	}


}
