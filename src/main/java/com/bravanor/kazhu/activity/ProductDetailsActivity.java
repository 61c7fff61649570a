/*
 * Shows a product's detail page in a WebView and drives its buy button from a server stock query.
 * The product comes from saved state or the launching intent, and initData both requests stock and
 * loads the product's detail URL. The stock callback stores the count and posts a message to
 * ProductHandler, which updates the buy button on the main thread. When that query came from onBuy
 * (isClick set), the handler also starts PayActivity with the product's id, name, price and
 * purchase limits. A public static activity list lets back and cancel finish every activity held
 * in it.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.ProductApi;
import com.bravanor.kazhu.net.json.GetProductStock;
import com.bravanor.kazhu.net.json.GetProducts;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("HandlerLeak")
public class ProductDetailsActivity extends BaseActivity {
	/**
	 * Handler message codes: REFRESH follows a successful stock reply, GETSTOCK_FAIL follows a
	 * failed request.
	 */
	public static final int HANDER_REFRESH = 0x01;
	public static final int HANDER_GETSTOCK_FAIL = 0x02;
	/**
	 * Key for the Serializable product in the intent and saved bundle; the keys below name the
	 * extras handed to PayActivity.
	 */
	public static final String EXTRA_PRODUCT = "product";

	public static final String EXTRA_PRODUCT_NAME = "productname";
	public static final String EXTRA_PRODUCT_ID = "productid";
	public static final String EXTRA_PRODUCT_PRICE = "productprice";
	public static final String EXTRA_PRODUCT_MAX = "maximum";
	public static final String EXTRA_PRODUCT_MIN = "minimum";

	private GetProducts.Product mProduct = null;

	private String url = "";
	private WebView mWebView = null;
	private ProductHandler mHandler = null;

	private ProgressBar progressBar;

	/**
	 * Last stock count parsed from the server; the handler treats any value of 0 or less as sold
	 * out.
	 */
	private int stock = 0;

	private Button btnBuy;
	private Button btnTele;
	private Button btnCancel;
	/**
	 * onCreate replaces this with a fresh list holding only this activity, so anything added
	 * earlier is dropped.
	 */
	public static List<Activity> mActivities;
	private LinearLayout lltele;
	/**
	 * Set by onBuy and consumed by the handler, so only a user-triggered stock check can open the
	 * pay screen; the startup check only styles the button.
	 */
	private boolean isClick;
	private LinearLayout mLayoutprogress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent so a recreated activity keeps the product it showed.
		if (savedInstanceState != null) {
			mProduct = (GetProducts.Product) savedInstanceState
					.getSerializable(EXTRA_PRODUCT);
		} else {
			mProduct = (GetProducts.Product) getIntent()
					.getSerializableExtra(EXTRA_PRODUCT);
		}
		// Created on the main thread, so messages from the network callback are handled where
		// views may be touched.
		mHandler = new ProductHandler();
		setContentView(R.layout.activity_productdetails);

		mActivities = new ArrayList<Activity>();
		mActivities.add(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_PRODUCT, mProduct);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mProduct = (GetProducts.Product) savedInstanceState
				.getSerializable(EXTRA_PRODUCT);
	}

	@Override
	public void onBackPressed() {
		// Web history is consumed first; the registered activities are finished only when the page
		// cannot go back.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			for (int i = 0; i < mActivities.size(); i++) {
				if (mActivities.get(i) != null) {
					mActivities.get(i).finish();
				}
			}
			mActivities.clear();
			super.onBackPressed();

		}
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
		mLayoutprogress.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

		// The startup stock request runs with isClick false, so its reply only enables, greys or
		// hides the button.
		getProductStock();
		// The page loads only for a present product with a non-empty detail URL; otherwise the
		// WebView stays unconfigured.
		if (!(null == mProduct) && !"".equals(mProduct.getDetail_url())) {

			url = mProduct.getDetail_url();
			initWebView(mProduct.getDetail_url());
		}

	}

	private void getProductStock() {
		new ProductApi().getProductStock(String.valueOf(mProduct.getId()),
				new ProductStockCallback());
	}

	class ProductStockCallback extends ApiRequestImpl<GetProductStock> {

		@Override
		public TypeReference<GetProductStock> getTypeReference() {
			// The anonymous Jackson TypeReference keeps the generic type, so the reply can be read
			// as GetProductStock.
			return new TypeReference<GetProductStock>() {
			};
		}

		@Override
		public void onSuccess(GetProductStock response) {
			// A null count keeps the previous stock; a non-numeric string makes parseInt throw
			// NumberFormatException.
			if (null != response.getNum()) {
				stock = Integer.parseInt(response.getNum());
			}
			mHandler.sendEmptyMessage(HANDER_REFRESH);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDER_GETSTOCK_FAIL);
		}
	}

	class ProductHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDER_REFRESH:
				// For example, a reply of "3" gives an orange clickable button, plus a jump to
				// PayActivity if the user had pressed buy.
				if (stock > 0) {
					btnBuy.setClickable(true);
					btnBuy.setVisibility(View.VISIBLE);
					btnBuy.setBackgroundColor(getResources().getColor(
							R.color.orange));
                    if(isClick)
                    {										

						Intent payintent = new Intent(mContext,
								PayActivity.class);
						payintent.putExtra(EXTRA_PRODUCT_ID,
								mProduct.getId());
						payintent.putExtra(EXTRA_PRODUCT_NAME,
								mProduct.getName());
						payintent.putExtra(EXTRA_PRODUCT_PRICE,
								mProduct.getPrice());
						// Limits are stored as strings and parsed here, so PayActivity receives
						// them as int extras.
						payintent.putExtra(EXTRA_PRODUCT_MAX,
								Integer.parseInt(mProduct.getMaximum()));
						payintent.putExtra(EXTRA_PRODUCT_MIN,
								Integer.parseInt(mProduct.getMinimum()));
						startActivity(payintent);
						// Cleared so a later refresh does not open the pay screen again.
						isClick = false;
                    }
				} else {
					// The sold-out toast appears only after a buy press; the button is greyed and
					// relabelled either way.
					if (isClick) {
						showToast("该商品已售完");
						isClick = false;
					}
					btnBuy.setVisibility(View.VISIBLE);
					btnBuy.setBackgroundColor(getResources().getColor(
							R.color.gray));
					btnBuy.setClickable(false);
					btnBuy.setText("已售完");
				}
				break;
			case HANDER_GETSTOCK_FAIL:
				btnBuy.setClickable(false);
				// INVISIBLE hides the button but keeps its layout space.
				btnBuy.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			// Hidden and stripped of child views before destroy, and all of this before
			// super.onDestroy.
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		mWebView.setHorizontalScrollBarEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				progressBar.setProgress(newProgress);
				// The page stays hidden behind the progress bar until loading reports 100.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}

			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps every link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		mWebView.loadUrl(url);

	}

	public void onRefresh(View v) {
		mWebView.reload();
	}

	public void onPhone(View v) {
		if(!mProduct.getTel().equals(""))
		{
			// ACTION_CALL dials straight away rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + mProduct.getTel()));
			startActivity(callIntent);

		}else {
			showToast("暂无电话");
		}
	}

	public void onCall(View view) {

		// The panel opens even with no number; the button label then keeps its layout text.
		if(!mProduct.getTel().equals(""))
		{
			btnTele.setText("拨打电话: " + mProduct.getTel());
			
		}
		lltele.setVisibility(View.VISIBLE);
	}

	public void onHide(View v) {
		lltele.setVisibility(View.GONE);
	}

	public void onBuy(View v) {

		// The request is asynchronous, so the flag set right after it is already in place when the
		// handler processes the reply.
		getProductStock();
		isClick = true;
	}

	public void onCancel(View v) {
		// Unlike back, this finishes the registered activities without first stepping back through
		// web history.
		for (int i = 0; i < mActivities.size(); i++) {
			if (mActivities.get(i) != null) {
				mActivities.get(i).finish();
			}
		}
		mActivities.clear();
	}
}
