/*
 * Feeds raw reply strings straight into onComplete of an ApiRequestImpl subclass, with no network,
 * and checks which of its two callbacks fires. Callback only records what it receives. Its
 * starting values (null, "none", -1) let each test tell a callback that never ran from one that
 * ran with null or zero.
 */
package com.bravanor.kazhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravanor.kazhu.net.json.CheckUpdate;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelope: error code 0 reaches onSuccess, another code onFailed with its message. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestImplTest {

	private static class Callback extends ApiRequestImpl<CheckUpdate> {
		CheckUpdate success;
		/**
		 * Starts as "none" rather than null because the unparsable case expects onFailed to set it
		 * to null.
		 */
		String failure = "none";
		int failureType = -1;

		@Override
		public TypeReference<CheckUpdate> getTypeReference() {
			// The anonymous subclass keeps CheckUpdate as a type argument at runtime, which a
			// Jackson TypeReference needs in order to bind the reply.
			return new TypeReference<CheckUpdate>() {
			};
		}

		@Override
		public void onSuccess(CheckUpdate response) {
			success = response;
		}

		@Override
		public void onFailed(String message, int errorType) {
			failure = message;
			failureType = errorType;
		}
	}

	@Test
	public void errorCodeZeroIsSuccess() {
		Callback cb = new Callback();
		// The extra "unknown" key must not stop the reply from parsing.
		cb.onComplete("{\"errorCode\":0,\"version\":2.2,\"url\":\"u\",\"content\":\"c\",\"unknown\":1}");
		assertEquals(2.2f, cb.success.getVersion(), 0f);
		assertEquals("none", cb.failure);
	}

	@Test
	public void otherErrorCodeFailsWithItsMessage() {
		Callback cb = new Callback();
		cb.onComplete("{\"errorCode\":3,\"errorMessage\":\"密码错误\"}");
		assertNull(cb.success);
		assertEquals("密码错误", cb.failure);
		assertEquals(0, cb.failureType);
	}

	/**
	 * A non-JSON body still lands in onFailed, with a null message and error type 0, the same type
	 * a refused reply gets.
	 */
	@Test
	public void unparsableReplyFailsWithoutMessage() {
		Callback cb = new Callback();
		cb.onComplete("<html>502</html>");
		assertNull(cb.success);
		assertNull(cb.failure);
		assertEquals(0, cb.failureType);
	}
}
