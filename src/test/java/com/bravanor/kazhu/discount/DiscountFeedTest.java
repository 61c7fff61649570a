/*
 * Drives the discount tab of the logged-in main screen and reads what the feed shows through its
 * list adapter. openFeed clicks the tab, waits for the fragment to fill the content frame and for
 * posts to appear, then returns it. list, rows and ids reduce the pull-to-refresh list to its
 * wrapped adapter and the Post ids in row order. The first test moves through the ads row, paging,
 * the tab, the filter and the side menu in sequence, and each step waits on the state the previous
 * one left. The second test covers hot words, keyword search and the kept history.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardDiscountDetailsActivity;
import com.bravanor.kazhu.activity.SearchActivity;
import com.bravanor.kazhu.activity.fragment.CardDiscountFragment;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.net.json.SlotAds;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The discount feed with its ads row, paging, tabs and category menu. */
@RunWith(RobolectricTestRunner.class)
public class DiscountFeedTest {

	/** The discount page of the main screen, opened by its tab. */
	static CardDiscountFragment openFeed(FragmentActivity main) {
		// The fragment swap does not complete at once, so the content frame is polled until it
		// holds a CardDiscountFragment, and only then is it cast.
		main.findViewById(R.id.layout_card_discount).performClick();
		AppHost.waitFor(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.layout_content) instanceof CardDiscountFragment);
		CardDiscountFragment feed = (CardDiscountFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.layout_content);
		// Returning only once at least one Post is shown lets callers read rows without first
		// checking for an empty adapter.
		AppHost.waitFor(() -> !ids(feed).isEmpty());
		return feed;
	}

	static PullToRefreshListView list(CardDiscountFragment feed) {
		return (PullToRefreshListView) feed.getView().findViewById(R.id.listview);
	}

	static ListAdapter rows(CardDiscountFragment feed) {
		ListAdapter a = list(feed).getRefreshableView().getAdapter();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when header or
		// footer views are added. Unwrapping gives the feed's own rows, so index 0 is the first
		// data row and not a header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The ids of the posts the feed shows, in order. */
	static List<String> ids(CardDiscountFragment feed) {
		List<String> ids = new ArrayList<String>();
		ListAdapter rows = rows(feed);
		// The adapter may still be null before the first load, and then ids returns an empty list,
		// which the wait in openFeed relies on. Non-Post rows such as the ads list are skipped, so
		// ids counts posts only.
		for (int i = 0; rows != null && i < rows.getCount(); i++)
			if (rows.getItem(i) instanceof Post)
				ids.add(((Post) rows.getItem(i)).getId());
		return ids;
	}

	@Test
	public void feedWithAdsPagingTabsAndCategories() {
		FragmentActivity main = AppHost.startLoggedIn();
		CardDiscountFragment feed = openFeed(main);
		// Ads and posts arrive separately, so both are awaited: ten posts, and a first row that is
		// not a Post, which the next line reads as the list of ads.
		AppHost.waitFor(() -> ids(feed).size() == 10 && !(rows(feed).getItem(0) instanceof Post));
		List<?> ads = (List<?>) rows(feed).getItem(0);
		assertEquals(Arrays.asList(405L, 401L), Arrays.asList(((SlotAds.Ad) ads.get(0)).getLinkId(),
				((SlotAds.Ad) ads.get(1)).getLinkId()));

		// pulling up loads the rest; a short page ends paging
		assertTrue(list(feed).getMode().showFooterLoadingLayout());
		Ui.pullUp(list(feed), feed);
		// Ten from the first page plus two more gives 12. Waiting for refreshing to end keeps the
		// footer check below from racing the load.
		AppHost.waitFor(() -> ids(feed).size() == 12 && !list(feed).isRefreshing());
		// The footer mode changes after the rows land, hence a separate wait instead of an assert.
		AppHost.waitFor(() -> !list(feed).getMode().showFooterLoadingLayout());
		// A distinct count of 12 shows that the second page appended new posts rather than
		// repeating the first page.
		assertEquals(12, ids(feed).stream().distinct().count());

		// the 活动 tab: its posts only, without the ads
		feed.getView().findViewById(R.id.tab).findViewWithTag(5).performClick();
		List<String> events = Arrays.asList("401", "402", "403", "405", "407", "408", "409", "411");
		AppHost.waitFor(() -> ids(feed).equals(events));
		// With the tab chosen, row 0 is a Post, so the ads row is gone and not merely pushed down.
		assertTrue(rows(feed).getItem(0) instanceof Post);

		// the drop-down filter narrows the tab to 饕餮美食
		feed.getView().findViewById(R.id.titleTag).performClick();
		feed.getView().findViewById(R.id.rljituan).performClick();
		AppHost.waitFor(() -> ids(feed).equals(Arrays.asList("401")));
		assertEquals("饕餮美食", ((TextView) feed.getView().findViewById(R.id.titleTag)).getText().toString());

		feed.getView().findViewById(R.id.titleTag).performClick();
		// Choosing rlsuoyou clears the filter, and the tab returns to the same eight events as
		// before.
		feed.getView().findViewById(R.id.rlsuoyou).performClick();
		AppHost.waitFor(() -> ids(feed).equals(events));

		// the category menu at the side: 精选, then back to 优惠 with its ads and a full page
		feed.getView().findViewById(R.id.btn_left).performClick();
		// Idling the main looper for a second runs the work the menu button posted, so the menu
		// items can be clicked after it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.im_jingxuan).performClick();
		AppHost.waitFor(() -> ids(feed).equals(Arrays.asList("401", "405")));
		feed.getView().findViewById(R.id.btn_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.im_youhui).performClick();
		// Back on 优惠, row 0 is the ads List again and ten posts are shown, so the feed reloads
		// from its first page instead of keeping the filtered tab's rows.
		AppHost.waitFor(() -> ids(feed).size() == 10 && rows(feed).getItem(0) instanceof List);
		AppHost.waitFor(() -> list(feed).getMode().showFooterLoadingLayout());
		// Picking an item from the side menu leaves that menu hidden.
		assertEquals(View.GONE, main.findViewById(R.id.layout_menu).getVisibility());

		// a post opens from the feed
		list(feed).getRefreshableView().performItemClick(null, 3, 0);
		CardDiscountDetailsActivity details = AppHost.waitForScreen(CardDiscountDetailsActivity.class);
		assertEquals("402", ((Post) details.getIntent().getSerializableExtra("post")).getId());
	}

	/**
	 * Each item is turned into text with String.valueOf, so a null item becomes "null" instead of
	 * throwing.
	 */
	static List<String> words(AdapterView<?> view) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			words.add(String.valueOf(view.getAdapter().getItem(i)));
		return words;
	}

	static List<String> results(SearchActivity search) {
		List<String> ids = new ArrayList<String>();
		// lv_result is a plain ListView with no header wrapping, so every row is cast straight to
		// Post.
		ListAdapter rows = ((ListView) search.findViewById(R.id.lv_result)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			ids.add(((Post) rows.getItem(i)).getId());
		return ids;
	}

	@Test
	public void searchByHotWordAndKeyword() {
		FragmentActivity main = AppHost.startLoggedIn();
		CardDiscountFragment feed = openFeed(main);
		feed.getView().findViewById(R.id.btn_search).performClick();
		SearchActivity search = AppHost.waitForScreen(SearchActivity.class);
		// Clearing the history first means the history checked at the end holds only the words
		// used in this test.
		AppHost.click(search, "清除历史");
		GridView hot = (GridView) search.findViewById(R.id.gv_hot);
		AppHost.waitFor(() -> words(hot).equals(Arrays.asList("八折", "电影", "免费房", "里程", "超市", "美甲")));

		hot.performItemClick(null, 0, 0);
		AppHost.waitFor(() -> results(search).equals(Arrays.asList("401", "412")));
		hot.performItemClick(null, 1, 0);
		// The second hot word, 电影, matches no post, so the screen shows its empty view and the
		// result list has no rows.
		AppHost.waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertTrue(results(search).isEmpty());

		AppHost.type(search, R.id.et_keyword, "锦程");
		AppHost.click(search, "搜索");
		AppHost.waitFor(() -> results(search).equals(Arrays.asList("405", "412")));
		((ListView) search.findViewById(R.id.lv_result)).performItemClick(null, 0, 0);
		CardDiscountDetailsActivity details = AppHost.waitForScreen(CardDiscountDetailsActivity.class);
		assertEquals("405", ((Post) details.getIntent().getSerializableExtra("post")).getId());

		// the last keywords, newest first, wait on the next visit
		search.finish();
		feed.getView().findViewById(R.id.btn_search).performClick();
		SearchActivity again = AppHost.waitForScreen(SearchActivity.class);
		// Hot-word taps are kept as history too, newest first: 锦程, then 电影, then 八折.
		assertEquals(Arrays.asList("锦程", "电影", "八折"), words((ListView) again.findViewById(R.id.lv_history)));
		((ListView) again.findViewById(R.id.lv_history)).performItemClick(null, 2, 0);
		AppHost.waitFor(() -> results(again).equals(Arrays.asList("401", "412")));
		// Picking 八折 from the history moves it to the front instead of adding a duplicate, so the
		// list still holds three words.
		assertEquals(Arrays.asList("八折", "锦程", "电影"), words((ListView) again.findViewById(R.id.lv_history)));
	}
}
