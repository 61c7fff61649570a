/*
 * Opens a login page in a WebView and then runs a server-supplied list of JavaScript snippets to
 * sign in automatically, one snippet per finished page load. onCreate reads the JsLogin extra,
 * shows a cancelable progress dialog, clears cookies and passes the start URL to initWebView. The
 * WebViewClient's onPageFinished schedules the script at index count after its wait time and
 * advances count. The dialog closes once count reaches the number of scripts, and onDestroy
 * deletes the WebView databases and cookies again.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.JsLogin;
import com.bravanor.kazhu.net.json.JsLogin.SingleJs;
import com.bravanor.kazhu.util.AES;

import java.util.List;

public class CardDetailWebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private JsLogin jsLogin;
	private List<SingleJs> jss;
	private Handler mHandler;
	private ProgressDialog progress;
	/**
	 * Index of the next script to schedule; onPageFinished advances it and never resets it, so
	 * each script is scheduled at most once per activity instance.
	 */
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		webView = (WebView) findViewById(R.id.webwiew);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		jsLogin = (JsLogin) getIntent().getSerializableExtra("JsLogin");
		progress = new ProgressDialog(mContext);
		progress.setMessage("自动登录中···");
		progress.setCancelable(true);
		progress.show();
		// Cookies are cleared before the first load so the login starts without a session left
		// from an earlier visit.
		clearCookies(mContext);
		mHandler = new Handler();
		// Without a JsLogin extra nothing is loaded, and the dialog stays up until the user
		// cancels it.
		if (jsLogin != null) {
			jss = jsLogin.getJss();
			initWebView(jsLogin.getUrl());
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView databases and cookies are removed before the view is destroyed, so form data
		// and login cookies from the automatic login are not kept.
		mContext.deleteDatabase("webview.db");
		mContext.deleteDatabase("webviewCache.db");
		clearCookies(mContext);
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns the script at index i, or null when there is no list or i is past its end.
	 */
	private SingleJs getJs(int i) {
		SingleJs singleJs = null;
		if (jss != null && i < jss.size()) {
			singleJs = jss.get(i);
		}

		return singleJs;
	}

	public void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		// No caching, together with clearHistory and clearCache, makes every visit fetch the login
		// page fresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();
		webView.clearHistory();
		webView.clearCache(true); // 清除WebView中缓存
		webView.setHorizontalScrollBarEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			// Loading the URL in this same view and returning true keeps redirects inside the
			// WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("javascriptjavascript", url);
				// Each finished page schedules at most one script: with three scripts, the first
				// three page loads run scripts 0, 1 and 2, and the third load also dismisses the
				// dialog because count then equals size.
				int size = jss.size();
				if (count < size) { // 按照顺序执行js
					final SingleJs js = getJs(count);
					if (js != null) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String jsString;
								// The decrypted card password is built only when the runnable
								// fires, using the stored encryption key, and is not written back
								// into the script list.
								if (js.getJs().contains("${card_password}")) {
									jsString = js.getJs().replace(
											"${card_password}",
											AES.decryptString(jsLogin.getCard_password(), PreferenceManager.getEncryption_key()));
								} else {
									jsString = js.getJs();
								}
								webView.loadUrl("javascript:" + jsString);
								Log.i("javascriptjavascript", js.getJs() + "--"
										+ count + "--" + js.getWait_time());
							}
						}, Integer.parseInt(js.getWait_time() + "000"));// js等待执行时间
					}
					// count advances when the script is scheduled, not when it runs, so the next
					// page finish picks the following script even if this delay has not yet
					// elapsed.
					count++;
				}
				if (count == size) {
					progress.dismiss();
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		});

		webView.loadUrl(url);
	}

}
