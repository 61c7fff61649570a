/*
 * Drives the settings screen of a logged-in account under Robolectric, reaching it through
 * Screen.settings on a main screen from AppHost.startLoggedIn. One test binds WeChat, QQ and Weibo
 * in turn and checks that each nickname lands in its own fields of the stored third-party record.
 * It then drops the token and signs in with Weibo, which must lead back to the same uid. The other
 * test puts a file in the cache directory and clears the cache, then runs the update check, which
 * must show a version and an update dialog.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bravanor.kaqu.R;
import com.bravanor.kaqu.wxapi.WXEntryActivity;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.db.entity.ThirdLogin;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.widget.TextValueLayout;
import com.bravanor.kazhu.widget.UpdateDialog;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: QQ, Weibo and WeChat bound to the account, each kept apart; clearing the cache; the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Reads the value column of a settings row; the cast throws ClassCastException if the id names
	 * a view that is not a TextValueLayout.
	 */
	private static String value(Activity a, int id) {
		return ((TextValueLayout) a.findViewById(id)).getValue();
	}

	@Test
	public void eachBindingIsKeptApart() {
		Activity settings = Screen.settings(AppHost.startLoggedIn());
		String unbound = settings.getString(R.string.my_share_no_bind);
		// Runs pending main-looper work so the binding labels are filled before the first
		// comparison.
		ShadowLooper.idleMainLooper();
		assertEquals(unbound, value(settings, R.id.tl_weixin));

		settings.findViewById(R.id.tl_weixin).performClick();
		Activity wx = AppHost.waitForScreen(WXEntryActivity.class);
		// The WeChat entry screen is already finishing right after it opens, so it closes itself
		// once it has handled the grant.
		assertTrue(wx.isFinishing());
		AppHost.waitFor(() -> "微信用户".equals(value(settings, R.id.tl_weixin)));
		settings.findViewById(R.id.tl_qq).performClick();
		AppHost.waitFor(() -> "QQ用户".equals(value(settings, R.id.tl_qq)));
		settings.findViewById(R.id.tl_weibo).performClick();
		AppHost.waitFor(() -> "微博用户".equals(value(settings, R.id.tl_weibo)));

		// All three bindings are read back from one ThirdLogin record keyed by the current uid, so
		// each group of fields also checks that a later binding did not overwrite an earlier one.
		ThirdLogin bound = ThirdLoginDao.getThirdLogin(PreferenceManager.getUid());
		assertEquals("weixin", bound.getWxkey());
		assertEquals("微信用户", bound.getWxnickname());
		assertFalse(bound.getWxopen_id().isEmpty());
		assertEquals("qq_connect", bound.getQqkey());
		assertEquals("QQ用户", bound.getQqnickname());
		assertEquals("weibo", bound.getKey());
		assertEquals("微博用户", bound.getNickname());

		// a Weibo sign-in, with a new grant, finds the account that bound it
		int uid = PreferenceManager.getUid();
		// An empty token drops the session, so the login screen has to find the account from the
		// Weibo grant alone, and the uid saved above must come back.
		PreferenceManager.setToken("");
		AppHost.click(Robolectric.buildActivity(LoginActivity.class).setup().get(), "微博");
		AppHost.waitForScreen(KazhuActivity.class);
		assertEquals(uid, PreferenceManager.getUid());
	}

	@Test
	public void cacheIsClearedAndANewerVersionOffered() throws IOException {
		Activity settings = Screen.settings(AppHost.startLoggedIn());
		File cached = new File(settings.getCacheDir(), "page.cache");
		// createNewFile returns false if the file already exists, so this assert also makes sure
		// the later exists check sees a file this test created.
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.tl_clear_cache).performClick();
		AppHost.waitForToast(settings.getString(R.string.my_clear_cache_success));
		assertFalse(cached.exists());

		settings.findViewById(R.id.tl_check_update).performClick();
		// The update row shows the version the server offers; the looper is idled before the
		// dialog is read so that it has been shown.
		AppHost.waitFor(() -> "2.2".equals(value(settings, R.id.tl_check_update)));
		ShadowLooper.idleMainLooper();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof UpdateDialog && prompt.isShowing());
	}
}
