/*
 * Checks a hotel card's points screens: the history list, the chart tab with level and upgrade
 * percentage, a refresh that needs a captcha, and the hotels the points can buy. The first three
 * tests start the app with card 101 and account details and go through the detail screen. The last
 * builds the chart pager by itself with plain views to test its paging once it gets a new adapter.
 * The refresh test reads the captcha from KaQuServer so it can type it, and changes the card's
 * binding through Wallet.bind before refreshing.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.ExchangeListActivity;
import com.bravanor.kazhu.activity.GroupPointActivity;
import com.bravanor.kazhu.activity.adapter.CricleViewPageAdater;
import com.bravanor.kazhu.wallet.Wallet;
import com.bravanor.kazhu.widget.NoSlideViewPage;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.standin.KaQuServer;

/** A card's points: history, the stay/upgrade chart, refresh from the hotel, what the points buy. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * Account JC10001 must show two history rows, 12600 points at silver level, and a one-page
	 * chart with stays and the gold upgrade at 40%.
	 */
	@Test
	public void historyAndChartOfTheCard() {
		Activity main = Cards.start(card("101", "JC10001", "jc123456"));
		AppHost.click(Cards.open(main, "锦程酒店集团"), "积分历史");
		GroupPointActivity points = AppHost.waitForScreen(GroupPointActivity.class);
		List<String> rows = Cards.rows(points.findViewById(R.id.point_history_listview));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("入住锦程大酒店（北京）"));

		points.findViewById(R.id.btn_tab_pointchart).performClick();
		assertEquals(View.VISIBLE, points.findViewById(R.id.rl_pointchart).getVisibility());
		assertEquals("12600", text(points, R.id.points));
		assertEquals("锦程银卡", text(points, R.id.tv_cardlevel));
		ViewGroup pager = (ViewGroup) points.findViewById(R.id.pointviewpage);
		// The pager fills its pages later, so the test waits for exactly one page before reading
		// its texts.
		AppHost.waitFor(() -> pager.getChildCount() == 1);
		String chart = AppHost.texts(pager);
		assertTrue(chart, chart.contains("已入住") && chart.contains("升级锦程金卡"));
		assertEquals("40%", text(points, R.id.upgrade_percent));
	}

	/** The hotel asks for a captcha; the history the hotel holds now replaces the "no history" note. */
	@Test
	public void refreshFromTheHotelWithCaptcha() {
		Activity main = Cards.start(card("101", "JC10002", "jc654321"));
		AppHost.click(Cards.open(main, "锦程酒店集团"), "积分历史");
		GroupPointActivity points = AppHost.waitForScreen(GroupPointActivity.class);
		// Account JC10002 starts with no history to show.
		assertEquals("暂无积分历史可查询", text(points, R.id.tv_nocontent));
		// Binding the card to JC10001 makes the coming refresh return that account's two rows.
		Wallet.bind("101", "JC10001", "jc123456", "", "");

		points.findViewById(R.id.btn_right).performClick();
		// The refresh first shows the captcha panel; typing the server's code for group 101 and
		// confirming finishes it.
		AppHost.waitFor(() -> points.findViewById(R.id.refresh_checknum).getVisibility() == View.VISIBLE);
		AppHost.type(points, R.id.etchecknum, KaQuServer.captchaCode("101"));
		points.findViewById(R.id.bt_sure_checknum).performClick();
		AppHost.waitFor(() -> Cards.rows(points.findViewById(R.id.point_history_listview)).size() == 2);
		assertEquals(View.GONE, points.findViewById(R.id.ll_nocontent).getVisibility());
	}

	/** From the chart: the group's hotels for the card's points, titled with the group, the first tier coloured as affordable. */
	@Test
	public void chartShowsWhatThePointsBuy() {
		Activity main = Cards.start(card("101", "JC10001", "jc123456"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "积分码表");
		GroupPointActivity points = AppHost.waitForScreen(GroupPointActivity.class);
		points.findViewById(R.id.rl_exchange).performClick();
		ExchangeListActivity list = AppHost.waitForScreen(ExchangeListActivity.class);
		// The points field is filled once the list has loaded, so the test waits for it to hold
		// text.
		AppHost.waitFor(() -> text(list, R.id.point).length() > 0);
		assertEquals("锦程酒店集团", text(list, R.id.groupname));
		assertEquals("12600", text(list, R.id.point));
		ListView hotels = (ListView) list.findViewById(R.id.exchangelist);
		assertEquals(3, hotels.getAdapter().getCount());
		View beijing = hotels.getAdapter().getView(0, null, hotels);
		// The first tier must be drawn in #FF7F79, the affordable colour for 12600 points, while
		// the second tier is drawn in #FFE4E2.
		assertEquals(Color.parseColor("#FF7F79"), ((TextView) beijing.findViewById(R.id.listitem_exchange_firstJiFen)).getCurrentTextColor());
		assertEquals(Color.parseColor("#FFE4E2"), ((TextView) beijing.findViewById(R.id.listitem_exchange_SecJiFen)).getCurrentTextColor());
	}

	/** A chart refreshed with new pages starts again at the first page: arrows and dots too. */
	@Test
	public void newChartPagesStartAtTheFirstPage() {
		Context context = RuntimeEnvironment.getApplication();
		NoSlideViewPage pager = new NoSlideViewPage(context);
		ImageButton left = new ImageButton(context);
		ImageButton right = new ImageButton(context);
		LinearLayout dots = new LinearLayout(context);
		// Arrows and dot strip are wired before the adapter, so setting the pages can reset them.
		pager.setImageButton(left, right, dots);
		pager.setDotCount(2);
		pager.setAdapter(pages(context));
		right.performClick();
		// Idling the main looper 400 ms lets the page change finish before the index is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, left.getVisibility());

		// A second adapter must reset the pager to page 0, with the left arrow hidden, the first
		// dot red and the second dot grey.
		pager.setAdapter(pages(context));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(R.drawable.banner_red, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.graydot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Right moves from page 0 again, so the arrows follow the reset index.
		right.performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Two blank pages, enough for one step to the right.
	 */
	private static CricleViewPageAdater pages(Context context) {
		return new CricleViewPageAdater(Arrays.asList(new View(context), new View(context)));
	}
}
