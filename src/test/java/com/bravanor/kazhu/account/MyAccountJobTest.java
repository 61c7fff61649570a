/*
 * Walks each row of the "My" tab from a freshly logged-in app and checks both the screen and what
 * PreferenceManager stores. Rows that open their own activity are followed with
 * AppHost.waitForScreen, and the results come back through AppHost.result or backTo. Rows that
 * show a page inside the main screen are found on main itself. Requests run off the main thread,
 * so asserts wait on toasts, finishing or requestUnderWay rather than on a single looper idle.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AboutActivity;
import com.bravanor.kazhu.activity.ChangeNickNameActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.MyInfoActivity;
import com.bravanor.kazhu.activity.MyInfoEditActivity;
import com.bravanor.kazhu.activity.PushTimeActivity;
import com.bravanor.kazhu.activity.ReturnOpinionActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.PushBind;
import com.bravanor.kazhu.receiver.PushMessageReceiver;
import com.bravanor.kazhu.widget.SwitchLayout;
import com.bravanor.kazhu.widget.TextValueLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "My" tab: header, nickname, profile, feedback, about, check-in, report, push settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobTest {

	private static Activity myTab() {
		// Each call starts a new logged-in app and switches to the "My" tab.
		return Screen.myTab(AppHost.startLoggedIn());
	}

	@Test
	public void headerShowsTheAccountAndTakesANewNickname() {
		Activity main = myTab();
		// A new account shows the default user-name prefix and zero coins.
		assertTrue(AppHost.text(main, R.id.tv_name).startsWith("卡趣用户"));
		assertEquals("0", AppHost.text(main, R.id.tv_coins));
		main.findViewById(R.id.changenickname).performClick();
		Activity nick = AppHost.next();
		assertTrue(nick instanceof ChangeNickNameActivity);
		AppHost.type(nick, R.id.et_nickname, "小明");
		AppHost.click(nick, "保存");
		AppHost.waitFor(nick::isFinishing);
		// Hands the finished screen's result back to main, whose header then shows the new name.
		AppHost.result(nick, main);
		assertEquals("小明", AppHost.text(main, R.id.tv_name));
		assertEquals("小明", PreferenceManager.getLoginDisplayName());
	}

	@Test
	public void myInfoIsShownAndEdited() {
		Activity main = myTab();
		main.findViewById(R.id.tl_userinfo).performClick();
		Activity info = AppHost.waitForScreen(MyInfoActivity.class);
		assertEquals(PreferenceManager.getLoginUserTel(), AppHost.text(info, R.id.usertel));
		AppHost.click(info, "编辑");
		Activity edit = AppHost.waitForScreen(MyInfoEditActivity.class);
		AppHost.type(edit, R.id.et_nickname, "新昵称");
		AppHost.type(edit, R.id.et_tel, "12");
		AppHost.click(edit, "保存");
		// A two-digit phone number is refused with a toast, and the edit screen stays open.
		AppHost.waitForToast("请输入正确的手机号");
		AppHost.type(edit, R.id.et_tel, "13912345678");
		AppHost.click(edit, "保存");
		AppHost.waitFor(edit::isFinishing);
		// Resuming the info screen makes it show the edited name and number.
		AppHost.backTo(info);
		assertEquals("新昵称", AppHost.text(info, R.id.username));
		assertEquals("13912345678", AppHost.text(info, R.id.usertel));
	}

	@Test
	public void feedbackIsSentAndAboutShowsTheVersion() {
		Activity main = myTab();
		main.findViewById(R.id.tl_opinion).performClick();
		Activity opinion = AppHost.waitForScreen(ReturnOpinionActivity.class);
		AppHost.type(opinion, R.id.et_content, "希望支持更多商家");
		AppHost.click(opinion, "提交");
		AppHost.waitForToast("提交成功，感谢您的反馈！");
		// the reply's worker thread finishes the screen after it has posted the toast
		AppHost.waitFor(opinion::isFinishing);

		// Runs pending delayed work on the main looper before the next row is clicked.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.tl_about).performClick();
		Activity about = AppHost.waitForScreen(AboutActivity.class);
		assertEquals("版本 2.1", AppHost.text(about, R.id.tv_version));
	}

	@Test
	public void checkInAndReportRowsOpenTheirPages() {
		Activity main = myTab();
		main.findViewById(R.id.tl_qiandao).performClick();
		ShadowLooper.idleMainLooper();
		AppHost.waitFor(() -> main.findViewById(R.id.btn_checkin) != null
				&& main.findViewById(R.id.btn_checkin).isShown() && main.findViewById(R.id.btn_checkin).isEnabled());
		main.findViewById(R.id.btn_checkin).performClick();
		AppHost.waitFor(() -> !main.findViewById(R.id.btn_checkin).isEnabled());
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Back removes the in-place check-in page, so its button is no longer found.
		assertEquals(null, main.findViewById(R.id.btn_checkin));
		// back on 我的, the coins of the check-in show
		assertEquals("5", AppHost.text(main, R.id.tv_coins));

		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.tl_baoliao).performClick();
		ShadowLooper.idleMainLooper();
		// An empty report is refused with the title hint before any field is checked further.
		AppHost.click(main, "提交");
		AppHost.waitForToast(main.getString(R.string.report_title_hint));
		AppHost.type(main, R.id.et_report_title, "优品百货满减");
		AppHost.type(main, R.id.et_report_link, "http://shop.example/sale");
		AppHost.type(main, R.id.et_report_source, "店内海报");
		AppHost.type(main, R.id.et_report_contact, "13900000000");
		AppHost.type(main, R.id.et_report_reason, "满200减50");
		AppHost.click(main, "提交");
		AppHost.waitForToast(main.getString(R.string.report_post_success));
		// the page closes from the reply's worker thread, after the toast
		AppHost.waitFor(() -> main.findViewById(R.id.et_report_title) == null);
	}

	@Test
	public void pushSettingsAndQuietHours() {
		Activity main = myTab();
		main.findViewById(R.id.tl_push).performClick();
		AppHost.waitFor(() -> main.findViewById(R.id.scrollView1) != null
				&& main.findViewById(R.id.scrollView1).isShown());
		SwitchLayout points = (SwitchLayout) main.findViewById(R.id.sl_jifenchange);
		// The points switch starts on for a new account.
		assertTrue(points.isChecked());
		points.findViewById(R.id.btn_switch).performClick();
		// The wait ends once a dialog has been shown and closed again, which marks the switch's
		// request as done.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// the points switch is its own setting: push as a whole stays on
		assertTrue(PreferenceManager.isOpenPush());

		TextValueLayout quiet = (TextValueLayout) main.findViewById(R.id.tl_push_time);
		// Quiet hours default to 22:00 - 07:00.
		assertEquals("22:00 - 07:00", quiet.getValue());
		quiet.performClick();
		Activity time = AppHost.waitForScreen(PushTimeActivity.class);
		time.findViewById(R.id.tl_begin).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(23, 30);
		// Confirming the picker only sets the start time on the screen; the Save below stores it.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.click(time, "保存");
		AppHost.waitFor(time::isFinishing);
		assertEquals("23:30", PreferenceManager.getDurationBegin());
		AppHost.backTo(main);
		// The row on main shows the stored start time after returning.
		assertEquals("23:30 - 07:00", quiet.getValue());
	}

	@Test
	public void leavingPushSettingsBeforeTheyArrive() {
		Activity main = myTab();
		main.findViewById(R.id.tl_push).performClick();
		// Back is pressed within half a second, while the settings request is still running.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		main.onBackPressed();
		AppHost.waitFor(() -> !AppHost.requestUnderWay());
		ShadowLooper.idleMainLooper();
		// Once the late reply has arrived, the "My" tab is still shown with its push row.
		assertTrue(main.findViewById(R.id.tl_push).isShown());
	}

	@Test
	public void logoutClearsTheSession() {
		Activity main = myTab();
		// The push binding is read before logout, because the logout checks use it afterwards.
		PushBind.ResponseParams push = PushMessageReceiver.getPushBind().getResponseParams();
		main.findViewById(R.id.layout_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Logout opens the login screen and finishes main.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(0, PreferenceManager.getUid());
		assertEquals("", PreferenceManager.getToken());
		// nothing of the account is left for the next one, its coupon badge neither
		assertEquals("", PreferenceManager.getCouponAmount());
		assertFalse(PreferenceManager.getIsExperience());
		// the device's push channel no longer reaches the account
		AppHost.waitFor(() -> !AppHost.requestUnderWay());
		// refusal returns the server's refusal message. Here the unbinding is refused because
		// logout has already unbound the device.
		assertEquals("该设备未绑定推送", AppHost.refusal(
				cb -> new UserApi().pushUnbinding(push.getAppId(), push.getChannelId(), push.getUserId(), cb)));
	}
}
