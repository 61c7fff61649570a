/*
 * Covers sign-up by mobile and by e-mail, and resetting a forgotten password. Each test goes from
 * the login screen through the code screen and reads the code the server sent from
 * KaQuServer.sentCode, then finishes on the main screen. New names are made from nanoTime so that
 * runs against the same server do not collide.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.RegistActivity;
import com.bravanor.kazhu.activity.RegistCodeActivity;
import com.bravanor.kazhu.activity.RegistSexSelectActivity;
import com.bravanor.kazhu.activity.ResetPasswordActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.service.DownImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.standin.KaQuServer;

/** Sign-up by mobile or e-mail, and a forgotten password reset with a code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Test
	public void registerByMobile() {
		AppHost.server();
		// Builds "137" followed by eight digits of microseconds, zero-padded. For example,
		// nanoTime 1234567890123456 gives 1234567890123 µs; mod 100000000 that is 67890123, so the
		// number is "13767890123".
		String mobile = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
		Activity codeScreen = codeScreen(mobile, false);
		// The wrong code is chosen to differ from the one sent, whatever that code is.
		AppHost.type(codeScreen, R.id.checknum, "000000".equals(KaQuServer.sentCode(mobile)) ? "111111" : "000000");
		AppHost.type(codeScreen, R.id.password, "pass5678");
		codeScreen.findViewById(R.id.btn_regist).performClick();
		AppHost.waitForToast("验证码错误");

		AppHost.type(codeScreen, R.id.checknum, KaQuServer.sentCode(mobile));
		codeScreen.findViewById(R.id.btn_regist).performClick();
		Activity sex = AppHost.waitForScreen(RegistSexSelectActivity.class);
		// the reply's worker thread starts the next screen, then finishes this one
		AppHost.waitFor(codeScreen::isFinishing);
		assertEquals(mobile, PreferenceManager.getLoginName());
		// the start image is asked of the app's own image service
		Application app = RuntimeEnvironment.getApplication();
		// The started service intent is resolved through the package manager to check that it
		// reaches DownImageService.
		Intent image = shadowOf(app).getNextStartedService();
		assertEquals(DownImageService.class.getName(),
				app.getPackageManager().resolveService(image, 0).serviceInfo.name);

		sex.findViewById(R.id.rlmale).performClick();
		sex.findViewById(R.id.btnsure).performClick();
		AppHost.waitForScreen(KazhuActivity.class);
		assertEquals("男", PreferenceManager.getLoginUserGender());
	}

	@Test
	public void registerByEmailNeedsTheAgreement() {
		AppHost.server();
		String mail = "reg" + System.nanoTime() + "@mail.example";
		Activity codeScreen = codeScreen(mail, true);
		AppHost.type(codeScreen, R.id.checknum, KaQuServer.sentCode(mail));
		AppHost.type(codeScreen, R.id.password, "pass5678");
		// The agreement box starts checked. Unchecking it makes the register button unclickable,
		// and the second click checks it again before registering.
		assertTrue(codeScreen.findViewById(R.id.btn_regist).isClickable());
		codeScreen.findViewById(R.id.ivcheck).performClick();
		assertFalse(codeScreen.findViewById(R.id.btn_regist).isClickable());
		codeScreen.findViewById(R.id.ivcheck).performClick();
		codeScreen.findViewById(R.id.btn_regist).performClick();
		Activity sex = AppHost.waitForScreen(RegistSexSelectActivity.class);
		sex.findViewById(R.id.rlfemale).performClick();
		sex.findViewById(R.id.btnsure).performClick();
		AppHost.waitForScreen(KazhuActivity.class);
		assertEquals(mail, PreferenceManager.getLoginName());
		assertEquals("女", PreferenceManager.getLoginUserGender());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		// Registers an account with a known password before any screen is opened.
		String mobile = AppHost.register("old12345");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.click(login, "忘记密码？");
		Activity regist = AppHost.waitForScreen(RegistActivity.class);
		AppHost.type(regist, R.id.et_registname, mobile);
		regist.findViewById(R.id.btn_next).performClick();
		Activity reset = AppHost.waitForScreen(ResetPasswordActivity.class);
		AppHost.type(reset, R.id.checknum, KaQuServer.sentCode(mobile));
		AppHost.type(reset, R.id.password, "new12345");
		reset.findViewById(R.id.btn_regist).performClick();
		AppHost.waitForToast("密码重置成功，请重新登录");
		// The reset screen finishes back to the login screen, which is reused for the new
		// password.
		AppHost.waitFor(reset::isFinishing);

		AppHost.type(login, R.id.et_username, mobile);
		AppHost.type(login, R.id.et_password, "new12345");
		AppHost.click(login, "登录");
		AppHost.waitForScreen(KazhuActivity.class);
	}

	/** From the login screen to the code screen of a new account, the code sent. */
	private static Activity codeScreen(String name, boolean email) {
		// Each call builds a new login screen, so the helper needs no state from the calling test.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.click(login, "注册新帐号");
		Activity regist = AppHost.waitForScreen(RegistActivity.class);
		if (email)
			regist.findViewById(R.id.btn_email).performClick();
		AppHost.type(regist, R.id.et_registname, name);
		regist.findViewById(R.id.btn_next).performClick();
		Activity codeScreen = AppHost.waitForScreen(RegistCodeActivity.class);
		// A code must have been sent for the name before the code screen is usable.
		assertTrue(KaQuServer.sentCode(name) != null);
		return codeScreen;
	}
}
