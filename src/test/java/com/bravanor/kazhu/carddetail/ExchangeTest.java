/*
 * Drives the points-exchange flows end to end under Robolectric: each test starts the main screen
 * with given cards, opens a card's detail by group name and taps its exchange entry. The hotel
 * test fills the hotel calculator and checks the result list's header, row count and the phone
 * intent its call button builds. The air test does the same with departure, arrival and a return
 * trip, then opens one airline's detail and its web page. Choices made in dialogs follow an order:
 * the dialog captured after one choice is passed to the next Cards.choose call.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AirExchangeDetailActivity;
import com.bravanor.kazhu.activity.AirExchangeListActivity;
import com.bravanor.kazhu.activity.AirPointComputeActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.ExchangeListActivity;
import com.bravanor.kazhu.activity.HotelPointComputeActivity;
import com.bravanor.kazhu.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Points to hotel nights and miles to flights: the calculators and their lists, from a card or the compute tab. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	/**
	 * Hotel card 101 opens the hotel calculator directly; group, city Shanghai, 5000 points and
	 * the second month entry must lead to a list holding one hotel.
	 */
	@Test
	public void hotelsForPointsFromTheCardsExchange() {
		Activity main = Cards.start(card("101"));
		AppHost.click(Cards.open(main, "锦程酒店集团"), "积分兑换");
		HotelPointComputeActivity compute = AppHost.waitForScreen(HotelPointComputeActivity.class);
		compute.findViewById(R.id.btn_group).performClick();
		Cards.choose(null, "锦程酒店集团");
		// Keeps the dialog that was the latest after the group choice, so the city choice below
		// can be told apart from it.
		AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
		compute.findViewById(R.id.btn_city).performClick();
		Cards.choose(groups, "上海");
		AppHost.type(compute, R.id.et_points, "5000");
		((Spinner) compute.findViewById(R.id.sp_month)).setSelection(1);
		AppHost.click(compute, "查看可兑换的酒店");

		ExchangeListActivity list = AppHost.waitForScreen(ExchangeListActivity.class);
		// Spinner position 1 is expected to stand for next month: the Month extra must equal today
		// plus one calendar month as yyyy-MM, so a run in any December expects January of the next
		// year.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM", Locale.US).format(next.getTime()), list.getIntent().getStringExtra("Month"));
		ListView hotels = (ListView) list.findViewById(R.id.exchangelist);
		// Reading the adapter's count before the list is loaded would fail on null, so the test
		// waits for it first.
		AppHost.waitFor(() -> hotels.getAdapter() != null);
		assertEquals("锦程酒店集团", text(list, R.id.groupname));
		assertEquals("5000", text(list, R.id.point));
		assertEquals(1, hotels.getAdapter().getCount());
		// After this toggle the no-data note must be shown.
		list.findViewById(R.id.toggle_all).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodatatext).getVisibility());

		// The row view is built straight from the adapter; its phone button opens the phone panel
		// of the list screen, not of the row.
		hotels.getAdapter().getView(0, null, hotels).findViewById(R.id.tel).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_tele).getVisibility());
		assertEquals("官方电话: 021-63000102", text(list, R.id.btn_phone));
		// The tel: URI must carry the same number the label shows.
		assertEquals("tel:021-63000102", Cards.call(list, R.id.btn_phone).getDataString());
	}

	/** A card of another kind (here a cinema) opens the compute tab of the main screen, whose rows open the calculators. */
	@Test
	public void otherCardsExchangeOpensTheComputeTab() {
		Activity main = Cards.start(card("106"));
		CardHotelDetailsActivity detail = Cards.open(main, "星光影城");
		AppHost.click(detail, "积分兑换");
		// Instead of starting a calculator the detail closes itself, so the test returns to main
		// and waits for the compute tab.
		assertTrue(detail.isFinishing());
		AppHost.backTo(main);
		// The hotel row may not exist or not be shown until the tab is drawn, hence both checks.
		AppHost.waitFor(() -> main.findViewById(R.id.rlhotel) != null && main.findViewById(R.id.rlhotel).isShown());
		main.findViewById(R.id.rlhotel).performClick();
		AppHost.waitForScreen(HotelPointComputeActivity.class);
		main.findViewById(R.id.rlair).performClick();
		AppHost.waitForScreen(AirPointComputeActivity.class);
	}

	/**
	 * Airline card 103 with an account and a password; Beijing to Shanghai as a return trip must
	 * list two airlines.
	 */
	@Test
	public void milesToFlightsFromAnAirlineCard() {
		Activity main = Cards.start(card("103", "DF3000001", "df123456"));
		AppHost.click(Cards.open(main, "东方航空里程"), "积分兑换");
		// The hotel calculator is awaited before the air one; the test expects both to open from
		// this one tap, in this order.
		AppHost.waitForScreen(HotelPointComputeActivity.class);
		AirPointComputeActivity compute = AppHost.waitForScreen(AirPointComputeActivity.class);
		compute.findViewById(R.id.btn_depart).performClick();
		Cards.choose(null, "北京");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		compute.findViewById(R.id.btn_arrival).performClick();
		Cards.choose(first, "上海");
		compute.findViewById(R.id.rb_return).performClick();
		AppHost.click(compute, "查看兑换所需里程");

		AirExchangeListActivity airlines = AppHost.waitForScreen(AirExchangeListActivity.class);
		ListView list = (ListView) airlines.findViewById(R.id.exchangelist);
		AppHost.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("每周18个航班", text(airlines, R.id.airlinetype));
		// Position 1 is the second airline; the assert message prints all its texts when the name
		// is missing.
		View southern = list.getAdapter().getView(1, null, list);
		assertTrue(AppHost.texts(southern), AppHost.texts(southern).contains("南方航空明珠"));
		southern.findViewById(R.id.air_tel).performClick();
		assertEquals("官方电话: 4008104104", text(airlines, R.id.btn_phone));
		assertEquals("tel:4008104104", Cards.call(airlines, R.id.btn_phone).getDataString());

		// Tapping row 0, the first airline, opens its detail with 26000 miles and 30000 in the
		// tips field.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AirExchangeDetailActivity eastern = AppHost.waitForScreen(AirExchangeDetailActivity.class);
		assertEquals("26000", text(eastern, R.id.miles));
		assertEquals("30000", text(eastern, R.id.tipswangji));
		AppHost.click(eastern, "热线电话");
		assertEquals("热线电话：4008103103", text(eastern, R.id.btn_phone));
		assertEquals("tel:4008103103", Cards.call(eastern, R.id.btn_phone).getDataString());
		AppHost.click(eastern, "官网");
		WebViewActivity site = AppHost.waitForScreen(WebViewActivity.class);
		// Only the end of the page address is checked, so the host part does not matter.
		assertTrue(site.getIntent().getDataString().endsWith("/site/103.html"));
	}
}
