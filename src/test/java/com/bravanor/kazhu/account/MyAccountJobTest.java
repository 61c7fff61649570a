package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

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
import com.bravanor.kazhu.widget.SwitchLayout;
import com.bravanor.kazhu.widget.TextValueLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "My" tab: header, nickname, profile, feedback, about, check-in, report, push settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobTest {

	private static Activity myTab() {
		Activity main = AppHost.startLoggedIn();
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTheAccountAndTakesANewNickname() {
		Activity main = myTab();
		assertTrue(text(main, R.id.tv_name).startsWith("卡趣用户"));
		assertEquals("0", text(main, R.id.tv_coins));
		main.findViewById(R.id.changenickname).performClick();
		Intent started = Screen.started();
		Activity nick = AppHost.launch(started);
		assertTrue(nick instanceof ChangeNickNameActivity);
		Screen.type(nick, R.id.et_nickname, "小明");
		Screen.tap(nick, "保存").performClick();
		AppHost.waitFor(nick::isFinishing);
		Screen.result(nick, main, started);
		assertEquals("小明", text(main, R.id.tv_name));
		assertEquals("小明", PreferenceManager.getLoginDisplayName());
	}

	@Test
	public void myInfoIsShownAndEdited() {
		Activity main = myTab();
		main.findViewById(R.id.tl_userinfo).performClick();
		Activity info = AppHost.waitForScreen(MyInfoActivity.class);
		assertEquals(PreferenceManager.getLoginUserTel(), text(info, R.id.usertel));
		Screen.tap(info, "编辑").performClick();
		Activity edit = AppHost.waitForScreen(MyInfoEditActivity.class);
		Screen.type(edit, R.id.et_nickname, "新昵称");
		Screen.type(edit, R.id.et_tel, "12");
		Screen.tap(edit, "保存").performClick();
		Screen.toast("请输入正确的手机号");
		Screen.type(edit, R.id.et_tel, "13912345678");
		Screen.tap(edit, "保存").performClick();
		AppHost.waitFor(edit::isFinishing);
		Screen.backTo(info);
		assertEquals("新昵称", text(info, R.id.username));
		assertEquals("13912345678", text(info, R.id.usertel));
	}

	@Test
	public void feedbackIsSentAndAboutShowsTheVersion() {
		Activity main = myTab();
		main.findViewById(R.id.tl_opinion).performClick();
		Activity opinion = AppHost.waitForScreen(ReturnOpinionActivity.class);
		Screen.type(opinion, R.id.et_content, "希望支持更多商家");
		Screen.tap(opinion, "提交").performClick();
		Screen.toast("提交成功，感谢您的反馈！");
		assertTrue(opinion.isFinishing());

		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.tl_about).performClick();
		Activity about = AppHost.waitForScreen(AboutActivity.class);
		assertEquals("版本 2.1", text(about, R.id.tv_version));
	}

	@Test
	public void checkInAndReportRowsOpenTheirPages() {
		Activity main = myTab();
		main.findViewById(R.id.tl_qiandao).performClick();
		ShadowLooper.idleMainLooper();
		AppHost.waitFor(() -> main.findViewById(R.id.btn_checkin) != null
				&& main.findViewById(R.id.btn_checkin).isShown());
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(null, main.findViewById(R.id.btn_checkin));

		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.tl_baoliao).performClick();
		ShadowLooper.idleMainLooper();
		Screen.tap(main, "提交").performClick();
		Screen.toast(main.getString(R.string.report_title_hint));
		Screen.type(main, R.id.et_report_title, "优品百货满减");
		Screen.type(main, R.id.et_report_link, "http://shop.example/sale");
		Screen.type(main, R.id.et_report_source, "店内海报");
		Screen.type(main, R.id.et_report_contact, "13900000000");
		Screen.type(main, R.id.et_report_reason, "满200减50");
		Screen.tap(main, "提交").performClick();
		Screen.toast(main.getString(R.string.report_post_success));
		ShadowLooper.idleMainLooper();
		assertEquals(null, main.findViewById(R.id.et_report_title));
	}

	@Test
	public void pushSettingsAndQuietHours() {
		Activity main = myTab();
		main.findViewById(R.id.tl_push).performClick();
		AppHost.waitFor(() -> main.findViewById(R.id.scrollView1) != null
				&& main.findViewById(R.id.scrollView1).isShown());
		SwitchLayout points = (SwitchLayout) main.findViewById(R.id.sl_jifenchange);
		assertTrue(points.isChecked());
		points.findViewById(R.id.btn_switch).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// the points switch is its own setting: push as a whole stays on
		assertTrue(PreferenceManager.isOpenPush());

		TextValueLayout quiet = (TextValueLayout) main.findViewById(R.id.tl_push_time);
		assertEquals("22:00 - 07:00", quiet.getValue());
		quiet.performClick();
		Activity time = AppHost.waitForScreen(PushTimeActivity.class);
		time.findViewById(R.id.tl_begin).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(23, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.tap(time, "保存").performClick();
		AppHost.waitFor(time::isFinishing);
		assertEquals("23:30", PreferenceManager.getDurationBegin());
		Screen.backTo(main);
		assertEquals("23:30 - 07:00", quiet.getValue());
	}

	@Test
	public void logoutClearsTheSession() {
		Activity main = myTab();
		main.findViewById(R.id.layout_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.started().getComponent().getClassName().equals(LoginActivity.class.getName()));
		assertTrue(main.isFinishing());
		assertEquals(0, PreferenceManager.getUid());
		assertEquals("", PreferenceManager.getToken());
		// nothing of the account is left for the next one, its coupon badge neither
		assertEquals("", PreferenceManager.getCouponAmount());
		assertFalse(PreferenceManager.getIsExperience());
	}
}
