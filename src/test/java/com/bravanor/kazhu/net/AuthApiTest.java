package com.bravanor.kazhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.NewAuthUser;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.standin.KaQuServer;

/** Register with the code sent, then log in, through the app's AuthApi and HttpManager. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

	private static class Result<T extends KazhuResponse> extends ApiRequestImpl<T> {
		private final TypeReference<T> type;
		volatile T ok;
		volatile String failed;

		Result(TypeReference<T> type) {
			this.type = type;
		}

		@Override
		public TypeReference<T> getTypeReference() {
			return type;
		}

		@Override
		public void onSuccess(T response) {
			ok = response;
		}

		@Override
		public void onFailed(String message, int errorType) {
			failed = String.valueOf(message);
		}

		Result<T> await() {
			AppHost.waitFor(() -> ok != null || failed != null);
			return this;
		}
	}

	private static Result<KazhuResponse> plain() {
		return new Result<KazhuResponse>(new TypeReference<KazhuResponse>() {
		});
	}

	private static Result<NewAuthUser> user() {
		return new Result<NewAuthUser>(new TypeReference<NewAuthUser>() {
		});
	}

	@Test
	public void registerWithSentCodeThenLogin() {
		AppHost.server();
		String mobile = "13712345678";
		AuthApi api = new AuthApi();
		Result<KazhuResponse> sent = plain();
		api.UserRegisterGetCode(mobile, "mobile", sent);
		assertNotNull(sent.await().ok);

		Result<NewAuthUser> wrongCode = user();
		String code = KaQuServer.sentCode(mobile);
		api.UserRegister(mobile, "mobile", code.equals("000000") ? "111111" : "000000", "pw123456", "Android", "", wrongCode);
		assertNotNull(wrongCode.await().failed);

		Result<NewAuthUser> registered = user();
		api.UserRegister(mobile, "mobile", code, "pw123456", "Android", "", registered);
		assertTrue(registered.await().ok.getId() > 0);
		assertNotNull(registered.ok.getBindPlatforms());

		Result<NewAuthUser> wrongPassword = user();
		api.UserLogin(mobile, "pw999999", "general", "Android", "", wrongPassword);
		assertNotNull(wrongPassword.await().failed);

		Result<NewAuthUser> login = user();
		api.UserLogin(mobile, "pw123456", "general", "Android", "", login);
		assertEquals(registered.ok.getId(), login.await().ok.getId());
		assertTrue(login.ok.getToken().length() > 0);
	}
}
