/*
 * Goes through the travel discount tab: the product list, a sold-out product, the pay screen's
 * quantity limits and the order list. openProduct taps a list row and waits for the buy button to
 * appear. openOrders opens the order list from the fragment's activity and waits for its progress
 * view to hide. Stock and orders are set directly on the server from AppHost.server(), so the
 * screens only read them.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.OrderListActivity;
import com.bravanor.kazhu.activity.PayActivity;
import com.bravanor.kazhu.activity.ProductDetailsActivity;
import com.bravanor.kazhu.activity.fragment.CardTravelDiscountFragment;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.GetMyOrders;
import com.bravanor.kazhu.net.json.GetProducts;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Travel products, their stock, buying (payment answers unpaid) and my orders. */
@RunWith(RobolectricTestRunner.class)
public class TravelProductTest {

	static ProductDetailsActivity openProduct(CardTravelDiscountFragment products, int row) {
		((PullToRefreshListView) products.getView().findViewById(R.id.listview)).getRefreshableView()
				.performItemClick(null, row, 0);
		ProductDetailsActivity details = AppHost.waitForScreen(ProductDetailsActivity.class);
		// A visible buy button marks the detail screen as loaded.
		AppHost.waitFor(() -> details.findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE);
		return details;
	}

	static OrderListActivity openOrders(CardTravelDiscountFragment products) {
		AppHost.click(products.getActivity(), "我的订单");
		OrderListActivity orders = AppHost.waitForScreen(OrderListActivity.class);
		// The progress view going GONE means loading has ended, so callers can then check the
		// empty view or the rows.
		AppHost.waitFor(() -> orders.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return orders;
	}

	@Test
	public void productsStockBuyingAndOrders() {
		FragmentActivity main = AppHost.startLoggedIn();
		main.findViewById(R.id.layout_discount_order).performClick();
		AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof CardTravelDiscountFragment);
		CardTravelDiscountFragment products = (CardTravelDiscountFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.layout_content);
		PullToRefreshListView list = (PullToRefreshListView) products.getView().findViewById(R.id.listview);
		AppHost.waitFor(() -> list.getRefreshableView().getAdapter() != null);
		// Unwrapping the header adapter gives the product rows themselves: two products, with
		// 三亚海景酒店3晚套餐 first.
		ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("三亚海景酒店3晚套餐", ((GetProducts.Product) rows.getItem(0)).getName());

		// sold out: another buyer took all of 成都美食之旅
		String other = AppHost.register("pass1234");
		// Another user orders product 502 in sizes from 5 down. Each size is ordered again until
		// the server refuses it with IllegalArgumentException, then the next smaller size is
		// tried, and the loop ends once a size-2 order is refused.
		for (int n = 5; n >= 2;)
			try {
				AppHost.server().placeOrder(other, "502", n);
			} catch (IllegalArgumentException e) {
				n--;
			}
		// Row 2 is the product 502 that the other user bought up.
		ProductDetailsActivity soldOut = openProduct(products, 2);
		// The button text changes once stock is read, so it is awaited.
		AppHost.waitFor(() -> "已售完".equals(AppHost.text(soldOut, R.id.btn_buy)));
		soldOut.findViewById(R.id.btn_buy).performClick();
		AppHost.waitForToast("该商品已售完");

		// in stock: buying goes to payment, within the product's quantity range
		ProductDetailsActivity details = openProduct(products, 1);
		details.findViewById(R.id.btn_buy).performClick();
		PayActivity pay = AppHost.waitForScreen(PayActivity.class);
		assertEquals("三亚海景酒店3晚套餐", AppHost.text(pay, R.id.tv_name));
		assertEquals("每次可购买1～3件", AppHost.text(pay, R.id.tv_range));
		// The count starts at 1, so pressing minus is refused with the minimum toast.
		AppHost.click(pay, "－");
		AppHost.waitForToast("最少购买1件");
		for (int i = 0; i < 3; i++)
			AppHost.click(pay, "＋");
		AppHost.waitForToast("最多购买3件");
		assertEquals("3", AppHost.text(pay, R.id.tv_num));
		// 3 × 1999.00 = 5997.00, the same unit price the order check below uses.
		assertEquals("¥5997.00", AppHost.text(pay, R.id.tv_total));
		AppHost.click(pay, "确认支付");
		AppHost.waitForToast("支付未完成");
		// Payment answers unpaid, so the pay screen shows 支付未完成 and stays open.
		assertFalse(pay.isFinishing());

		// unpaid: no order; an order the payment side reports shows up
		OrderListActivity none = openOrders(products);
		// The unpaid purchase left no order, so the no-order view is shown.
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_noorder).getVisibility());
		// The order is placed on the server for the logged-in user, as the payment side would
		// report it.
		AppHost.server().placeOrder(PreferenceManager.getLoginName(), "501", 2);
		OrderListActivity orders = openOrders(products);
		ListAdapter ordered = ((ListView) orders.findViewById(R.id.listview)).getAdapter();
		assertEquals(1, ordered.getCount());
		GetMyOrders.Order order = (GetMyOrders.Order) ordered.getItem(0);
		assertEquals("三亚海景酒店3晚套餐", order.getProduct_name());
		// The amount is for 2 of product 501: 2 × 1999 = 3998.
		assertEquals("3998", order.getAmount());
	}
}
