/*
 * Loads the address in the starting Intent's data into a WebView with JavaScript enabled, and
 * keeps in-page links inside it. initViews sets up the view and its clients, then initData loads
 * the address; an empty address shows a toast and closes the screen. Back steps through page
 * history before leaving, and onDestroy destroys the WebView.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.kaqu.R;

/**
 * 网页界面：打开Intent的data里的地址，页面内的链接仍在本界面打开
 */
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;
	private TextView mTvTitle;
	private ProgressBar mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_page);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mProgress = (ProgressBar) findViewById(R.id.pb_loading);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps the link from being
				// handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is visible for any value below 100 and hidden at exactly 100; for
				// example, 40 shows it.
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// An empty page title leaves the previous title in place.
				if (!TextUtils.isEmpty(title)) {
					mTvTitle.setText(title);
				}
			}
		});
	}

	@Override
	protected void initData() {
		String url = getIntent().getDataString();
		if (TextUtils.isEmpty(url)) {
			showToast("网页地址为空");
			finish();
			return;
		}
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
