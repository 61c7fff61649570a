/*
 * Follows coupons through the app. A card's coupon list is checked by its unused, used and expired
 * tabs, together with a coupon's detail. My coupons are opened from the account tab, where a
 * sound-cue coupon is verified with Shop and moves to the used tab. New accounts claim a redeem
 * code until the server's pool runs out. A coupon's store list is checked with its call bar and
 * map, and the group's store addresses with their list. Rows are read and tapped through
 * Cards.rows and Cards.tapRow, which skip list headers.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.CouponDetailsActivity;
import com.bravanor.kazhu.activity.CouponListActivity;
import com.bravanor.kazhu.activity.MapActivity;
import com.bravanor.kazhu.activity.MyCouponActivity;
import com.bravanor.kazhu.activity.StoreAddressListActivity;
import com.bravanor.kazhu.activity.StoreListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons: a card's and all mine by state, the detail with its code, collecting, stores and their map. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Test
	public void couponsOfACardByStateWithTheCodeAsText() {
		Activity main = Cards.start(card("105"));
		CardHotelDetailsActivity detail = Cards.open(main, "味道小馆");
		assertEquals("1", text(detail, R.id.couponamount));
		detail.findViewById(R.id.ll_allcoupons).performClick();
		CouponListActivity coupons = AppHost.waitForScreen(CouponListActivity.class);
		View list = coupons.findViewById(R.id.coupon_list);
		// The tab switches below are checked with no wait, so each click has to refill the list at
		// once.
		assertEquals(1, Cards.rows(list).size());
		assertTrue(Cards.rows(list).get(0).contains("味道小馆50元代金券"));
		coupons.findViewById(R.id.btn_tab_used).performClick();
		assertEquals(0, Cards.rows(list).size());
		assertEquals("暂无已使用的优惠券", text(coupons, R.id.tv_nocoupon));
		coupons.findViewById(R.id.btn_tab_expire).performClick();
		assertTrue(Cards.rows(list).get(0).contains("凉菜券"));

		coupons.findViewById(R.id.btn_tab_unuse).performClick();
		CouponDetailsActivity coupon = openRow(list, 0);
		// The coupon's series number is shown as text starting with WD50-, and the get button
		// stays hidden for this coupon.
		AppHost.waitFor(() -> text(coupon, R.id.coupon_series_num).startsWith("WD50-"));
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.coupon_series_num).getVisibility());
		assertEquals(View.GONE, coupon.findViewById(R.id.btn_get).getVisibility());
	}

	/** My coupons from the account page; a sound-wave coupon is used by the shop's cue, shows its code drawn and moves to "used". */
	@Test
	public void myCouponsAndACouponCollectedByTheShopsCue() {
		Shop.serveCues();
		Activity main = Cards.start(card("105"), card("110"));
		AppHost.click(main, "我的");
		AppHost.waitFor(() -> main.findViewById(R.id.tl_mycoupon) != null && main.findViewById(R.id.tl_mycoupon).isShown());
		main.findViewById(R.id.tl_mycoupon).performClick();
		MyCouponActivity mine = AppHost.waitForScreen(MyCouponActivity.class);
		View list = mine.findViewById(R.id.coupon_list);
		AppHost.waitFor(() -> Cards.rows(list).size() == 2);
		mine.findViewById(R.id.btn_tab_expire).performClick();
		assertEquals(1, Cards.rows(list).size());
		mine.findViewById(R.id.btn_tab_unuse).performClick();
		// The order of the two unused coupons is not fixed, so the row is picked by the shop name
		// it contains.
		int row = Cards.rows(list).get(0).contains("邻家超市") ? 0 : 1;

		CouponDetailsActivity coupon = openRow(list, row);
		AppHost.waitFor(() -> coupon.findViewById(R.id.rlverify).getVisibility() == View.VISIBLE);
		// The shop's cue is set before the verify tap; once the coupon is verified, the verify
		// area hides and the code is drawn.
		Shop.plays("LJ-110-CHECKOUT");
		coupon.findViewById(R.id.rlverify).performClick();
		AppHost.waitFor(() -> coupon.findViewById(R.id.rlverify).getVisibility() == View.GONE);
		AppHost.waitFor(() -> coupon.findViewById(R.id.erweicode).getBackground() instanceof BitmapDrawable);
		coupon.onBackPressed();
		// AppHost.result passes the closed coupon's result back to the list screen, after which
		// the used tab must hold it.
		AppHost.result(coupon, mine);
		mine.findViewById(R.id.btn_tab_used).performClick();
		List<String> used = Cards.rows(list);
		assertEquals(1, used.size());
		assertTrue(used.get(0).contains("满100减10"));
	}

	/** The redeem code is handed out while the pool lasts, then the coupon says it is gone for today. */
	@Test
	public void redeemCodeUntilSoldOut() {
		// Each pass starts a new account and claims once; the assert fails the test if no sold-out
		// reply comes within three accounts (user 0, 1 and 2).
		for (int user = 0; ; user++) {
			assertTrue("never sold out", user < 3);
			Activity main = Cards.start(card("106"));
			CardHotelDetailsActivity detail = Cards.open(main, "星光影城");
			ViewGroup coupons = (ViewGroup) detail.findViewById(R.id.ll_coupons);
			coupons.getChildAt(0).performClick();
			CouponDetailsActivity coupon = AppHost.waitForScreen(CouponDetailsActivity.class);
			AppHost.waitFor(() -> coupon.findViewById(R.id.btn_get).getVisibility() == View.VISIBLE);
			assertEquals("领取兑换码", text(coupon, R.id.btn_get));
			// Toasts are reset before each claim so the wait below sees only the toast of this
			// claim.
			ShadowToast.reset();
			coupon.findViewById(R.id.btn_get).performClick();
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// On a sold-out reply the button text changes and the loop ends; otherwise the claim
			// succeeded, so the code image must be drawn and the get button hidden.
			if (ShadowToast.showedToast("优惠劵已经领完~")) {
				assertEquals("今天领完了，明天早点来吧", text(coupon, R.id.btn_get));
				return;
			}
			assertEquals("恭喜你成功领取优惠劵", ShadowToast.getTextOfLatestToast());
			AppHost.waitFor(() -> coupon.findViewById(R.id.erweicode).getBackground() instanceof BitmapDrawable);
			assertEquals(View.GONE, coupon.findViewById(R.id.btn_get).getVisibility());
		}
	}

	/** The stores taking a coupon: the call bar dials the store it shows, even after rows are bound again; the map shows a store. */
	@Test
	public void storesWithCallBarAndMap() {
		Activity main = Cards.start(card("105"));
		((ViewGroup) Cards.open(main, "味道小馆").findViewById(R.id.ll_coupons)).getChildAt(0).performClick();
		CouponDetailsActivity coupon = AppHost.waitForScreen(CouponDetailsActivity.class);
		AppHost.waitFor(() -> text(coupon, R.id.coupon_name).length() > 0);
		coupon.findViewById(R.id.ll_allstore).performClick();
		StoreListActivity stores = AppHost.waitForScreen(StoreListActivity.class);
		ListView list = (ListView) stores.findViewById(R.id.store_list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Tapping the phone of row 0 puts that store's number on the call bar.
		list.getAdapter().getView(0, null, list).findViewById(R.id.phone).performClick();
		assertEquals("咨询电话: 028-86000105", text(stores, R.id.btn_phone));
		// Binding row 1 again must not change the call bar, which still dials the number it shows.
		list.getAdapter().getView(1, null, list);
		assertEquals("tel:028-86000105", Cards.call(stores, R.id.btn_phone).getDataString());

		// A made-up maps activity is registered for VIEW intents with the geo scheme so that such
		// an intent resolves; MapActivity then starts one whose query holds the store address.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
		list.getAdapter().getView(1, null, list).performClick();
		AppHost.waitForScreen(MapActivity.class);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getData().getQuery().contains("天府大道9号"));
	}

	/** The group's store addresses, as the code lists them. */
	@Test
	public void storeAddressesOfTheGroup() {
		Activity main = Cards.start(card("105"));
		AppHost.click(Cards.open(main, "味道小馆"), "适用门店");
		StoreAddressListActivity stores = AppHost.waitForScreen(StoreAddressListActivity.class);
		List<String> rows = Cards.rows(stores.findViewById(R.id.store_list));
		// The group has three store addresses, and the first row names the expected branch.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("徐家汇店"));
	}

	/**
	 * Taps a data row of the coupon list and waits for the coupon detail it opens.
	 */
	private static CouponDetailsActivity openRow(View list, int row) {
		Cards.tapRow(list, row);
		return AppHost.waitForScreen(CouponDetailsActivity.class);
	}
}
