/*
 * Robolectric tests that walk the add-card flow from a signed-in main screen, using the Wallet
 * helpers to open the add-card screen and then one category's group list. They check the group
 * list's title and rows, a group's introduction and the brands it loads, and the profile step that
 * comes before adding a card. Each test starts its own signed-in main screen through AppHost.
 */
package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AddCardPartListActivity;
import com.bravanor.kazhu.activity.GroupIntroductionActivity;
import com.bravanor.kazhu.activity.SelectAddCardModeActivity;
import com.bravanor.kazhu.activity.SupplementInfoActivity;
import com.bravanor.kazhu.manager.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's groups: its list, a group's introduction with its brands, the profile step before adding. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void flightCategoryListsItsGroupsUnderItsOwnTitle() {
		Activity main = AppHost.startLoggedIn();
		AddCardPartListActivity part = Wallet.category(Wallet.addCard(main), "航空");
		assertEquals("航空", AppHost.text(part, R.id.tv_title));
		// The lists are compared whole, so the category must show exactly these two groups in this
		// order.
		assertEquals(Arrays.asList("东方航空里程", "南方航空明珠"),
				Wallet.names((ListView) part.findViewById(R.id.listview)));
	}

	@Test
	public void introductionShowsTheGroupsBrandsFromTheServer() {
		Activity main = AppHost.startLoggedIn();
		ListView hotels = (ListView) Wallet.category(Wallet.addCard(main), "酒店").findViewById(R.id.listview);
		// Wallet.row gives null when no row shows this name, so a missing group fails here with a
		// NullPointerException.
		Wallet.row(hotels, "锦程酒店集团").findViewById(R.id.tv_hotel_name).performClick();
		GroupIntroductionActivity intro = AppHost.waitForScreen(GroupIntroductionActivity.class);
		assertTrue(AppHost.texts(intro.findViewById(R.id.scroll)).contains("全国连锁商务酒店"));

		intro.findViewById(R.id.group_btnbrands).performClick();
		ViewGroup brands = (ViewGroup) intro.findViewById(R.id.brandlist);
		// The brands load after the click, so the test reads them only once exactly two brand
		// views are in the list.
		AppHost.waitFor(() -> brands.getChildCount() == 2);
		assertTrue(AppHost.texts(brands).contains("锦程大酒店"));
		assertTrue(AppHost.texts(brands).contains("锦程快捷"));
	}

	@Test
	public void missingProfileIsAskedForOnceBeforeAdding() {
		Activity main = AppHost.startLoggedIn();
		ListView food = (ListView) Wallet.category(Wallet.addCard(main), "美食").findViewById(R.id.listview);
		Wallet.row(food, "味道小馆").findViewById(R.id.iv_add).performClick();
		// The first add of this session asks for the profile, which Wallet.profile fills in and
		// saves.
		SelectAddCardModeActivity mode = Wallet.profile((SupplementInfoActivity) AppHost.next());
		assertEquals("味道小馆", AppHost.text(mode, R.id.tv_title));
		// Reading the name back from PreferenceManager shows that saving the profile stored it.
		assertEquals("王小明", PreferenceManager.getLoginUserRealName());

		// This reuses the first screen's list, so a second tap must go straight to the add-mode
		// screen.
		Wallet.row(food, "味道小馆").findViewById(R.id.iv_add).performClick();
		assertTrue(AppHost.next() instanceof SelectAddCardModeActivity);
	}
}
