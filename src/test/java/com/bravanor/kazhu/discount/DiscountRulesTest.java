/*
 * Checks two storage rules without opening any screen. SearchHistoryDao keeps only the ten newest
 * keywords, newest first. CacheUtil hands back a saved feed response only while no network is
 * active, and only for the same URL and parameters. Each test sets up its own state first: the
 * history is cleared, and the network is removed through the shadow connectivity manager.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bravanor.kazhu.db.dao.SearchHistoryDao;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the discount jobs rest on: the last keywords kept, the first page of the feed offline. */
@RunWith(RobolectricTestRunner.class)
public class DiscountRulesTest {

	@Test
	public void searchHistoryKeepsTheLastTenKeywordsNewestFirst() {
		SearchHistoryDao.deleteAll();
		List<String> typed = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			// Inserting at the front mirrors newest-first order. After 12 inserts typed runs 词12
			// down to 词1, and its first ten, 词12 to 词3, are what the DAO must return, so 词1 and 词2
			// drop off.
			typed.add(0, "词" + i);
			SearchHistoryDao.insertHistory("词" + i);
		}
		assertEquals(typed.subList(0, 10), SearchHistoryDao.getSearchHistory());
	}

	static ApiParameters page(int start) {
		ApiParameters params = new ApiParameters();
		params.add("start", String.valueOf(start));
		params.add("tag_two", "优惠");
		return params;
	}

	@Test
	public void feedCacheAnswersOnlyOfflineAndOnlyTheSameRequest() {
		String url = "http://feed.example/posts/mult/tags.json";
		CacheUtil.saveToCache(url, page(0), "{\"posts\":[],\"count\":0}");
		// While a network is active the cache is not used, so even an exact match gives null.
		assertNull(CacheUtil.getFromCacheIfNoNetWork(url, page(0)));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("{\"posts\":[],\"count\":0}", CacheUtil.getFromCacheIfNoNetWork(url, page(0)));
		// page(10) differs from page(0) only in start, which is enough to miss the cache.
		assertNull(CacheUtil.getFromCacheIfNoNetWork(url, page(10)));
		CacheUtil.saveToCache(url, page(0), "{\"posts\":[],\"count\":1}");
		// Saving again under the same URL and parameters replaces the earlier body.
		assertEquals("{\"posts\":[],\"count\":1}", CacheUtil.getFromCacheIfNoNetWork(url, page(0)));
	}
}
