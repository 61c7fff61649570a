/*
 * Covers a post's detail screen and the favourites list through the running app and the server
 * AppHost.server() returns. loaded waits until the bottom bar of the detail screen is visible, the
 * sign that its data has arrived. likeIcon reads the drawable resource the like button was built
 * from, so favourite state is checked by its icon. The favourites test first seeds twelve
 * favourites through UserApi, then pages the list, removes one by long press, and deletes the rest
 * by direct calls before a pull-down.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kaqu.wxapi.WXEntryActivity;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardDiscountDetailsActivity;
import com.bravanor.kazhu.activity.CollectionsActivity;
import com.bravanor.kazhu.activity.CommentActivity;
import com.bravanor.kazhu.activity.CommentListActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.activity.fragment.CardDiscountFragment;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.Comments;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.Post;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** A post (read, favourite, share, go, comments) and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	static CardDiscountDetailsActivity loaded(CardDiscountDetailsActivity details) {
		AppHost.waitFor(() -> details.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		return details;
	}

	static int likeIcon(CardDiscountDetailsActivity details) {
		// getCreatedFromResId gives the resource id the drawable came from, which lets the test
		// compare it with R.drawable constants.
		return shadowOf(((ImageButton) details.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void readFavouriteShareAndGo() {
		FragmentActivity main = AppHost.startLoggedIn();
		CardDiscountFragment feed = DiscountFeedTest.openFeed(main);
		// the ads come apart from the posts: once both are in, row 1 is the ads row, row 2 the newest post
		AppHost.waitFor(() -> DiscountFeedTest.ids(feed).size() == 10 && !(DiscountFeedTest.rows(feed).getItem(0) instanceof Post));
		DiscountFeedTest.list(feed).getRefreshableView().performItemClick(null, 2, 0);
		CardDiscountDetailsActivity details = loaded(AppHost.waitForScreen(CardDiscountDetailsActivity.class));
		assertEquals(R.drawable.ic_like_gray, likeIcon(details));

		details.findViewById(R.id.btn_like).performClick();
		AppHost.waitForToast("收藏成功");
		// The icon changes after the toast, so it is awaited rather than asserted at once.
		AppHost.waitFor(() -> likeIcon(details) == R.drawable.ic_like_orange);
		details.findViewById(R.id.btn_like).performClick();
		AppHost.waitForToast("已取消收藏");
		AppHost.waitFor(() -> likeIcon(details) == R.drawable.ic_like_gray);

		AppHost.click(details, "分享");
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_share).getVisibility());
		for (String to : new String[] { "微信好友", "朋友圈" }) {
			// 微信好友 uses the wechat button and 朋友圈 uses the friend button. Both must land in
			// WXEntryActivity with wx_resp_type 2 and show the success toast.
			details.findViewById("微信好友".equals(to) ? R.id.wechat : R.id.friend).performClick();
			WXEntryActivity wx = AppHost.waitForScreen(WXEntryActivity.class);
			assertEquals(2, wx.getIntent().getIntExtra("wx_resp_type", 0));
			AppHost.waitForToast(wx.getString(R.string.errcode_success));
		}
		AppHost.click(details, "新浪微博");
		// The Weibo share is checked through the log. startsWith is used because the shared text
		// goes on after the comma.
		AppHost.waitFor(() -> ShadowLog.getLogsForTag("StandInWeibo").stream()
				.anyMatch(l -> l.msg.startsWith("posted: #卡趣#我在@卡趣生活 上发现了一条优惠信息: 味道小馆周末八折,")));

		AppHost.click(details, "我要去");
		WebViewActivity page = AppHost.waitForScreen(WebViewActivity.class);
		// 我要去 opens a web page at the server's base URL plus site/105.html.
		assertEquals(AppHost.server().getBaseUrl() + "site/105.html", page.getIntent().getDataString());
	}

	static List<String> comments(CommentListActivity list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter a = ((ListView) list.findViewById(R.id.lv_comment)).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			texts.add(((Comments.Comment) a.getItem(i)).getContent());
		return texts;
	}

	@Test
	public void commentsOfAPostFromTheAdsRow() {
		FragmentActivity main = AppHost.startLoggedIn();
		CardDiscountFragment feed = DiscountFeedTest.openFeed(main);
		// The cover view is awaited before it is clicked, because findViewById returns null until
		// the ads row has been built.
		AppHost.waitFor(() -> feed.getView().findViewById(R.id.im_cover) != null);
		// the first ad links to post 405, which has comments
		feed.getView().findViewById(R.id.im_cover).performClick();
		CardDiscountDetailsActivity details = loaded(AppHost.waitForScreen(CardDiscountDetailsActivity.class));
		assertEquals(405L, details.getIntent().getLongExtra("postid", 0));

		AppHost.click(details, "评论");
		CommentListActivity list = AppHost.waitForScreen(CommentListActivity.class);
		// The count is read from the screen and kept in before, so the check below only needs one
		// comment more than were already shown.
		AppHost.waitFor(() -> comments(list).size() >= 2);
		int before = comments(list).size();

		AppHost.click(list, "写评论");
		CommentActivity write = AppHost.waitForScreen(CommentActivity.class);
		AppHost.click(write, "发送");
		// Sending with no content is refused with the comment_content_no toast.
		AppHost.waitForToast(write.getString(R.string.comment_content_no));
		// nanoTime makes the comment text unique, so it can be found again in the list.
		String text = "周末带家人去了 " + System.nanoTime();
		AppHost.type(write, R.id.et_content, text);
		AppHost.click(write, "发送");
		AppHost.waitFor(write::isFinishing);
		AppHost.result(write, list);
		AppHost.waitFor(() -> comments(list).size() == before + 1);
		// The new comment must head the list, so the list shows comments newest first after the
		// write screen's result arrives.
		assertEquals(text, comments(list).get(0));
	}

	static ListAdapter rows(PullToRefreshListView list) {
		// The cast fails if the adapter is not set yet, so the waits below check getAdapter()
		// against null first.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static List<String> ids(PullToRefreshListView list) {
		List<String> ids = new ArrayList<String>();
		// Every row is cast to Post, because the favourites list has no ads row.
		for (int i = 0; i < rows(list).getCount(); i++)
			ids.add(((Post) rows(list).getItem(i)).getId());
		return ids;
	}

	@Test
	public void favouritesPageOnAndLoseOne() {
		FragmentActivity main = AppHost.startLoggedIn();
		for (int id = 401; id <= 412; id++) {
			String post = String.valueOf(id);
			// Posts 401 to 412 give 12 favourites. The id is copied into a local, post, so the
			// lambda can capture it.
			AppHost.call(KazhuResponse.class, cb -> new UserApi().addPostCollection(post, cb));
		}

		main.findViewById(R.id.layout_my).performClick();
		AppHost.waitFor(() -> main.findViewById(R.id.tl_favorites) != null);
		main.findViewById(R.id.tl_favorites).performClick();
		CollectionsActivity favourites = AppHost.waitForScreen(CollectionsActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) favourites.findViewById(R.id.listview);
		// The first page holds ten of the twelve favourites.
		AppHost.waitFor(() -> list.getRefreshableView().getAdapter() != null && rows(list).getCount() == 10);

		assertTrue(list.getMode().showFooterLoadingLayout());
		Ui.pullUp(list, favourites);
		AppHost.waitFor(() -> rows(list).getCount() == 12);
		// A distinct count of 12 shows that the second page brought the two missing posts and no
		// repeats.
		assertEquals(12, ids(list).stream().distinct().count());
		AppHost.waitFor(() -> !list.isRefreshing());
		// nothing more: the pull ends with a word
		Ui.pullUp(list, favourites);
		// With nothing left to load, the pull still starts a refresh, then ends it with the 没有更多了
		// toast.
		assertTrue(list.isRefreshing());
		AppHost.waitForToast("没有更多了");
		AppHost.waitFor(() -> !list.isRefreshing());

		// a long press offers removal; the post leaves the list
		String first = ids(list).get(0);
		// Position 1 is the first data row after the list header, the post whose id was saved in
		// first.
		Ui.longPress(list.getRefreshableView(), 1);
		// peekNextStartedActivity returning null means the long press started no activity.
		assertNull("a long press opens no post", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removing one of the 12 leaves 11, and the removed id must be gone from the list.
		AppHost.waitFor(() -> rows(list).getCount() == 11);
		assertFalse(ids(list).contains(first));

		// the rest removed elsewhere: a pull-down shows the empty page
		for (String post : ids(list))
			AppHost.call(KazhuResponse.class, cb -> new UserApi().delPostCollection(post, cb));
		// onPullDownToRefresh is called directly to reload the list as a pull-down would.
		favourites.onPullDownToRefresh(list);
		AppHost.waitFor(() -> favourites.findViewById(R.id.tv_conllection_no).isShown());
	}
}
