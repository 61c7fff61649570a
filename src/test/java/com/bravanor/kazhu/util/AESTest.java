package com.bravanor.kazhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

	/** The login key (AuthApi) and a per-user key (card password for CardDetailWebViewActivity). */
	@Test
	public void roundTripWithEitherKey() {
		String sent = AES.encryptString("secret密码", "YOUR_AES_KEY");
		// The sent text must differ from the plain text; the non-ASCII part must survive the round
		// trip.
		assertNotEquals("secret密码", sent);
		assertEquals("secret密码", AES.decryptString(sent, "YOUR_AES_KEY"));
		String card = AES.encryptString("jc123456", "0123456789abcdef");
		assertEquals("jc123456", AES.decryptString(card, "0123456789abcdef"));
	}

	/** A script gets "" instead of a wrong password or an exception. */
	@Test
	public void wrongKeyOrNoCipherGivesEmptyText() {
		assertEquals("", AES.decryptString(AES.encryptString("jc123456", "0123456789abcdef"), "fedcba9876543210"));
		// A null cipher text also gives "" rather than throwing.
		assertEquals("", AES.decryptString(null, "0123456789abcdef"));
	}
}
