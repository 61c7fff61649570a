/*
 * Checks the wallet list on the main screen against what the server holds. Wallet.show is given
 * group ids and returns the list they appear in, Wallet.names reads the shown names in order, and
 * Wallet.onServer reads the order the server stores. The category tabs only filter the list, while
 * pinning and deleting change both the list and the server. The last test drives CardPacketAdapter
 * by hand to check that a reused row view is fully reset.
 */
package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.adapter.CardPacketAdapter;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.widget.SwipeListViewNew;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card wallet on the main screen: loading, the category tabs, pin to top, delete, the empty hint. */
@RunWith(RobolectricTestRunner.class)
public class CardPackageTest {

	@Test
	public void emptyWalletShowsTheAddHint() {
		Activity main = AppHost.startLoggedIn();
		// With no cards, loading the list must show the empty hint and its add button.
		Wallet.list(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_content_no).getVisibility());
		main.findViewById(R.id.btn_no_add).performClick();
		// The hint's add button must open the add-card screen.
		assertTrue(AppHost.next() instanceof AddCardActivity);
	}

	@Test
	public void pulledWalletIsFilteredByCategory() {
		Activity main = AppHost.startLoggedIn();
		ListView list = Wallet.show(main, "101", "103", "105");
		// Names are expected in the order the ids were given: 101, 103, 105.
		assertEquals(Arrays.asList("锦程酒店集团", "东方航空里程", "味道小馆"), Wallet.names(list));
		assertEquals(View.GONE, main.findViewById(R.id.layout_content_no).getVisibility());

		Wallet.tab(main, "航空").performClick();
		assertEquals(Arrays.asList("东方航空里程"), Wallet.names(list));
		Wallet.tab(main, "全部").performClick();
		// Back on the all tab, all three cards return, so a tab hides cards without dropping them.
		assertEquals(3, Wallet.names(list).size());
	}

	@Test
	public void pinnedCardGoesToTheTop() {
		Activity main = AppHost.startLoggedIn();
		ListView list = Wallet.show(main, "101", "103", "105");

		// Pinning the third row must move it first, both on screen and in the server's order,
		// while the other two keep theirs.
		Wallet.rows(list).get(2).findViewById(R.id.rl_totop).performClick();
		AppHost.waitFor(() -> Wallet.names(list).get(0).equals("味道小馆"));
		assertEquals(Arrays.asList("味道小馆", "锦程酒店集团", "东方航空里程"), Wallet.onServer());
	}

	@Test
	public void cardDeletedUnderATabLeavesTheWallet() {
		Activity main = AppHost.startLoggedIn();
		ListView list = Wallet.show(main, "101", "102", "103");

		Wallet.tab(main, "酒店").performClick();
		assertEquals(Arrays.asList("锦程酒店集团", "悦居连锁酒店"), Wallet.names(list));
		// Under the hotel tab, row 1 is the second hotel. Deleting it needs the confirm dialog's
		// positive button.
		Wallet.rows(list).get(1).findViewById(R.id.rl_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> Wallet.names(list).size() == 1);
		assertEquals(Arrays.asList("锦程酒店集团"), Wallet.names(list));
		// The server loses only that card; the air card hidden by the tab stays.
		assertEquals(Arrays.asList("锦程酒店集团", "东方航空里程"), Wallet.onServer());
	}

	@Test
	public void cardDeletedFromItsDetailLeavesTheTab() {
		Activity main = AppHost.startLoggedIn();
		ListView list = Wallet.show(main, "101", "102");

		Wallet.tab(main, "酒店").performClick();
		Wallet.rows(list).get(0).findViewById(R.id.id_front).performClick();
		// The main screen is sent to the background before the detail screen is awaited, and is
		// brought back later so its list is checked after the delete.
		AppHost.leave(main);
		CardHotelDetailsActivity detail = AppHost.waitForScreen(CardHotelDetailsActivity.class);
		AppHost.click(detail, "删除会员卡");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(detail::isFinishing);
		AppHost.backTo(main);
		// Back on the main screen, the hotel tab's list must drop the deleted card with no new
		// pull.
		assertEquals(Arrays.asList("悦居连锁酒店"), Wallet.names(list));
	}

	@Test
	public void stampCardWithoutActivitiesShowsNoStampsInARecycledRow() {
		Activity main = AppHost.startLoggedIn();
		// Group 106 is bound with a scanned code before 106 and 108 are added, so the first row
		// has points to show.
		Wallet.bind("106", "", "", "690000106001;20", "");
		Wallet.add("106", "108");
		List<HotelGroups.HotelGroup> wallet = Wallet.groupsOnServer();
		wallet.get(1).getPointact().getPointactinfos().clear();
		ListView list = Wallet.list(main);
		// The adapter is built by hand over this list, so rows can be produced one at a time and a
		// view can be passed back in.
		CardPacketAdapter adapter = new CardPacketAdapter(main, wallet, 0, (SwipeListViewNew) list,
				KaZhuApplication.getContext().getImageLoader());
		View row = adapter.getView(0, null, list);
		assertEquals("480", ((TextView) row.findViewById(R.id.tv_accountjidian)).getText().toString());
		// Row 0's view is passed back as convertView, so row 1 must replace the 480 with 0 rather
		// than keep it.
		row = adapter.getView(1, row, list);
		assertEquals("丽人美容", ((TextView) row.findViewById(R.id.tv_hotel_name)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_accountjidian)).getText().toString());
	}
}
