/*
 * Each test logs in through AppHost, opens the add-card screen via the Wallet helpers and checks
 * what it shows against the groups the server serves. counts() and isNew() read a category cell's
 * added/total texts and its badge, so assertions compare strings such as "1/2". The first test
 * puts a card in the wallet before the screen loads and later reopens the screen to check that the
 * badge state persists. The other two search, once within the page and once through the separate
 * search screen that queries the server.
 */
package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.BindCreditCardActivity;
import com.bravanor.kazhu.activity.GroupIntroductionActivity;
import com.bravanor.kazhu.activity.SearchCardHotelActivity;
import com.bravanor.kazhu.activity.SelectAddCardModeActivity;
import com.bravanor.kazhu.activity.SupplementInfoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The add-card screen: category cells with counts and the "new" badge, its search, the group search. */
@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

	/**
	 * Joins the two text views as "added/total". For example, one card added out of two groups
	 * reads "1/2".
	 */
	private static String counts(Activity add, String category) {
		View cell = Wallet.cell(add, category);
		return ((TextView) cell.findViewById(R.id.tv_addednum_shoping)).getText() + "/"
				+ ((TextView) cell.findViewById(R.id.totalnum_shoping)).getText();
	}

	private static boolean isNew(Activity add, String category) {
		// Only VISIBLE counts as new; INVISIBLE and GONE both read as not new.
		return Wallet.cell(add, category).findViewById(R.id.shopingnew).getVisibility() == View.VISIBLE;
	}

	@Test
	public void cellsCountCardsAndNewGroupsStayOpened() {
		Activity main = AppHost.startLoggedIn();
		// Group 101 goes into the wallet before the screen loads, so the hotel cell is expected to
		// read 1 of 2.
		Wallet.add("101");
		AddCardActivity add = Wallet.addCard(main);
		assertEquals("1/2", counts(add, "酒店"));
		assertEquals("0/2", counts(add, "航空"));
		assertTrue(isNew(add, "酒店"));
		assertTrue(isNew(add, "美食"));
		assertTrue(!isNew(add, "航空"));

		// opening a new group's introduction marks it seen, also for the next visit
		ListView hotels = (ListView) Wallet.category(add, "酒店").findViewById(R.id.listview);
		Wallet.row(hotels, "锦程酒店集团").findViewById(R.id.rl_hotel_icon).performClick();
		AppHost.waitForScreen(GroupIntroductionActivity.class);
		// The first screen is finished and a fresh one is opened, so the badge check below reads
		// state saved by the app, not the old screen's views.
		add.finish();
		AppHost.backTo(main);
		AddCardActivity again = Wallet.addCard(main);
		assertTrue(!isNew(again, "酒店"));
		assertTrue(isNew(again, "美食"));
	}

	@Test
	public void searchOnThePageListsMatchingGroups() {
		Activity main = AppHost.startLoggedIn();
		AddCardActivity add = Wallet.addCard(main);
		EditText box = (EditText) add.findViewById(R.id.searchbox);
		box.setText("航空");
		// Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key. Results
		// and the content layout are expected at once, with no wait.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) add.findViewById(R.id.listview_district);
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout_content).getVisibility());
		// The two air groups are expected in exactly this order.
		assertEquals(Arrays.asList("东方航空里程", "南方航空明珠"), Wallet.names(found));

		// Tapping the name opens the introduction. The same found list is then used again, with
		// iv_add on the other row, to start adding.
		Wallet.row(found, "南方航空明珠").findViewById(R.id.tv_hotel_name).performClick();
		GroupIntroductionActivity intro = AppHost.waitForScreen(GroupIntroductionActivity.class);
		assertEquals("南方航空明珠", AppHost.text(intro, R.id.tv_title));

		// adding a found group goes the way it goes in its category: profile step, then the modes
		Wallet.row(found, "东方航空里程").findViewById(R.id.iv_add).performClick();
		// Wallet.profile is given the profile screen that opened next and yields the mode
		// selection screen for the same group.
		SelectAddCardModeActivity mode = Wallet.profile((SupplementInfoActivity) AppHost.next());
		assertEquals("东方航空里程", AppHost.text(mode, R.id.tv_title));
	}

	@Test
	public void groupSearchFindsGroupsOnTheServer() {
		Activity main = AppHost.startLoggedIn();
		// btn_right on the add-card screen opens the search screen that queries the server.
		Wallet.addCard(main).findViewById(R.id.btn_right).performClick();
		SearchCardHotelActivity search = AppHost.waitForScreen(SearchCardHotelActivity.class);
		AppHost.type(search, R.id.et_search, "酒店");
		ListView list = (ListView) search.findViewById(R.id.listview);
		// Results arrive asynchronously, so the test waits for exactly two rows before reading
		// one.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
		// Building row 1 straight from the adapter avoids depending on the list having laid it
		// out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("悦居连锁酒店", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		row.findViewById(R.id.btn_add).performClick();
		BindCreditCardActivity bind = AppHost.waitForScreen(BindCreditCardActivity.class);
		assertEquals("悦居连锁酒店", AppHost.text(bind, R.id.tv_title));
	}
}
