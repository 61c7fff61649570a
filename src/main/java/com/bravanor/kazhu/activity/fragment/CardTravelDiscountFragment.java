/*
 * Lists discount products in a pull-to-refresh list and loads them through ProductApi. A fetch
 * with a fresh getProductCallback starts from initdata when the view is built, from the refresh
 * button, and from a pull-down. The callback makes its UI changes by posting to CardTravelHandler,
 * which toggles the inline progress layout and binds products to a ProductAdapter. That adapter is
 * created once and afterwards is only handed new lists, and the products field is shared between
 * the callback and the handler. Item taps and the orders button are blocked for experience logins,
 * which see showExperienceText instead.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.OrderListActivity;
import com.bravanor.kazhu.activity.ProductDetailsActivity;
import com.bravanor.kazhu.activity.adapter.ProductAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.ProductApi;
import com.bravanor.kazhu.net.json.GetProducts;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class CardTravelDiscountFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageButton refresh;
	private Button myOrder;
	private PullToRefreshListView listview;
	private static final int HANDLER_REFRESH_LISTVIEW = 1;
	private static final int HANDLER_GET_PRODUCTS_PROGRESS = 2;
	private CardTravelHandler mHandler = null;
	private GetProducts.Product mProduct;
	private ProductAdapter mAdapter = null;
	private ArrayList<GetProducts.Product> products;
	private LinearLayout layoutProgress;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are created here, before onCreateView calls initdata, which posts to mHandler and
		// reads products through the handler. The handler is built on the main thread, so
		// handleMessage runs there.
		mHandler = new CardTravelHandler();
		products = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cardtraveldiscount,
				null);
		myOrder = (Button) view.findViewById(R.id.btn_myorder);
		myOrder.setOnClickListener(this);
		refresh = (ImageButton) view.findViewById(R.id.btn_refresh);
		refresh.setOnClickListener(this);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// When the view is rebuilt while this fragment instance survives, the old adapter is
		// reattached, so earlier products show until the new fetch completes.
		if (mAdapter != null) {
			listview.setAdapter(mAdapter);
		}
		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (LoginActivity.isExperienceLogin) {
							showExperienceText();
						} else {
							// PullToRefreshListView adds its loading header as row 0, so tapping
							// the first product gives position 1, which maps to adapter item 0.
							mProduct = mAdapter.getItem(position - 1);
							Intent intent = new Intent(mContext,
									ProductDetailsActivity.class);
							intent.putExtra("product", mProduct);
							startActivity(intent);
						}
					}
				});
		layoutProgress = (LinearLayout) view.findViewById(R.id.layout_progress);
		initdata();
		return view;
	}

	private void initdata() {
		// The first load shows the inline progress layout. The refresh button shows a dialog
		// instead, and a pull-down shows only the pull header.
		mHandler.obtainMessage(HANDLER_GET_PRODUCTS_PROGRESS, true)
				.sendToTarget();
		new ProductApi().getProducts(new getProductCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// The dialog is kept in a field so that either callback path can dismiss it.
			dialog = ProgressUtils.showProgressDialog(mContext, "正在刷新请稍候...",
					false);
			new ProductApi().getProducts(new getProductCallback());
			break;
		case R.id.btn_myorder:
			if (LoginActivity.isExperienceLogin) {
				showExperienceText();
			} else {
				Intent intent = new Intent(mContext, OrderListActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	class CardTravelHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLER_REFRESH_LISTVIEW:
				// An empty list neither creates the adapter nor is handed to it. For example, a
				// fetch that returns no products after five were shown leaves the view still
				// showing five rows.
				if (products.size() > 0) {
					if (mAdapter == null) {
						mAdapter = new ProductAdapter(mContext, products,
								mImageLoader);
						listview.setAdapter(mAdapter);
					} else {
						mAdapter.setProducts(products);
					}
				}
				// Ending the pull header 500 ms later happens for every refresh message, including
				// fetches started by initdata or the button.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				}, 500);
				break;
			case HANDLER_GET_PRODUCTS_PROGRESS:
				boolean progress = (Boolean) msg.obj;
				L.d("progress:" + progress);
				if (progress) {
					layoutProgress.setVisibility(View.VISIBLE);
				} else {
					layoutProgress.setVisibility(View.GONE);
				}
				break;
			}

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No progress layout or dialog is shown here, because the pull header stays visible until
		// the handler calls onRefreshComplete.
		new ProductApi().getProducts(new getProductCallback());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	class getProductCallback extends ApiRequestImpl<GetProducts> {

		@Override
		public TypeReference<GetProducts> getTypeReference() {
			return new TypeReference<GetProducts>() {
			};
		}

		@Override
		public void onSuccess(GetProducts response) {
			// Cancel progress dialog
			ProgressUtils.dismissProgressDialog(dialog);
			// The cast assumes the response holds an ArrayList. A null list is replaced with an
			// empty one so that products.size() in the handler always has a list.
			products = (ArrayList<GetProducts.Product>) response.getProducts();
			if (products == null) {
				products = new ArrayList<GetProducts.Product>();
			}
			// Both messages go to the same main-thread queue and are handled in the order sent:
			// the progress layout is hidden first, then the list is refreshed.
			mHandler.obtainMessage(HANDLER_GET_PRODUCTS_PROGRESS, false)
					.sendToTarget();
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Cancel progress dialog
			ProgressUtils.dismissProgressDialog(dialog);
			// products is created in onCreate and a success without a list stores an empty one,
			// so this is only a safeguard.
			if (products == null) {
				products = new ArrayList<GetProducts.Product>();
			}

			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
			mHandler.obtainMessage(HANDLER_GET_PRODUCTS_PROGRESS, false)
					.sendToTarget();
			// errorType 0 keeps the server's message, or uses fallback text when it is empty. Any
			// other value becomes the fixed network-check text.
			if (errorType == 0) {

				message = (TextUtils.isEmpty(message) ? "刷新商品信息失败" : message);
			} else {
				message = "请检查您的网络";
			}

			showToast(message);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label must match the one in onPause so the page timing is paired.
		TCAgent.onPageStart(getActivity(), "卡优惠商品页"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "卡优惠商品页"); // 统计页面结束
	}
}
