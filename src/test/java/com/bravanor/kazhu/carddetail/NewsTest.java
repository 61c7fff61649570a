/*
 * Tests a hotel group's news on the card detail and on its list screen, the subscription state as
 * the server holds it, comments on a group and sharing a card. Each test starts the main screen
 * with cards, opens a detail by group name and follows taps into new screens, asserting on views,
 * toasts and the groups read through Wallet.groupsOnServer. The failure test builds the list
 * screen's private LikeCallback by reflection to hand it failures directly. Sharing is checked
 * through the type on the WXEntryActivity response and a log line written under a fixed tag.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kaqu.wxapi.WXEntryActivity;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.CommentActivity;
import com.bravanor.kazhu.activity.CommentListActivity;
import com.bravanor.kazhu.activity.GroupDiscountListActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.wallet.Wallet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A group's news and its pages, subscribing to them, comments on the group, sharing the card. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Group 101 has two news items, counted as 2 on the detail; the detail of group 105 hides the
	 * news block.
	 */
	@Test
	public void newsOfTheGroupAndTheirPages() {
		Activity main = Cards.start(card("101"), card("105"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		ViewGroup news = (ViewGroup) detail.findViewById(R.id.groupdiscount);
		assertEquals(View.VISIBLE, news.getVisibility());
		assertEquals("2", text(detail, R.id.discount_amount));
		news.getChildAt(0).performClick();
		assertPage(AppHost.waitForScreen(WebViewActivity.class), "/site/101.html");

		AppHost.click(detail, "优惠信息");
		GroupDiscountListActivity list = AppHost.waitForScreen(GroupDiscountListActivity.class);
		// The inner ListView of the pull-to-refresh wrapper counts header and footer views in its
		// adapter, so those are subtracted to leave the two news items.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.groupdiscount_list)).getRefreshableView();
		ListAdapter adapter = rows.getAdapter();
		assertEquals(2, adapter.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Adapter positions include the header views, so positions 1 and 2 are expected to be the
		// two items; position 2 is an ended item drawn grey.
		View ended = adapter.getView(2, null, rows);
		assertEquals(Color.GRAY, ((TextView) ended.findViewById(R.id.tv_title)).getCurrentTextColor());
		// Reuses the ended row as convertView, so the running item must set its colour back to
		// #222222 instead of keeping the grey.
		View running = adapter.getView(1, ended, rows);
		assertEquals("周末入住双倍积分", ((TextView) running.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Color.parseColor("#222222"), ((TextView) running.findViewById(R.id.tv_title)).getCurrentTextColor());
		running.performClick();
		assertPage(AppHost.waitForScreen(WebViewActivity.class), "/site/101.html");
		// Finishing the detail lets main open a fresh detail for the other card below.
		detail.finish();

		assertEquals(View.GONE, Cards.open(main, "味道小馆").findViewById(R.id.groupdiscount).getVisibility());
	}

	/**
	 * Fails unless the URL the page's WebView loaded last ends with path; the full URL becomes the
	 * failure message.
	 */
	private static void assertPage(WebViewActivity page, String path) {
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(path));
	}

	/** Subscribed on the detail, the news list knows it and unsubscribes; the detail it goes back to knows that. */
	@Test
	public void subscribeOnTheDetailUnsubscribeOnTheNewsList() {
		Activity main = Cards.start(card("101"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "订阅 / 取消订阅优惠信息");
		AppHost.waitForToast("订阅成功");
		// The asserts pair the server's flag with the toasts: 1 after subscribing, 0 after
		// unsubscribing.
		assertEquals("1", subscribed("101"));
		detail.finish();

		// A newly opened detail, so it loads the subscribed state again.
		detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "优惠信息");
		GroupDiscountListActivity list = AppHost.waitForScreen(GroupDiscountListActivity.class);
		list.findViewById(R.id.btn_right).performClick();
		AppHost.waitForToast("已取消订阅");
		assertEquals("0", subscribed("101"));
		list.finish();
		// The detail already open must learn of the unsubscription, so that its next tap
		// subscribes again rather than unsubscribing.
		AppHost.backTo(detail);

		AppHost.click(detail, "订阅 / 取消订阅优惠信息");
		AppHost.waitForToast("订阅成功");
		// Waits instead of asserting, since the server's flag may change only after the toast.
		AppHost.waitFor(() -> "1".equals(subscribed("101")));
	}

	/** A refusal without the server's own words (e.g. an unreadable reply) names what failed. */
	@Test
	public void failedSubscribeAndUnsubscribeSayWhichFailed() throws Exception {
		Activity main = Cards.start(card("101"));
		AppHost.click(Cards.open(main, "锦程酒店集团"), "优惠信息");
		GroupDiscountListActivity list = AppHost.waitForScreen(GroupDiscountListActivity.class);
		// With no text from the server, the toast names the action the current state implies:
		// subscribe while unsubscribed, then unsubscribe once subscribed.
		likeCallback(list).onFailed(null, 0);
		AppHost.waitForToast("订阅失败");
		list.findViewById(R.id.btn_right).performClick();
		AppHost.waitForToast("订阅成功");
		likeCallback(list).onFailed("", 0);
		AppHost.waitForToast("取消订阅失败");
	}

	/**
	 * Looks up LikeCallback by its binary name and its constructor taking the outer activity, made
	 * accessible so a non-public constructor can be called; the callback it returns is bound to
	 * list.
	 */
	private static ApiRequestImpl<?> likeCallback(GroupDiscountListActivity list) throws Exception {
		Constructor<?> make = Class.forName(GroupDiscountListActivity.class.getName() + "$LikeCallback")
				.getDeclaredConstructor(GroupDiscountListActivity.class);
		make.setAccessible(true);
		return (ApiRequestImpl<?>) make.newInstance(list);
	}

	/**
	 * Returns the subscription flag of the group with this id in the server's list, or null when
	 * no group matches.
	 */
	private static String subscribed(String group) {
		for (HotelGroups.HotelGroup g : Wallet.groupsOnServer())
			if (group.equals(g.getId()))
				return g.getIfSubscription();
		return null;
	}

	@Test
	public void commentOnTheGroup() {
		Activity main = Cards.start(card("107"));
		AppHost.click(Cards.open(main, "优品百货"), "评论");
		CommentListActivity comments = AppHost.waitForScreen(CommentListActivity.class);
		AppHost.click(comments, "写评论");
		CommentActivity write = AppHost.waitForScreen(CommentActivity.class);
		// The nano time makes the text unique across runs, so the check on the first row cannot
		// match an older comment.
		String said = "换季清仓的衣服很划算 " + System.nanoTime();
		AppHost.type(write, R.id.et_content, said);
		AppHost.click(write, "发送");
		AppHost.waitFor(write::isFinishing);
		// AppHost.result hands the finished write screen's result to the comment list, which must
		// then show the new comment as its first row.
		AppHost.result(write, comments);
		AppHost.waitFor(() -> Cards.rows(comments.findViewById(R.id.lv_comment)).size() > 0
				&& Cards.rows(comments.findViewById(R.id.lv_comment)).get(0).contains(said));
	}

	@Test
	public void cardIsSharedToWeChatMomentsAndWeibo() {
		Activity main = Cards.start(card("101", "JC10001", "jc123456"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "分享");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_share).getVisibility());
		for (int target : new int[] { R.id.wechat, R.id.friend }) {
			// Resetting toasts for each target keeps the first share's success toast from
			// satisfying the wait for the second.
			ShadowToast.reset();
			detail.findViewById(target).performClick();
			WXEntryActivity answer = AppHost.waitForScreen(WXEntryActivity.class);
			assertEquals(2, answer.getIntent().getIntExtra("wx_resp_type", 0));
			AppHost.waitForToast("分享成功");
		}
		AppHost.click(detail, "新浪微博");
		// Weibo sharing is checked through a log line under this tag whose message names the group
		// and the card level.
		AppHost.waitFor(() -> ShadowLog.getLogsForTag("StandInWeibo").stream()
				.anyMatch(l -> l.msg.contains("锦程酒店集团旗下的锦程银卡会员卡")));
	}
}
