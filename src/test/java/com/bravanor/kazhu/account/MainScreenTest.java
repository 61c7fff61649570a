/*
 * Checks the main screen's navigation: tab switching, the side menu with its categories, the Back
 * handling that exits on a second press, and the update prompt that leads to the download screen.
 * Most steps click a view, then idle the main looper, either once or for a fixed span so
 * animations end, before asserting. The exit test removes the app's exit receiver first, and the
 * update test maps the download service's bind intent to a real service binder so that binding
 * works.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.BaseActivity;
import com.bravanor.kazhu.activity.DownloadActivity;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.service.DownloadService;
import com.bravanor.kazhu.widget.UpdateDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the side menu, the update prompt and download, double Back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void everyTabShowsItsPage() {
		Activity main = AppHost.startLoggedIn();
		// Tabs and pages pair by index. A click on tab i must show page marker i and hide the
		// other five: for example, layout_compute shows rlair only.
		int[] tabs = { R.id.layout_card_discount, R.id.layout_discount_order, R.id.layout_compute,
				R.id.layout_redpacket, R.id.layout_my, R.id.layout_card_package };
		int[] pages = { R.id.btn_sign_in, R.id.btn_myorder, R.id.rlair, R.id.tv_right, R.id.tl_userinfo,
				R.id.btn_add };
		for (int i = 0; i < tabs.length; i++) {
			assertTrue(main.findViewById(tabs[i]).isShown());
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < pages.length; j++)
				assertEquals("tab " + i + ", page " + j, i == j, isShown(main, pages[j]));
		}
		// the hotel show (camera on the discount page) has no page of its own: the discount page stays
		main.findViewById(R.id.layout_card_discount).performClick();
		ShadowLooper.idleMainLooper();
		// The camera button stays on the discount page, so btn_sign_in still shows and btn_add
		// does not.
		main.findViewById(R.id.btn_camera).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(isShown(main, R.id.btn_sign_in));
		assertFalse(isShown(main, R.id.btn_add));
	}

	@Test
	public void sideMenuPicksTheDiscountCategory() {
		Activity main = AppHost.startLoggedIn();
		main.findViewById(R.id.layout_card_discount).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.btn_left).performClick();
		// A second of idling lets the menu's slide animation finish before its visibility is read.
		idle(1000);
		assertTrue(main.findViewById(R.id.layout_menu).isShown());
		main.findViewById(R.id.im_jiaqi).performClick();
		idle(1000);
		assertFalse(main.findViewById(R.id.layout_menu).isShown());
		// Picking a category closes the menu and starts a refresh, which the progress text
		// reports.
		assertEquals("正在刷新", AppHost.text(main, R.id.progresstext));
	}

	@Test
	public void swipedAwayMenuLeavesBackToTheExitPrompt() {
		Activity main = AppHost.startLoggedIn();
		((KazhuActivity) main).openMenu();
		idle(1000);
		View menu = main.findViewById(R.id.layout_menu);
		long t = SystemClock.uptimeMillis();
		// The press starts at x 200, inside the open menu.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		// a swipe off the menu to the left, leaving the row it started on
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, -50, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, -50, 300, 0));
		idle(1000);
		// Once the swipe has closed the menu, Back goes to the exit prompt instead of a menu
		// close.
		assertFalse(menu.isShown());
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		Activity main = AppHost.startLoggedIn();
		Application app = RuntimeEnvironment.getApplication();
		// the exit broadcast ends the process; keep it from ending the test's
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction(BaseActivity.ACTION_EXIT))
				app.unregisterReceiver(w.getBroadcastReceiver());
		main.onBackPressed();
		// The first Back only toasts and sends no exit. Because no clock time passes before the
		// second Back, that press falls inside the two seconds and sends ACTION_EXIT.
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(sentExit(app));
		main.onBackPressed();
		assertTrue(sentExit(app));
	}

	@Test
	public void newerVersionIsPromptedAndDownloaded() {
		AppHost.startLoggedIn();
		// the prompt shows on every other start that knows of a newer version
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppHost.waitForScreen(KazhuActivity.class);
		// The splash start above leaves the update prompt as the latest dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof UpdateDialog && prompt.isShowing());
		assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("新增集点卡"));

		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.bravanor.kazhu.service.DOWNLOADSERVICE").setPackage(app.getPackageName());
		// Robolectric does not bind services on its own. Mapping the bind intent to a real
		// DownloadService binder lets the download screen connect to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(bind));
		prompt.findViewById(R.id.dialog_btnConfirm).performClick();
		Activity download = AppHost.waitForScreen(DownloadActivity.class);
		ListView list = (ListView) download.findViewById(R.id.listview);
		// The list must show the one download, finished at 100%.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& AppHost.texts(list.getAdapter().getView(0, null, list)).startsWith("kaqu-2.2.apk(100%)"));
	}

	private static boolean isShown(Activity main, int id) {
		View v = main.findViewById(id);
		// A view that is absent counts as not shown, so pages that are not inflated yet pass as
		// hidden.
		return v != null && v.isShown();
	}

	private static boolean sentExit(Application app) {
		// Looks only at broadcasts the app has sent, so the unregistered receiver does not hide an
		// exit that was sent.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (BaseActivity.ACTION_EXIT.equals(i.getAction()))
				return true;
		return false;
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
