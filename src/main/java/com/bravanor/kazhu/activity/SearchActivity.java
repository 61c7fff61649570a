/*
 * Search screen with two states: a suggestion panel with hot keywords from the server and stored
 * history, and a paged result list. search records the keyword through SearchHistoryDao, clears
 * the results and requests page 0; scrolling to the end requests the next page at offset
 * mPosts.size(). Network callbacks pass their results to SearchHandler, which is created in
 * onCreate on the main thread. The handler updates the lists and the isLoading and hasMore flags
 * that decide whether more pages may load. Back first returns from the results to the suggestions
 * before it leaves the screen.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.CardDiscountAdapter;
import com.bravanor.kazhu.db.dao.SearchHistoryDao;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.PostsApi;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.net.json.Posts;
import com.bravanor.kazhu.net.json.SearchHots;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 优惠搜索：热门关键词、最近10次搜索，结果点击进入优惠详情
 */
public class SearchActivity extends BaseActivity {
	/**
	 * Rows requested per page, and also the threshold for deciding whether more pages exist.
	 */
	private static final int PAGE_SIZE = 10;
	/** 按关键词查所有分类 */
	private static final String TAG_ALL = "所有";

	private static final int HANDLER_REFRESH_HOTS = 1;
	private static final int HANDLER_REFRESH_RESULT = 2;
	private static final int HANDLER_SEARCH_FAILED = 3;

	private EditText mEtKeyword;
	private LinearLayout mLayoutSuggest;
	private GridView mGvHot;
	private ListView mLvHistory;
	private ListView mLvResult;
	private TextView mTvEmpty;

	private List<String> mHots = new ArrayList<String>();
	private List<String> mHistory = new ArrayList<String>();
	private ArrayAdapter<String> mHotAdapter;
	private ArrayAdapter<String> mHistoryAdapter;

	private List<Post> mPosts = new ArrayList<Post>();
	private CardDiscountAdapter mResultAdapter;
	private String mKeyword;
	/**
	 * True from loadPage until the handler sees success or failure; blocks repeated page loads
	 * while the list keeps scrolling.
	 */
	private boolean isLoading = false;
	/**
	 * Stays false until a full page arrives, so an empty or short first page never starts paging.
	 */
	private boolean hasMore = false;
	/**
	 * Only the newest request's callback is kept, so loadPage can stop it before starting another.
	 */
	private SearchCallback mSearchCallback;
	private SearchHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new SearchHandler();
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void initViews() {
		mEtKeyword = (EditText) findViewById(R.id.et_keyword);
		mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch(v);
					return true;
				}
				return false;
			}
		});
		mLayoutSuggest = (LinearLayout) findViewById(R.id.layout_suggest);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);

		mGvHot = (GridView) findViewById(R.id.gv_hot);
		mHotAdapter = new ArrayAdapter<String>(mContext, R.layout.item_search_word, mHots);
		mGvHot.setAdapter(mHotAdapter);
		mGvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped hot word or history entry runs the same search as a typed one, so it is
				// also written to history.
				search(mHots.get(position));
			}
		});

		mLvHistory = (ListView) findViewById(R.id.lv_history);
		mHistoryAdapter = new ArrayAdapter<String>(mContext, R.layout.item_search_word, mHistory);
		mLvHistory.setAdapter(mHistoryAdapter);
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(mHistory.get(position));
			}
		});

		mLvResult = (ListView) findViewById(R.id.lv_result);
		mResultAdapter = new CardDiscountAdapter(mContext, mPosts, mImageLoader);
		mLvResult.setAdapter(mResultAdapter);
		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = mResultAdapter.getItem(position);
				if (object instanceof Post) {
					Intent detailsIntent = new Intent(mContext, CardDiscountDetailsActivity.class);
					detailsIntent.putExtra("post", (Post) object);
					startActivity(detailsIntent);
				}
			}
		});
		// 滑到底部时加载下一页
		mLvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires once the last row is visible; with 10 rows loaded, the next request starts
				// at offset 10.
				if (hasMore && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage(mPosts.size());
				}
			}
		});
	}

	@Override
	protected void initData() {
		refreshHistory();
		new PostsApi().getSearchHots(new SearchHotsCallback());
	}

	public void onCancel(View v) {
		finish();
	}

	public void onSearch(View v) {
		search(mEtKeyword.getText().toString().trim());
	}

	public void onClearHistory(View v) {
		SearchHistoryDao.deleteAll();
		refreshHistory();
	}

	private void refreshHistory() {
		mHistory.clear();
		// Rebuilt from the database each time. The ArrayAdapter wraps this same list object, so it
		// must be changed in place, not replaced.
		mHistory.addAll(SearchHistoryDao.getSearchHistory());
		mHistoryAdapter.notifyDataSetChanged();
	}

	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			showToast("请输入关键词");
			return;
		}
		Utils.hideSoftInput(mEtKeyword);
		mKeyword = keyword;
		// Puts a tapped hot or history word into the box, with the cursor at its end.
		mEtKeyword.setText(keyword);
		mEtKeyword.setSelection(keyword.length());
		SearchHistoryDao.insertHistory(keyword);
		refreshHistory();
		// Old results are cleared before the request, so results from the previous keyword are not
		// shown while the new ones load.
		mPosts.clear();
		mResultAdapter.setPosts(mPosts);
		mLayoutSuggest.setVisibility(View.GONE);
		mTvEmpty.setVisibility(View.GONE);
		mLvResult.setVisibility(View.VISIBLE);
		loadPage(0);
	}

	private void loadPage(int start) {
		// Pages and new searches share one slot, so the earlier callback is stopped before it is
		// replaced.
		if (mSearchCallback != null) {
			mSearchCallback.stop();
		}
		isLoading = true;
		mSearchCallback = new SearchCallback(start);
		// TAG_ALL together with the keyword searches across every category.
		new PostsApi().getPostsTwoTag(start, PAGE_SIZE, TAG_ALL, mKeyword, mSearchCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先从结果回到热门和历史
		if (keyCode == KeyEvent.KEYCODE_BACK && mLayoutSuggest.getVisibility() != View.VISIBLE) {
			mLvResult.setVisibility(View.GONE);
			mTvEmpty.setVisibility(View.GONE);
			mLayoutSuggest.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class SearchHotsCallback extends ApiRequestImpl<SearchHots> {

		@Override
		public TypeReference<SearchHots> getTypeReference() {
			return new TypeReference<SearchHots>() {
			};
		}

		@Override
		public void onSuccess(SearchHots response) {
			// A null hot list leaves the grid as it is.
			if (response.getHots() != null) {
				mHandler.obtainMessage(HANDLER_REFRESH_HOTS, response.getHots()).sendToTarget();
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			// 没有热门关键词时只显示搜索历史
		}
	}

	class SearchCallback extends ApiRequestImpl<Posts> {
		private int start;

		public SearchCallback(int start) {
			this.start = start;
		}

		@Override
		public TypeReference<Posts> getTypeReference() {
			return new TypeReference<Posts>() {
			};
		}

		@Override
		public void onSuccess(Posts response) {
			// arg1 carries this request's start offset, which tells the handler whether to replace
			// or append; arg2 carries the count the response reports.
			Message msg = mHandler.obtainMessage(HANDLER_REFRESH_RESULT, start, response.getCount(),
					response.getPosts());
			msg.sendToTarget();
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_discount_get_error);
				}
			} else {
				message = "请检查您的网络";
			}
			// On failure, isLoading is cleared and paging stops, so further scrolling does not
			// keep retrying.
			mHandler.sendEmptyMessage(HANDLER_SEARCH_FAILED);
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class SearchHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_HOTS:
				mHots.clear();
				mHots.addAll((List<String>) msg.obj);
				mHotAdapter.notifyDataSetChanged();
				break;
			case HANDLER_REFRESH_RESULT:
				isLoading = false;
				List<Post> posts = (List<Post>) msg.obj;
				// 第一页替换结果，之后的页追加
				if (msg.arg1 == 0) {
					mPosts.clear();
				}
				mPosts.addAll(posts);
				mResultAdapter.setPosts(mPosts);
				// 少于一页说明没有更多
				hasMore = msg.arg2 >= PAGE_SIZE;
				mTvEmpty.setVisibility(mPosts.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case HANDLER_SEARCH_FAILED:
				isLoading = false;
				hasMore = false;
				// After a failure, the empty text appears only if no results were loaded before.
				mTvEmpty.setVisibility(mPosts.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
			}
		}
	}
}
