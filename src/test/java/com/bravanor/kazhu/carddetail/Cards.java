package com.bravanor.kazhu.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.wallet.Wallet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the card detail tests share: a wallet with cards, opening a card, lists and dialogs of its screens. */
final class Cards {
	private Cards() {
	}

	/** The main screen of a new account with an empty wallet. */
	static Activity login() {
		Activity main = AppHost.startLoggedIn();
		// The wallet list is reached once before any card is added.
		Wallet.list(main);
		return main;
	}

	/** The main screen of a new account whose wallet holds these cards, bound first where a member is given. */
	static Activity start(String[]... cards) {
		Activity main = login();
		String[] ids = new String[cards.length];
		// A card holding only its id is shown unbound; one with more must hold both member and
		// password, as a length of 2 fails at index 2.
		for (int i = 0; i < cards.length; i++) {
			ids[i] = cards[i][0];
			if (cards[i].length > 1)
				Wallet.bind(cards[i][0], cards[i][1], cards[i][2], "", "");
		}
		// All cards are shown in one call, after every binding is done.
		Wallet.show(main, ids);
		return main;
	}

	/** A card for start(): a group id, optionally with the member name and password to bind it with. */
	static String[] card(String... groupAndMember) {
		// The arguments go back as the same array; with none given it is empty and start() fails
		// on index 0.
		return groupAndMember;
	}

	/** Taps the card in the wallet and waits until its detail has loaded the group's news and coupons. */
	static CardHotelDetailsActivity open(Activity main, String name) {
		View row = Wallet.row(Wallet.list(main), name);
		assertNotNull(name, row);
		row.findViewById(R.id.id_front).performClick();
		CardHotelDetailsActivity detail = AppHost.waitForScreen(CardHotelDetailsActivity.class);
		TextView coupons = (TextView) detail.findViewById(R.id.couponamount);
		// A filled coupon count marks that the detail finished loading.
		AppHost.waitFor(() -> coupons.getText().length() > 0);
		return detail;
	}

	/** Picks this item in the list dialog the screen opens next (after the dialog given, if any). */
	static void choose(AlertDialog before, String item) {
		// Waits for a new dialog that is not a progress dialog: ProgressDialog is an AlertDialog
		// too and shows while loading.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		// Fails naming the item and listing what the dialog offered.
		throw new AssertionError("no item " + item + " in " + Arrays.toString(items));
	}

	/** The texts of the data rows of a list (headers left out), top to bottom. */
	static List<String> rows(View view) {
		// A PullToRefreshListView wraps its ListView; any other view must itself be a ListView.
		ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The adapter count includes headers and footers: with 1 header, 3 rows and no footer the
		// count is 4 and rows 1 to 3 are read. No adapter gives an empty list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++)
			rows.add(AppHost.texts(adapter.getView(i, null, list)));
		return rows;
	}

	/** The phone call the screen's button starts. */
	static Intent call(Activity screen, int button) {
		// Earlier started activities are cleared so the next one read is this click's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(button).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A direct call, not a dial screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call;
	}

	/** Taps a data row (counted from 0, headers left out) of a pulled list. */
	static void tapRow(View pulled, int row) {
		ListView rows = ((PullToRefreshListView) pulled).getRefreshableView();
		// Positions count the headers: row 0 under one header is position 1, passed as both
		// position and id.
		int position = row + rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}
}
