/*
 * Drives e-mail binding through the app's own screens: each test starts a logged-in app, clicks
 * and types into views, and uses AppHost.waitFor to wait until the server's replies have reached
 * the main looper. The tests cover binding from settings with domain hints, the list and its
 * delete, binding from the card package's own form, and the one-key update that imports cards from
 * bound mailboxes. The card-name checks rely on the fixed mobiles below holding a known card at
 * the server.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.BindedEmailActivity;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.wallet.Wallet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bound e-mail boxes: binding with domain hints, the list and delete, and the one-key card import. */
@RunWith(RobolectricTestRunner.class)
public class EmailJobTest {

	@Test
	public void mailboxIsBoundListedAndDeleted() {
		Activity settings = Screen.settings(AppHost.startLoggedIn());
		settings.findViewById(R.id.tl_email).performClick();
		Activity box = AppHost.waitForScreen(BindedEmailActivity.class);
		// The empty-list notice shows only once the list request has come back, so it marks a
		// screen with no box bound yet.
		AppHost.waitFor(() -> box.findViewById(R.id.tv_noemail).isShown());

		box.findViewById(R.id.addnewemail).performClick();
		ShadowLooper.idleMainLooper();
		// A name taken from nanoTime keeps this test's mailbox apart from any other box bound on
		// the same server.
		String user = "u" + System.nanoTime();
		// Typing "@1" narrows the domain hints to those starting with "1"; the assertion expects
		// exactly these two, in this order.
		AppHost.type(box, R.id.emailaccount, user + "@1");
		ListView hints = (ListView) box.findViewById(R.id.autohintlist);
		assertTrue(hints.isShown());
		assertEquals("[@163.com, @126.com]", texts(hints).toString());
		// Picking the first hint replaces the typed domain, so "u…@1" becomes "u…@163.com".
		hints.performItemClick(hints.getAdapter().getView(0, null, hints), 0, 0);
		assertEquals(user + "@163.com", AppHost.text(box, R.id.emailaccount));
		AppHost.type(box, R.id.etpassword, "mailpass");
		box.findViewById(R.id.btaddemail).performClick();
		AppHost.waitForToast("绑定成功");
		AppHost.waitFor(box::isFinishing);

		// Opening the screen again reloads the list from the server; a count of one shows that the
		// bound box arrived.
		settings.findViewById(R.id.tl_email).performClick();
		Activity again = AppHost.waitForScreen(BindedEmailActivity.class);
		ListView list = (ListView) again.findViewById(R.id.emaillist);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row's delete mark is set first, and the screen's delete button then sends the
		// deletion.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		again.findViewById(R.id.btdelete).performClick();
		AppHost.waitForToast("删除成功");
		AppHost.waitFor(() -> again.findViewById(R.id.tv_noemail).isShown());
	}

	@Test
	public void cardPackageOffersTheImportOfCardsFoundInTheMailbox() {
		// 孙七 holds a 优品百货 card under this mobile and the e-mail bound below
		KazhuActivity main = Screen.start("13800000107", "pass1234");
		// The one-key button appears once the card package has loaded.
		AppHost.waitFor(() -> main.findViewById(R.id.onekeyupdate) != null);
		AppHost.click(main, "一键更新");
		// With no mailbox bound, the one-key update answers with a dialog that asks for a binding
		// first. The dialog is dismissed so that later clicks reach the main screen.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && AppHost
				.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("请先绑定邮箱"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		AppHost.click(main, "邮箱绑定");
		ShadowLooper.idleMainLooper();
		// The binding form opens inside the main screen, which is why its fields are found on
		// main.
		AppHost.type(main, R.id.emailaccount, "sunqi@mail.example");
		AppHost.type(main, R.id.etpassword, "mailpass");
		main.findViewById(R.id.btaddemail).performClick();
		// After the binding, the form and the one-key button leave and the imported card shows in
		// the wallet list.
		AppHost.waitFor(() -> main.findViewById(R.id.onekeyupdate) == null && names(main).contains("优品百货"));
		assertNull(main.findViewById(R.id.btaddemail));
	}

	@Test
	public void mailboxBoundInSettingsFillsTheCardPackageBehind() {
		// 王五 holds a 东方航空里程 card under this mobile and e-mail; the import is offered meanwhile
		KazhuActivity main = Screen.start("13800000103", "pass1234");
		AppHost.waitFor(() -> main.findViewById(R.id.onekeyupdate) != null);
		Screen.settings(main).findViewById(R.id.tl_email).performClick();
		Activity box = AppHost.waitForScreen(BindedEmailActivity.class);
		box.findViewById(R.id.addnewemail).performClick();
		ShadowLooper.idleMainLooper();
		AppHost.type(box, R.id.emailaccount, "wangwu@mail.example");
		AppHost.type(box, R.id.etpassword, "mailpass");
		box.findViewById(R.id.btaddemail).performClick();
		// The settings screen finishes on success while the main screen behind it refreshes its
		// wallet.
		AppHost.waitFor(box::isFinishing);
		AppHost.waitFor(() -> names(main).contains("东方航空里程"));
	}

	@Test
	public void oneKeyUpdateBringsBackCardsFoundInTheMailboxes() {
		// 李四 holds a 锦程酒店集团 card under this mobile and e-mail
		Screen.start("13800000102", "pass1234");
		// Two mailboxes are bound through the API, bypassing the screens, and the card with id 101
		// is deleted, so the update has a card to find that is not already in the wallet, as
		// checked below.
		AppHost.call(KazhuResponse.class, c -> new UserApi().bindEmail("lisi@mail.example", "mailpass", c));
		AppHost.call(KazhuResponse.class, c -> new UserApi().bindEmail("li.si@mail.example", "mailpass", c));
		AppHost.call(KazhuResponse.class, c -> new HotelApi().delHotelById(101, c));

		// A new splash start rebuilds the main screen with these bindings in place.
		Robolectric.buildActivity(SplashActivity.class).setup();
		KazhuActivity main = AppHost.waitForScreen(KazhuActivity.class);
		AppHost.waitFor(() -> main.findViewById(R.id.onekeyupdate) != null);
		assertTrue(!Wallet.names(Wallet.list(main)).contains("锦程酒店集团"));
		AppHost.click(main, "一键更新");
		AppHost.waitFor(() -> main.findViewById(R.id.rl_tips).isShown());
		// The tips bar reports how many cards the update found, here one.
		AppHost.waitFor(() -> "从邮件中找到1张会员卡，已放进卡包".equals(
				AppHost.text(main, R.id.tv_analyzemessage)));
		AppHost.waitFor(() -> names(main).contains("锦程酒店集团"));
		// Tapping the tips message closes the update; the one-key button is then gone.
		AppHost.click(main, "从邮件中找到1张会员卡，已放进卡包");
		ShadowLooper.idleMainLooper();
		assertNull(main.findViewById(R.id.onekeyupdate));
	}

	/**
	 * Joins each hint row into a single string by removing the " | " that AppHost.texts puts
	 * between a row's texts.
	 */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(AppHost.texts(list.getAdapter().getView(i, null, list)).replace(" | ", ""));
		return texts;
	}

	/** The card names the wallet list shows. */
	private static List<String> names(Activity main) {
		return Wallet.names((ListView) main.findViewById(R.id.swipelistview));
	}
}
