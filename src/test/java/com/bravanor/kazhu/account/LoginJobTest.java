/*
 * Exercises the login screen's ways in: name and password, the trial account, and three
 * third-party sign-ins. Each test builds the splash or login activity directly, follows the app to
 * the main screen, and checks what login leaves in PreferenceManager. The trial flag is a static
 * and outlives a test, so it is reset after each one.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravanor.kaqu.R;
import com.bravanor.kaqu.wxapi.WXEntryActivity;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Login: name and password, the trial account, and QQ, Weibo and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void pointTheAppAtTheServer() {
		// Points the app at the server even in tests that do not register an account first.
		AppHost.server();
	}

	@After
	public void endTrial() {
		// a static of the app: a new process starts without it
		LoginActivity.isExperienceLogin = false;
	}

	@Test
	public void nameAndPasswordLogIn() {
		String mobile = AppHost.register("right123");
		// Storing the app's own version code means the splash sees no version change before it
		// routes on.
		PreferenceManager.setVersion(Utils.getVerCode());
		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity login = AppHost.waitForScreen(LoginActivity.class);
		AppHost.type(login, R.id.et_username, mobile);
		AppHost.type(login, R.id.et_password, "wrong123");
		AppHost.click(login, "登录");
		// A wrong password only toasts and keeps the login screen open.
		AppHost.waitForToast("帐号或密码错误");
		assertFalse(login.isFinishing());

		AppHost.type(login, R.id.et_password, "right123");
		AppHost.click(login, "登录");
		AppHost.waitForScreen(KazhuActivity.class);
		assertTrue(login.isFinishing());
		// A successful login stores both the name and the password.
		assertEquals(mobile, PreferenceManager.getLoginName());
		assertEquals("right123", PreferenceManager.getLoginPassword());
	}

	@Test
	public void trialAccountOnlyShowsTheTrialNotice() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.click(login, "不注册，先体验");
		Activity main = AppHost.waitForScreen(KazhuActivity.class);
		assertTrue(LoginActivity.isExperienceLogin);
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tl_userinfo).performClick();
		AppHost.waitForToast("当前为体验帐号，退出登陆方可操作");
		// A null next screen shows the tap was refused and nothing was started.
		assertEquals(null, AppHost.next());
	}

	@Test
	public void qqWeiboAndWeChatSignIn() {
		for (String way : new String[] { "QQ", "微博", "微信" }) {
			// Clearing the token each round means a non-empty token afterwards can only come from
			// this sign-in.
			PreferenceManager.setToken("");
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			AppHost.click(login, way);
			if (way.equals("微信")) {
				// WeChat goes through WXEntryActivity, which finishes itself once it has handled
				// the sign-in.
				Activity wx = AppHost.waitForScreen(WXEntryActivity.class);
				assertTrue(wx.isFinishing());
			}
			AppHost.waitForScreen(KazhuActivity.class);
			assertFalse(way, PreferenceManager.getToken().isEmpty());
			assertFalse(way, PreferenceManager.getLoginPassword().isEmpty());
		}
	}
}
