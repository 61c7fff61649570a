/*
 * Walks the red-packet tab: grabbing the top packet, the brand sale screens, and the packet
 * history with its filter popup. The test moves time forward by idling the main looper instead of
 * waiting in real time. shown counts the rows in the history list. filter opens the popup from
 * tvselect, taps one of its rows and checks that the popup closed.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.BrandSellActivity;
import com.bravanor.kazhu.activity.BrandSellDetailActivity;
import com.bravanor.kazhu.activity.RedPacketHistoryActivity;
import com.bravanor.kazhu.activity.fragment.RedPacketFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Red packets as the app has them, with no server part. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	static int shown(RedPacketHistoryActivity history) {
		return ((ListView) history.findViewById(R.id.redpacket_list)).getAdapter().getCount();
	}

	static void filter(RedPacketHistoryActivity history, int row) {
		history.findViewById(R.id.tvselect).performClick();
		// The latest popup window known to the application shadow is the one tvselect has just
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lvGroup)).performItemClick(null, row, 0);
		// Choosing a row must also dismiss the popup, not only change the list.
		assertFalse(popup.isShowing());
	}

	@Test
	public void grabBrandSalesAndHistory() {
		FragmentActivity main = AppHost.startLoggedIn();
		main.findViewById(R.id.layout_redpacket).performClick();
		AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof RedPacketFragment);
		View page = main.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView();

		// grabbing: the packet opens, then the top packet is spent
		ImageView top = (ImageView) page.findViewById(R.id.ivtop);
		top.performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlredpacket).getVisibility());
		// Idling the looper for two seconds runs the delayed step that hides the opened packet.
		// After it the top packet can no longer be clicked and shows redpacket_got.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, page.findViewById(R.id.rlredpacket).getVisibility());
		assertFalse(top.isClickable());
		assertEquals(R.drawable.redpacket_got, shadowOf(top.getDrawable()).getCreatedFromResId());
		// leaving the tab and coming back offers a new packet
		main.findViewById(R.id.layout_card_package).performClick();
		// Switching to the card package tab and back makes the top packet clickable again, which
		// the wait below checks.
		main.findViewById(R.id.layout_redpacket).performClick();
		AppHost.waitFor(() -> top.isClickable());

		// the brand sale pages
		page.findViewById(R.id.ivcenter).performClick();
		BrandSellActivity sale = AppHost.waitForScreen(BrandSellActivity.class);
		AppHost.click(sale, "查看特卖详情");
		BrandSellDetailActivity detail = AppHost.waitForScreen(BrandSellDetailActivity.class);
		detail.findViewById(R.id.btn_left).performClick();
		assertTrue(detail.isFinishing());
		page.findViewById(R.id.ivbom).performClick();
		// The bottom image opens the sale detail screen directly, without passing through the sale
		// screen.
		AppHost.waitForScreen(BrandSellDetailActivity.class);

		// the history: every packet dates from 2015, so none is usable any more
		page.findViewById(R.id.tv_right).performClick();
		RedPacketHistoryActivity history = AppHost.waitForScreen(RedPacketHistoryActivity.class);
		// The usable total is zero, because no packet in the history can still be used.
		assertEquals("可以红包总额: ￥0", AppHost.text(history, R.id.canuseamount));
		assertEquals(15, shown(history));
		// Row 2 of the filter labels the selector 已用红包 and leaves 3 rows. Row 1 leaves none, and
		// rows 3 and 0 show all 15 again.
		filter(history, 2);
		assertEquals("已用红包", AppHost.text(history, R.id.tvselect));
		assertEquals(3, shown(history));
		filter(history, 1);
		assertEquals(0, shown(history));
		filter(history, 3);
		assertEquals(15, shown(history));
		filter(history, 0);
		assertEquals(15, shown(history));
	}
}
