package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.db.dao.SaveCardDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wallet's local copy (the SaveCard tables) that the main screen falls back on. */
@RunWith(RobolectricTestRunner.class)
public class WalletStoreTest {

	@Test
	public void mainScreenShowsTheLocalCopyWhenTheServerFails() {
		Activity main = AppHost.startLoggedIn();
		// 101 and 105 show as 锦程酒店集团 and 味道小馆, the names asserted below.
		Wallet.show(main, "101", "105");
		// the main screen keeps its copy on a thread of its own, after it has shown the cards
		AppHost.waitFor(() -> SaveCardDao.getHotelGroups().size() == 2);

		// a new process (nothing in memory) whose session the server no longer accepts
		CardPackageFragment.mCardCollections = new ArrayList<HotelGroups.HotelGroup>();
		// The server rejects this token, so every call fails.
		PreferenceManager.setToken("expired");
		KazhuActivity again = (KazhuActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), KazhuActivity.class));
		ListView offline = Wallet.list(again);
		AppHost.waitFor(() -> Wallet.names(offline).size() == 2);
		assertEquals(Arrays.asList("锦程酒店集团", "味道小馆"), Wallet.names(offline));

		// a pull that fails, then a load from the 卡包 tab that fails: the copy shows again
		Wallet.pull(offline);
		// The failed pull must have finished before the tab load, so that both failures happen in
		// turn.
		AppHost.waitFor(() -> !AppHost.requestUnderWay());
		again.menuCardPackage(null);
		ShadowLooper.idleMainLooper();
		Wallet.list(again);
		// A failed load leaves the copied cards in place.
		assertEquals(2, Wallet.names(offline).size());
	}

	@Test
	public void savedWalletReadsBackAsItWasAfterEverySync() {
		// the main screen has loaded the (empty) wallet and keeps its own copy before this test writes one
		Wallet.list(AppHost.startLoggedIn());
		// 106 is bound first, so the server holds the stays and points checked below.
		Wallet.bind("106", "", "", "690000106001;20", "");
		Wallet.add("101", "102", "106");
		List<HotelGroups.HotelGroup> wallet = Wallet.groupsOnServer();

		SaveCardDao.saveCard(wallet);
		// Saving the same wallet twice must not duplicate it: 3 cards read back, not 6.
		SaveCardDao.saveCard(wallet);
		List<HotelGroups.HotelGroup> saved = SaveCardDao.getHotelGroups();
		assertEquals(3, saved.size());
		HotelGroups.HotelGroup hotel = find(saved, "101");
		// Plain fields and nested lists both survive the save and the read.
		assertEquals("会员密码", hotel.getMember_inputpsw());
		assertEquals("0", hotel.getIf_allowjslogin());
		assertEquals(1, find(saved, "102").getPointact().getPointactinfos().size());
		assertEquals(1, find(saved, "106").getStay().getStayinfos().size());
		assertEquals("480", find(saved, "106").getCardpoint().getPoints());
	}

	private static HotelGroups.HotelGroup find(List<HotelGroups.HotelGroup> groups, String id) {
		for (HotelGroups.HotelGroup g : groups)
			if (g.getId().equals(id))
				return g;
		throw new AssertionError("no group " + id);
	}
}
