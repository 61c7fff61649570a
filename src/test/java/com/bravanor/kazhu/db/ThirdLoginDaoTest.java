/*
 * Writes a user's third-party login bindings through ThirdLoginDao, overwrites them, reads them
 * back and deletes them, checking that they stayed in one row.
 */
package com.bravanor.kazhu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.db.entity.ThirdLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's third-party bindings are one row in SQLite: written, replaced and read back. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginDaoTest {

	@Test
	public void bindingIsStoredAndReplacedInOneRow() {
		int uid = 4711;
		assertTrue(ThirdLoginDao.updateThirdLogin(uid, "qq_connect", "QQ用户", "qqtoken", "QQOPENID", "7776000",
				"", "", "", "", "", "", "", "", "", "", ""));
		// The second write for the same uid replaces the first: its QQ token wins, and the Weibo
		// and WeChat fields it fills are read back.
		assertTrue(ThirdLoginDao.updateThirdLogin(uid, "qq_connect", "QQ用户", "qqtoken2", "QQOPENID", "7776000",
				"weibo", "微博用户", "wbtoken", "", "157679999", "weixin", "微信用户", "wxtoken", "", "WXOPENID", "7200"));
		ThirdLogin binding = ThirdLoginDao.getThirdLogin(uid);
		assertEquals("qqtoken2", binding.getQqtoken());
		assertEquals("微博用户", binding.getNickname());
		assertEquals("WXOPENID", binding.getWxopen_id());
		// Deleting the uid's rows returns 1, so both writes left a single row.
		assertEquals(1, ThirdLoginDao.deleteThirdLogin(uid));
	}
}
