/*
 * Covers stamp cards end to end: the list with its valid and expired tabs, the detail where stamps
 * are collected or exchanged, and the detail's history. Collecting and exchanging need the shop's
 * sound cue. Shop.serveCues binds the cue service, and trade makes the microphone hear a given cue
 * just before the action is tapped. A cue for another shop must be refused and leave the stamp
 * unset.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.PointActDetailActivity;
import com.bravanor.kazhu.activity.PointActListActivity;
import com.bravanor.kazhu.widget.JiDianView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stamp cards: the list by validity, a card's stamps collected and exchanged on the shop's sound cue, its history. */
@RunWith(RobolectricTestRunner.class)
public class StampCardTest {

	@Test
	public void stampsAreCollectedAndExchangedOnTheShopsCue() {
		// The cue service must be served before the card screens bind to it.
		Shop.serveCues();
		Activity main = Cards.start(card("109"));
		AppHost.click(Cards.open(main, "洁净洗衣"), "集点卡");
		PointActListActivity list = AppHost.waitForScreen(PointActListActivity.class);
		View rows = list.findViewById(R.id.point_history_listview);
		assertEquals(1, Cards.rows(rows).size());
		assertTrue(Cards.rows(rows).get(0).contains("洗八送一"));
		// The expired tab must show the other card; the valid tab is chosen again before row 0 is
		// tapped.
		list.findViewById(R.id.btn_tab_expire).performClick();
		assertTrue(Cards.rows(rows).get(0).contains("洗衣季卡"));
		list.findViewById(R.id.btn_tab_ava).performClick();
		Cards.tapRow(rows, 0);

		PointActDetailActivity card = AppHost.waitForScreen(PointActDetailActivity.class);
		// Cells 1 and 2 with the shop's own cue give 2 stamps; exchanging cell 1 then leaves 1.
		trade(card, "JJ-109-COUNTER", R.id.rlget, 1, 2);
		AppHost.waitForToast("获取集点成功！");
		assertEquals("2个", text(card, R.id.tv_count));
		trade(card, "JJ-109-COUNTER", R.id.rlduihuan, 1);
		AppHost.waitForToast("兑换集点成功！");
		assertEquals("1个", text(card, R.id.tv_count));

		card.findViewById(R.id.btn_tab_his).performClick();
		View history = card.findViewById(R.id.pointact_history_listview);
		AppHost.waitFor(() -> Cards.rows(history).size() == 2);
		List<String> trades = Cards.rows(history);
		// The history lists the latest trade first: the exchange of one, then the collection of
		// two.
		assertTrue(trades.toString(), trades.get(0).contains("兑换") && trades.get(0).contains("- 1")
				&& trades.get(1).contains("集点") && trades.get(1).contains("+ 2"));
	}

	/** Another shop's cue does not stamp the card. */
	@Test
	public void anotherShopsCueIsRefused() {
		Shop.serveCues();
		Activity main = Cards.start(card("105"));
		AppHost.click(Cards.open(main, "味道小馆"), "集点卡");
		Cards.tapRow(AppHost.waitForScreen(PointActListActivity.class).findViewById(R.id.point_history_listview), 0);
		PointActDetailActivity card = AppHost.waitForScreen(PointActDetailActivity.class);
		// Shop 109's cue against the card of shop 105.
		trade(card, "JJ-109-COUNTER", R.id.rlget, 1);
		AppHost.waitForToast("声波验证失败，请在店内重试");
		// Cell 1 must keep its unstamped state 0.
		assertEquals(0, ((JiDianView) card.findViewById(R.id.scrollview).findViewWithTag(1)).getIsJidian());
	}

	/** An empty tab shows no rows of the other tab, so nothing stale can be tapped. */
	@Test
	public void emptyTabKeepsNoRowsOfTheOtherTab() {
		Activity main = Cards.start(card("105"));
		AppHost.click(Cards.open(main, "味道小馆"), "集点卡");
		PointActListActivity list = AppHost.waitForScreen(PointActListActivity.class);
		View rows = list.findViewById(R.id.point_history_listview);
		assertEquals(1, Cards.rows(rows).size());
		list.findViewById(R.id.btn_tab_expire).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nocontent).getVisibility());
		// The expired tab has no cards, so the list must hold no rows left over from the valid
		// tab.
		assertEquals(0, Cards.rows(rows).size());
	}

	/** Selects the stamps (cells numbered from 1), taps the action and lets the microphone hear the cue. */
	private static void trade(PointActDetailActivity card, String cue, int action, int... cells) {
		// Cell tags start at 1, so tag 1 being found means the stamp grid has loaded.
		AppHost.waitFor(() -> card.findViewById(R.id.scrollview).findViewWithTag(1) != null);
		for (int cell : cells)
			card.findViewById(R.id.scrollview).findViewWithTag(cell).performClick();
		// The cue is set before the tap, so the microphone already hears it when the action starts
		// listening.
		Shop.plays(cue);
		card.findViewById(action).performClick();
	}
}
