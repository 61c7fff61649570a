/*
 * Tests the daily check-in page reached from the discount feed, and offers openCheckIn to other
 * tests that need this page open. The page is used only once its progress view is gone and its
 * content shown, so the button reflects today's state. A first check-in disables the button and
 * stores 5 coins. Reopening the page the same day shows it closed, and the server's refusal leaves
 * the coins unchanged.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.fragment.CardDiscountFragment;
import com.bravanor.kazhu.activity.fragment.CheckInFragment;
import com.bravanor.kazhu.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily check-in gives coins once a day. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/** The check-in page the feed's sign-in button opens, once it knows today's state. */
	static CheckInFragment openCheckIn(FragmentActivity main, CardDiscountFragment feed) {
		feed.getView().findViewById(R.id.btn_sign_in).performClick();
		AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof CheckInFragment);
		CheckInFragment checkIn = (CheckInFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
		// The page first loads today's state; until the progress view is gone and the content
		// shows, the button's state is not final.
		AppHost.waitFor(() -> checkIn.getView().findViewById(R.id.layout_progress).getVisibility() == View.GONE
				&& checkIn.getView().findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		return checkIn;
	}

	@Test
	public void coinsOnceADay() {
		FragmentActivity main = AppHost.startLoggedIn();
		CardDiscountFragment feed = DiscountFeedTest.openFeed(main);
		CheckInFragment checkIn = openCheckIn(main, feed);
		Button button = (Button) checkIn.getView().findViewById(R.id.btn_checkin);
		assertTrue(button.isEnabled());
		assertEquals("每天签到可领取卡币", ((TextView) checkIn.getView().findViewById(R.id.tv_checkin)).getText().toString());

		button.performClick();
		// The button is disabled once the server answers, so waiting on it waits for the check-in
		// to finish.
		AppHost.waitFor(() -> !button.isEnabled());
		assertEquals("5", PreferenceManager.getLoginCoinAmount());
		assertEquals("今日已签到", button.getText().toString());
		// The static success flag must be set as well.
		assertTrue(CheckInFragment.isCheckSuccess);

		// the same day the page opens closed, and the server refuses a second check-in
		checkIn.getView().findViewById(R.id.btn_left).performClick();
		// The back button must bring the feed back into the content frame before the page can be
		// opened again.
		AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof CardDiscountFragment);
		CheckInFragment again = openCheckIn(main, feed);
		Button closed = (Button) again.getView().findViewById(R.id.btn_checkin);
		assertFalse(closed.isEnabled());
		assertEquals("今日已签到", closed.getText().toString());
		// Clicking the disabled button is expected to bring the server's refusal, with the coin
		// count kept at 5.
		closed.performClick();
		AppHost.waitForToast("今天已经签到过了");
		assertEquals("5", PreferenceManager.getLoginCoinAmount());
	}
}
