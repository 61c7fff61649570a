/*
 * Takes one new account through its whole life on the server that AppHost reaches: request a code,
 * have a wrong code refused, register, have a wrong password refused, log in. Each callback-based
 * AuthApi call is wrapped by AppHost.call, which the test expects to yield the parsed reply of the
 * given class, or by AppHost.refusal, which it expects to be non-null when the request is turned
 * down. Each step relies on the server state the step before it left.
 */
package com.bravanor.kazhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.NewAuthUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.standin.KaQuServer;

/** Register with the code sent, then log in, through the app's AuthApi and HttpManager. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

	@Test
	public void registerWithSentCodeThenLogin() {
		// Runs before any request; its return value is not used.
		AppHost.server();
		// a number no other test has registered
		String mobile = String.format("136%08d", System.nanoTime() / 1000 % 100000000);
		// The mobile number above is eleven digits: 136, then the last eight digits of the
		// microsecond count, zero-padded. For example, 123456789012 µs gives 13656789012.
		AuthApi api = new AuthApi();
		assertNotNull(AppHost.call(KazhuResponse.class, cb -> api.UserRegisterGetCode(mobile, "mobile", cb)));

		String code = KaQuServer.sentCode(mobile);
		// Picks whichever six-digit code differs from the one sent, so the refusal below can't
		// pass by matching the real code.
		String wrongCode = code.equals("000000") ? "111111" : "000000";
		assertNotNull(AppHost.refusal(cb -> api.UserRegister(mobile, "mobile", wrongCode, "pw123456", "Android", "", cb)));

		NewAuthUser registered = AppHost.call(NewAuthUser.class,
				cb -> api.UserRegister(mobile, "mobile", code, "pw123456", "Android", "", cb));
		assertTrue(registered.getId() > 0);
		assertNotNull(registered.getBindPlatforms());

		// The wrong password is tried only after registration, so the account exists and the
		// refusal is about the password.
		assertNotNull(AppHost.refusal(cb -> api.UserLogin(mobile, "pw999999", "general", "Android", "", cb)));

		NewAuthUser login = AppHost.call(NewAuthUser.class, cb -> api.UserLogin(mobile, "pw123456", "general", "Android", "", cb));
		// Login must resolve to the id that registration returned, so both reach one account.
		assertEquals(registered.getId(), login.getId());
		assertTrue(login.getToken().length() > 0);
	}
}
