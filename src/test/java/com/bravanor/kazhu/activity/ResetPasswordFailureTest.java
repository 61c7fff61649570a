/*
 * Opens the reset-password screen for a mobile number and calls its ResetCallback.onFailed
 * directly with a null reason and code 0, as happens for a reply that cannot be read. After the
 * looper idles, the latest toast must be the general reset-failed message rather than a text from
 * the server.
 */
package com.bravanor.kazhu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravanor.kazhu.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A reset refused without a reason of the server's (e.g. an unreadable reply) names the reset. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFailureTest {

	@Before
	public void pointTheAppAtTheServer() {
		AppHost.server();
	}

	@Test
	public void failedResetSaysTheResetFailed() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra(RegistActivity.REGISTNAME, "13900000000")).setup().get();
		reset.new ResetCallback().onFailed(null, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("密码重置失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
