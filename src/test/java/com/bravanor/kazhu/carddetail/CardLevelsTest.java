/*
 * Opens a card group's levels screen from a card's detail and checks its title and grid. The first
 * test waits for three level cells, switches the screen into selection with the right button,
 * picks the first and third cells and opens the comparison. That comparison must list those two
 * levels and a benefit of each, and leave out the middle level. The second test shows that the
 * card-level row of the detail opens the screen with its fixed title.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardCompareActivity;
import com.bravanor.kazhu.activity.CardDetailsActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group's card levels and the comparison of two of them. */
@RunWith(RobolectricTestRunner.class)
public class CardLevelsTest {

	@Test
	public void levelsAndTheComparisonOfTwo() {
		Activity main = Cards.start(card("101"));
		AppHost.click(Cards.open(main, "锦程酒店集团"), "会员权益对比");
		CardDetailsActivity levels = AppHost.waitForScreen(CardDetailsActivity.class);
		assertEquals("锦程酒店集团", text(levels, R.id.tv_title));
		ViewGroup grid = (ViewGroup) levels.findViewById(R.id.layout_fix_grid);
		// The grid is filled only after the levels arrive, so the test waits until it holds
		// exactly three cells.
		AppHost.waitFor(() -> grid.getChildCount() == 3);
		assertTrue(AppHost.texts(grid), AppHost.texts(grid).contains("锦程银卡"));

		levels.findViewById(R.id.btn_right).performClick();
		ViewGroup cells = (ViewGroup) levels.findViewById(R.id.layout_fix_grid);
		cells.getChildAt(0).findViewById(R.id.im_card).performClick();
		cells.getChildAt(2).findViewById(R.id.im_card).performClick();
		levels.findViewById(R.id.tv_compare).performClick();
		CardCompareActivity compare = AppHost.waitForScreen(CardCompareActivity.class);
		// Waits for five rows in the comparison content before reading its texts.
		AppHost.waitFor(() -> ((ViewGroup) compare.findViewById(R.id.layout_content)).getChildCount() == 5);
		String seen = AppHost.texts(compare.findViewById(R.id.layout_content));
		assertTrue(seen, seen.contains("锦程普卡") && seen.contains("锦程金卡") && seen.contains("延迟退房")
				&& seen.contains("延迟至14:00") && !seen.contains("锦程银卡"));
	}

	/** The card-level row of the detail passes no group name: the screen takes its generic title. */
	@Test
	public void levelsWithoutAGroupNameTakeTheGenericTitle() {
		Activity main = Cards.start(card("101"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "会员卡等级");
		assertEquals("会卡卡详情", text(AppHost.waitForScreen(CardDetailsActivity.class), R.id.tv_title));
	}
}
