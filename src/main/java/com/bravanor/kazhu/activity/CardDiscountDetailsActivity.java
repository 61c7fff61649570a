/*
 * Shows one discount post as a web page with bars for favoriting, commenting and sharing it. The
 * post arrives as a serialized Post or a numeric id, from intent extras or saved state, and
 * initData fetches it again through PostsApi. PostCallback and LikeCallback never touch views
 * directly; they post messages to PostHandler, which updates the layout, the WebView and the
 * favorite icon on the thread that created it. State shared across these paths is mPost (replaced
 * by each server response), mHaveFavorite (flipped only after a successful favorite call), the
 * cached share image file, and the static unread comment badge count.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.Constants;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.PostsApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.AdPost;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.util.BitmapHelper;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.ShareUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

public class CardDiscountDetailsActivity extends BaseActivity {

	/**
	 * Used both as the intent extra key and as the saved-state bundle key, so a restored screen
	 * reads the same values it was launched with.
	 */
	public static final String EXTRA_POST = "post";
	public static final String EXTRA_POST_ID = "postid";
	/**
	 * Message codes for PostHandler: HANDER_REFRESH carries the page URL string,
	 * HANDER_REFRESH_PROGRESS carries a Boolean, and HANDLER_SHOW_PROGRESS may carry a message
	 * String or nothing.
	 */
	public static final int HANDER_REFRESH = 1;
	private static final int HANDER_REFRESH_PROGRESS = 3;
	private static final int HANDLER_REFRESH_LIKE = 4;
	private static final int HANDLER_SHOW_PROGRESS = 5;
	/**
	 * Static, so the comment badge is shared by every instance of this screen; onComment clears it
	 * to 0 and each loaded post sets it again.
	 */
	public static int unreadcommentcount = 0;

	private Post mPost = null;
	private WebView mWebView = null;
	private ImageButton mBtnLike = null;
	private TextView mTvTitle = null;
	private TextView tv_Commentcount;
	private LinearLayout mLayoutBottom = null;
	/**
	 * True when the current user has collected the post; set from the post's if_collections and
	 * flipped only when a favorite call succeeds.
	 */
	private boolean mHaveFavorite = false;
	/**
	 * Share image written by the image loader; stays null until a write succeeds and goes back to
	 * null if the write fails.
	 */
	private File mPostImageFile = null;
	private String mTag = null;
	/**
	 * 0 means no id was supplied, so getPostInfo skips the id request.
	 */
	private long mId = 0;
	private PostHandler mHandler = null;
	private ProgressDialog mProgressDialog = null;
	private LinearLayout mLayoutprogress;
	private LinearLayout mRLShare;
	private ImageView BtnWechat;
	private ImageView BtnFriend;
	private Button btnCancel;
	Bitmap bitmap = null;// 分享图片
	Animation animationup;
	Animation animationdown;
	private RelativeLayout animationTop;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the launching intent, so a screen rebuilt after rotation keeps the
		// post it already had.
		if (savedInstanceState != null) {
			mPost = (Post) savedInstanceState.getSerializable(EXTRA_POST);
		} else {
			mPost = (Post) getIntent().getSerializableExtra(EXTRA_POST);
		}

		//接收页面传递的数据id
		if (savedInstanceState != null) {
			mId = savedInstanceState.getLong(EXTRA_POST_ID);
		} else {
			mId = getIntent().getLongExtra(EXTRA_POST_ID, 0);
		}

		mTag = getIntent().getDataString();
		mHandler = new PostHandler();
		if (mId == 0 && mPost != null
				&& !mPost.getUnread_count().equals("null")) {
			// unreadcommentcount is static, so the badge count is shared by every instance of this
			// screen. The check skips a count that arrives as the literal text "null". It is only
			// read here when the screen opens from a Post with no id extra. Any other count that is
			// not a number is treated as 0.
			try {
				unreadcommentcount = Integer.parseInt(mPost.getUnread_count());
			} catch (NumberFormatException e) {
				unreadcommentcount = 0;
			}
		}
		setContentView(R.layout.activity_card_discount_details);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_POST, mPost);
		outState.putLong(EXTRA_POST_ID, mId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPost = (Post) savedInstanceState.getSerializable(EXTRA_POST);
		mId = savedInstanceState.getLong(EXTRA_POST_ID, 0);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history and closes the screen only when there is no
		// page to go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so after onComment sets the count to 0 and the
		// comment list closes, the badge is hidden here.
		if (unreadcommentcount != 0) {
			tv_Commentcount.setText(unreadcommentcount + "");
			tv_Commentcount.setVisibility(View.VISIBLE);
		} else {
			tv_Commentcount.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		tv_Commentcount = (TextView) findViewById(R.id.commentcount);
		mWebView = (WebView) findViewById(R.id.webView);
		mBtnLike = (ImageButton) findViewById(R.id.btn_like);
		mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
		// The loading layout stays hidden until getPostInfo sends its first progress message.
		mLayoutprogress.setVisibility(View.GONE);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		mRLShare = (LinearLayout) findViewById(R.id.rl_share);
		BtnWechat = (ImageView) findViewById(R.id.wechat);
		BtnFriend = (ImageView) findViewById(R.id.friend);
		btnCancel = (Button) findViewById(R.id.cancelshare);

		animationTop = (RelativeLayout) this.findViewById(R.id.top);
		animationup = AnimationUtils.loadAnimation(this, R.anim.intent_up);
		animationdown = AnimationUtils.loadAnimation(this, R.anim.intent_down);
		// The share panel's up animation shows the top bar once it finishes, while the down
		// animation hides it as soon as it starts.
		animationup.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationTop.setVisibility(View.VISIBLE);
			}
		});

		animationdown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animationTop.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);

	}

	@Override
	protected void initData() {
		getPostInfo();
	}

	/**
	 * Both checks can pass, so a Post together with a positive id sends two requests; each
	 * PostCallback overwrites mPost, and whichever response is handled last decides what is shown.
	 * With neither a Post nor an id nothing is fetched.
	 */
	private void getPostInfo() {
		if (mPost != null) {
			mHandler.obtainMessage(HANDER_REFRESH_PROGRESS, true)
					.sendToTarget();
			new PostsApi().getPostById(mPost.getId(),
					new PostCallback());
		}
		if (mId > 0) {
			mHandler.obtainMessage(HANDER_REFRESH_PROGRESS, true)
					.sendToTarget();
			new PostsApi()
					.getPostById(String.valueOf(mId), new PostCallback());
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is hidden, emptied and destroyed before the activity's own teardown runs.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings webSettings = mWebView.getSettings();
		if (webSettings != null) {
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDomStorageEnabled(true);
			mWebView.requestFocus();
			mWebView.setHorizontalScrollBarEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient() {
				// 载入进度改变而触发
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar tracks the load percentage: at 40 it shows 40 and stays visible, and
					// only at exactly 100 is it hidden.
					progressBar.setProgress(newProgress);
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			});
			mWebView.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link tapped in the page loads inside this same WebView; returning true
					// tells the WebView the URL has been handled here.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}
			});
			// The URL comes from the post's html field, delivered through the HANDER_REFRESH
			// message.
			mWebView.loadUrl(url);
		}
	}

	public void onWillGo(View v) {
		TCAgent.onEvent(this, "优惠", "我要去");
		Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
		// Needs mPost to be non-null, so the screen must have been opened with a Post or have
		// finished loading one.
		webViewIntent.setData(Uri.parse(mPost.getLink()));
		startActivity(webViewIntent);
	}

	public void onFavorite(View v) {
		TCAgent.onEvent(this, "优惠", "收藏");
		// Experience logins only get a notice, and checkUserLogin gates the rest; the progress
		// dialog is shown before the request, and mHaveFavorite picks between adding and removing
		// the collection.
		if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			if (!mHaveFavorite) {
				new UserApi().addPostCollection(mPost.getId(),
						new LikeCallback());
			} else {
				new UserApi().delPostCollection(mPost.getId(),
						new LikeCallback());
			}

		}
	}

	public void onShare(View v) {
		if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			TCAgent.onEvent(this, "优惠", "分享");
			// The panel is made visible first so the up animation is drawn on a visible view.
			mRLShare.setVisibility(View.VISIBLE);
			mRLShare.startAnimation(animationup);
		}

	}

	public void onCloseShare(View v) {
		mRLShare.setVisibility(View.GONE);
		mRLShare.startAnimation(animationdown);
	}

	/**
	 * Uses the cached share image when one was written, otherwise the app's small logo, so a share
	 * always has a bitmap to send.
	 */
	private void getBitmap() {
		if (mPostImageFile == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_small);
		} else {
			bitmap = BitmapFactory.decodeFile(mPostImageFile.getAbsolutePath());
		}
	}

	public void onShareWeChat(View v) {
		TCAgent.onEvent(this, "优惠", "微信");
		// WeChat sharing needs the client installed; otherwise a dialog offers to open the
		// client's download page in a browser.
		if (KaZhuApplication.getContext().getIWXAPI().isWXAppInstalled()) {
			getBitmap();
			boolean resultWeixin = ShareUtil.share2Weixin(mPost.getShare_url(),
					mPost.getTitle() + "|卡趣生活从这开始", mPost.getSummary(), bitmap);
			if (!resultWeixin) {
				showToast(R.string.share_failed);
			}
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.dialog_title_tip)
					.setMessage("未安装微信客户端，是否现在去下载？")
					.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://weixin.qq.com");
							intent.setData(content_url);
							startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).create().show();
		}
	}

	public void onSharePenYou(View v) {
		TCAgent.onEvent(this, "优惠", "朋友圈");
		if (KaZhuApplication.getContext().getIWXAPI().isWXAppInstalled()) {
			getBitmap();
			boolean resultPengyou = ShareUtil.share2PengYou(
					mPost.getShare_url(), mPost.getTitle() + "|卡趣生活从这开始",
					bitmap);
			if (!resultPengyou) {
				showToast(R.string.share_failed);
			}
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.dialog_title_tip)
					.setMessage("未安装微信客户端，是否现在去下载？")
					.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://weixin.qq.com");
							intent.setData(content_url);
							startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).create().show();
		}
	}

	public void onShareWeiBo(View v) {
		TCAgent.onEvent(this, "优惠", "微博");
		getBitmap();
		String context = null;
		// Long summaries are cut to 70 characters plus an ellipsis: a 100-character summary
		// becomes its first 70 characters followed by "...", while one of exactly 70 is kept
		// whole.
		if (mPost.getSummary().length() > 70) {
			context = mPost.getSummary().substring(0, 70) + "...";
		} else {
			context = mPost.getSummary();
		}
		// The share URL is appended straight after the summary, with no separator between them.
		String text = "#卡趣#我在@卡趣生活 上发现了一条优惠信息: "+mPost.getTitle() + "," +context
				 + mPost.getShare_url();
		boolean resultWeibo = ShareUtil.share2Weibo(mContext, text, bitmap);
		if (!resultWeibo) {
			showToast(R.string.share_failed);
		}
	}

	public void onComment(View v) {
		TCAgent.onEvent(this, "优惠", "评论");
		if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
			// The badge is cleared before the comment list opens, so onResume hides it on return;
			// type 1 is passed along with the post id.
			unreadcommentcount = 0;
			Intent commentIntent = new Intent(mContext,
					CommentListActivity.class);
			commentIntent.putExtra("id", mPost.getId());
			commentIntent.putExtra("type", 1);
			startActivity(commentIntent);
		}
	}

	public void onCancel(View v) {
		finish();
	}

	private void refreshLike() {
		if (mHaveFavorite) {
			mBtnLike.setImageResource(R.drawable.ic_like_orange);
		} else {
			mBtnLike.setImageResource(R.drawable.ic_like_gray);
		}
	}

	private void refreshContent(String url) {
		initWebView(url);
		mLayoutBottom.setVisibility(View.VISIBLE);
		// Only the value 1 counts as collected; any other value shows the gray icon.
		mHaveFavorite = mPost.getIf_collections() == 1;
		refreshLike();
		// Image download is skipped only when share_img is exactly the empty string; on success
		// the bitmap is written to the cache for later sharing.
		if (!"".equals(mPost.getShare_img())) {
			mImageLoader.loadImage(mPost.getShare_img(),
					new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {
							L.e("onLoadingStarted");
						}

						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							L.e("onLoadingFailed");
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The file is named after the post id, for example id 42 becomes
							// post42 inside CACHE_DIR.
							mPostImageFile = new File(Constants.CACHE_DIR
									+ File.separator + "post" + mPost.getId());
							if (!BitmapHelper.writeBitmap2File(loadedImage,
									mPostImageFile)) {
								mPostImageFile = null;
							}
							L.e("onLoadingComplete");
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
							L.e("onLoadingCancelled");
						}
					});
		}
	}

	@SuppressLint("HandlerLeak")
	class PostHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDER_REFRESH:
				// The URL is handed to refreshContent, which also shows the bottom bar and the
				// favorite state before the badge is recomputed.
				String url = (String) msg.obj;
				refreshContent(url);
				// An unread count that is not a number, such as the text "null", is treated as 0.
				try {
					unreadcommentcount = Integer.parseInt(mPost.getUnread_count());
				} catch (NumberFormatException e) {
					unreadcommentcount = 0;
				}
				// Same badge rule as onResume: any nonzero count is shown as text and zero hides
				// the view.
				if (unreadcommentcount != 0) {
					tv_Commentcount.setText(unreadcommentcount + "");
					tv_Commentcount.setVisibility(View.VISIBLE);
				} else {
					tv_Commentcount.setVisibility(View.GONE);
				}
				break;
			case HANDER_REFRESH_PROGRESS:
				// True shows the loading layout and hides the page; false shows the page. Both
				// branches hide the bottom bar, which only refreshContent makes visible again.
				boolean show = (Boolean) msg.obj;
				L.d("progress:" + show);
				if (show) {
					mLayoutBottom.setVisibility(View.GONE);
					mLayoutprogress.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				} else {
					mLayoutBottom.setVisibility(View.GONE);
					mLayoutprogress.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_REFRESH_LIKE:
				refreshLike();
				break;
			case HANDLER_SHOW_PROGRESS:
				// When a dialog is already showing, only its text is replaced; otherwise a new one
				// is created, using the generic operating string when no text was sent, as with
				// onFavorite's empty message.
				String message = (String) msg.obj;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(message);
				} else {
					if (TextUtils.isEmpty(message)) {
						message = mContext.getString(R.string.operating);
					}
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, message, false);
				}
				break;
			}
		}
	}

	class PostCallback extends ApiRequestImpl<AdPost> {

		@Override
		public TypeReference<AdPost> getTypeReference() {
			return new TypeReference<AdPost>() {
			};
		}

		@Override
		public void onSuccess(AdPost response) {
			// The progress-off message is queued before the refresh, so the handler runs them in
			// that order and the bottom bar ends up visible.
			mPost = response.getPost();
			mHandler.obtainMessage(HANDER_REFRESH_PROGRESS, false)
					.sendToTarget();
			mHandler.obtainMessage(HANDER_REFRESH, mPost.getHtml())
					.sendToTarget();
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDER_REFRESH_PROGRESS, false)
					.sendToTarget();
			// errorType 0 keeps the server's message, falling back to a load-error string when it
			// is empty; any other errorType is reported as a network problem.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_discount_get_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	class LikeCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			// The toast is chosen from the state before the flip, then the flag is flipped and the
			// icon is redrawn through the handler.
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (mHaveFavorite) {
				showToast(R.string.card_discount_unfavorite_success);
			} else {
				showToast(R.string.card_discount_favorite_success);
			}
			mHaveFavorite = !mHaveFavorite;
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LIKE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// mHaveFavorite is left unchanged on failure; with errorType 0 and no server text, the
			// failure toast is chosen by whether the post was being collected or removed.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					if (mHaveFavorite) {
						showToast(R.string.card_discount_unfavorite_failed);
					} else {
						showToast(R.string.card_discount_favorite_failed);
					}
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

}
