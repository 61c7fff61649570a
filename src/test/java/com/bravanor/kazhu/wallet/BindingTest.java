/*
 * Each test logs in and walks one route from choosing a group to a finished binding, then checks
 * the card through Wallet.inWallet, given the main screen, the route's last screen and the group
 * name. Codes a user would receive, SMS codes and captchas, are read from KaQuServer so they can
 * be typed in. Waits go through AppHost.waitFor because replies arrive asynchronously. The @Before
 * step registers a back camera and grants the camera permission for the scanning routes. Two tests
 * build their own Intent and launch a screen directly, to reach states the normal route does not
 * produce.
 */
package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.BindCreditCardActivity;
import com.bravanor.kazhu.activity.ClaimCardPhotoTwoActivity;
import com.bravanor.kazhu.activity.ClaimCardTakePhotoActivity;
import com.bravanor.kazhu.activity.FindCardPasswordActivity;
import com.bravanor.kazhu.activity.GetPointActActivity;
import com.bravanor.kazhu.activity.GroupIntroductionActivity;
import com.bravanor.kazhu.activity.SelectAddCardModeActivity;
import com.bravanor.kazhu.activity.SubmitCardNumActivity;
import com.bravanor.kazhu.activity.SubmitClaimCardActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.standin.KaQuServer;

/** Choosing how to add a card and each way of binding it, each ending with the card in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	@Before
	public void phoneWithACamera() {
		// Registers one back-facing camera as id 0 and grants CAMERA on the application, so the
		// scan screens below run with a camera present and allowed.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** A group as the add-card screen loaded it. */
	private static HotelGroups.HotelGroup loaded(String id) {
		// Reads the static list the add-card screen filled, so Wallet.addCard must have run first.
		// An unknown id fails with AssertionError instead of returning null.
		for (HotelGroups.HotelGroup g : AddCardActivity.mHotelGroups)
			if (g.getId().equals(id))
				return g;
		throw new AssertionError("no group " + id);
	}

	/** The one field the password recovery asks for at its current step. */
	private static TextView field(Activity find) {
		// Takes the first child of layout_fields as the step's field. Callers call this again
		// after each step instead of keeping the view.
		return (TextView) ((ViewGroup) find.findViewById(R.id.layout_fields)).getChildAt(0);
	}

	/** The hotel group's introduction, whose add button binds with the member's name and password. */
	private static BindCreditCardActivity bindScreen(Activity main) {
		// Route: hotel category, the group's name in its row, the introduction's btn_right, then
		// the bind screen.
		ListView hotels = (ListView) Wallet.category(Wallet.addCard(main), "酒店").findViewById(R.id.listview);
		Wallet.row(hotels, "锦程酒店集团").findViewById(R.id.tv_hotel_name).performClick();
		AppHost.waitForScreen(GroupIntroductionActivity.class).findViewById(R.id.btn_right).performClick();
		return AppHost.waitForScreen(BindCreditCardActivity.class);
	}

	@Test
	public void accountAndPasswordWithTheGroupsCaptchaBindTheWalletsCard() {
		Activity main = AppHost.startLoggedIn();
		ListView list = Wallet.show(main, "101");
		BindCreditCardActivity bind = bindScreen(main);
		assertEquals("锦程酒店集团", AppHost.text(bind, R.id.tv_title));
		AppHost.type(bind, R.id.score_accountname, "JC10001");
		AppHost.type(bind, R.id.score_password, "jc123456");
		// The first bind press must bring up the captcha box. A wrong code, prefixed with x, must
		// be refused with the toast before the right code is tried.
		bind.findViewById(R.id.btbind).performClick();
		View captcha = bind.findViewById(R.id.bind_checknum);
		AppHost.waitFor(() -> captcha.getVisibility() == View.VISIBLE);
		AppHost.type(bind, R.id.etchecknum, "x" + KaQuServer.captchaCode("101"));
		bind.findViewById(R.id.bt_sure_checknum).performClick();
		AppHost.waitForToast("验证码错误");

		// Bind is pressed again so the captcha box returns for the right code.
		bind.findViewById(R.id.btbind).performClick();
		AppHost.waitFor(() -> captcha.getVisibility() == View.VISIBLE);
		AppHost.type(bind, R.id.etchecknum, KaQuServer.captchaCode("101"));
		bind.findViewById(R.id.bt_sure_checknum).performClick();

		// A bound card has If_binded "1".
		assertEquals("1", Wallet.inWallet(main, bind, "锦程酒店集团").getIf_binded());
		// The list taken before binding must refresh by itself to hold just this group.
		AppHost.waitFor(() -> Wallet.names(list).equals(Arrays.asList("锦程酒店集团")));
	}

	@Test
	public void applyLinkAndAddingWithoutBinding() {
		Activity main = AppHost.startLoggedIn();
		BindCreditCardActivity bind = bindScreen(main);
		bind.findViewById(R.id.applyvip).performClick();
		WebViewActivity apply = AppHost.waitForScreen(WebViewActivity.class);
		// The apply link is the server base URL plus member/<id>/register.html, here for id 101.
		assertEquals(AppHost.server().getBaseUrl() + "member/101/register.html", apply.getIntent().getDataString());

		bind.findViewById(R.id.skipbindadd).performClick();
		// Skipping the binding still adds the card, with If_binded "0".
		assertEquals("0", Wallet.inWallet(main, bind, "锦程酒店集团").getIf_binded());
	}

	@Test
	public void phoneNumberCardAfterTheSmsCheck() {
		Activity main = AppHost.startLoggedIn();
		Wallet.choose(main, "酒店", "悦居连锁酒店").findViewById(R.id.select_one).performClick();
		SubmitCardNumActivity number = AppHost.waitForScreen(SubmitCardNumActivity.class);
		// The number field is expected to be prefilled with the logged-in user's phone.
		String mobile = AppHost.text(number, R.id.cardnum);
		assertEquals(PreferenceManager.getLoginUserTel(), mobile);
		// The code already sent to this number is kept, so the wait below can tell when a new code
		// has been sent.
		String registrationCode = KaQuServer.sentCode(mobile);
		number.findViewById(R.id.btn_getchecknum).performClick();
		// Waits until the server's latest code for the number changes, then types that new code.
		AppHost.waitFor(() -> !registrationCode.equals(KaQuServer.sentCode(mobile)));
		AppHost.type(number, R.id.et_checknum, KaQuServer.sentCode(mobile));
		number.findViewById(R.id.submit).performClick();

		// The bound card's number is the phone number itself.
		assertEquals(mobile, Wallet.inWallet(main, number, "悦居连锁酒店").getCardpoint().getCardno());
	}

	@Test
	public void memberFormAsksOnlyForTheGroupsFields() {
		Activity main = AppHost.startLoggedIn();
		Wallet.choose(main, "购物", "优品百货").findViewById(R.id.select_one).performClick();
		SubmitClaimCardActivity form = AppHost.waitForScreen(SubmitClaimCardActivity.class);
		// This group asks for neither username nor password, so both rows are hidden and only
		// email and phone are filled.
		assertEquals(View.GONE, form.findViewById(R.id.username_relative).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.password_relative).getVisibility());
		AppHost.type(form, R.id.email, "sunqi@mail.example");
		AppHost.type(form, R.id.telphone, "13800000107");
		form.findViewById(R.id.submit).performClick();

		// Points are compared as the string the reply carries.
		assertEquals("2350", Wallet.inWallet(main, form, "优品百货").getCardpoint().getPoints());
	}

	@Test
	public void scannedBarcodeBindsTheCard() {
		Activity main = AppHost.startLoggedIn();
		Wallet.choose(main, "休闲", "星光影城").findViewById(R.id.select_one).performClick();
		ClaimCardTakePhotoActivity scan = AppHost.waitForScreen(ClaimCardTakePhotoActivity.class);
		assertEquals(R.drawable.barcode_a, shadowOf(scan.findViewById(R.id.surface).getBackground()).getCreatedFromResId());
		// With a barcode, the card is bound straight from the scan, with no further step.
		Wallet.showCode(scan, "690000106001", 20);

		assertEquals("480", Wallet.inWallet(main, scan, "星光影城").getCardpoint().getPoints());
	}

	@Test
	public void numberStepAfterAScannedQrCode() {
		Activity main = AppHost.startLoggedIn();
		Wallet.choose(main, "生活", "快洁洗车").findViewById(R.id.select_one).performClick();
		ClaimCardTakePhotoActivity scan = AppHost.waitForScreen(ClaimCardTakePhotoActivity.class);
		// A QR code leads to a second step for the number instead of binding at once.
		Wallet.showCode(scan, "KJ11100001", 58);
		ClaimCardPhotoTwoActivity number = AppHost.waitForScreen(ClaimCardPhotoTwoActivity.class);
		// in the background the number step lets the camera go, and takes it again on return
		Camera camera = ReflectionHelpers.getField(number, "mCamera");
		// The Camera object is read before leave sends the screen to the background, so its
		// release can be checked afterwards.
		AppHost.leave(number);
		assertTrue(shadowOf(camera).isReleased());
		AppHost.backTo(number);
		assertTrue(ReflectionHelpers.getField(number, "mCamera") != null);
		// Skipping the number step carries the scanned code into the form's scan_cardnum.
		number.findViewById(R.id.skip).performClick();
		SubmitClaimCardActivity form = AppHost.waitForScreen(SubmitClaimCardActivity.class);
		assertEquals("KJ11100001", AppHost.text(form, R.id.scan_cardnum));
		form.findViewById(R.id.submit).performClick();

		assertEquals("120", Wallet.inWallet(main, form, "快洁洗车").getCardpoint().getPoints());
	}

	@Test
	public void forgottenCardPasswordIsRecoveredAndUsed() {
		Activity main = AppHost.startLoggedIn();
		Wallet.choose(main, "酒店", "锦程酒店集团").findViewById(R.id.select_one).performClick();
		SubmitClaimCardActivity form = AppHost.waitForScreen(SubmitClaimCardActivity.class);
		// Recovery is started from the form and hands its result back to it.
		form.findViewById(R.id.findpsw).performClick();
		FindCardPasswordActivity find = AppHost.waitForScreen(FindCardPasswordActivity.class);
		field(find).setText("JC10001");
		// The wait below watches for the second step's hint, which shows that the account was
		// accepted.
		AppHost.click(find, "下一步");
		AppHost.waitFor(() -> "短信验证码".equals(field(find).getHint().toString()));
		field(find).setText(KaQuServer.sentCode("13800000101"));
		AppHost.click(find, "下一步");
		// Only after the recovery screen finishes does AppHost.result pass its result to the form,
		// which fills in the recovered password.
		AppHost.waitFor(find::isFinishing);
		AppHost.result(find, form);
		assertEquals("jc123456", AppHost.text(form, R.id.password));

		// Submitting the recovered password leads to the same captcha step as the bind screen,
		// using group 101's code.
		form.findViewById(R.id.submit).performClick();
		View captcha = form.findViewById(R.id.bind_checknum);
		AppHost.waitFor(() -> captcha.getVisibility() == View.VISIBLE);
		AppHost.type(form, R.id.etchecknum, KaQuServer.captchaCode("101"));
		form.findViewById(R.id.bt_sure_checknum).performClick();
		assertEquals("1", Wallet.inWallet(main, form, "锦程酒店集团").getIf_binded());
	}

	@Test
	public void stampCardOfferIsReadAndTaken() {
		Activity main = AppHost.startLoggedIn();
		SelectAddCardModeActivity mode = Wallet.choose(main, "佳人", "丽人美容");
		// This group offers no first mode, so select_one is hidden and the offer is taken through
		// select_three.
		assertEquals(View.GONE, mode.findViewById(R.id.select_one).getVisibility());
		mode.findViewById(R.id.select_three).performClick();
		GetPointActActivity offer = AppHost.waitForScreen(GetPointActActivity.class);
		// The offer text comes from the server, so the test waits until it appears anywhere in the
		// window's text.
		AppHost.waitFor(() -> AppHost.texts(offer.getWindow().getDecorView()).contains("集满6点送一次美甲"));
		offer.findViewById(R.id.getcard).performClick();

		// The stamp limit is read from the card's pointact, as a string.
		assertEquals("6", Wallet.inWallet(main, offer, "丽人美容").getPointact().getMaxpoints());
	}

	@Test
	public void captchaOnTheCardNumberStepIsShownAndSent() {
		Activity main = AppHost.startLoggedIn();
		AddCardActivity add = Wallet.addCard(main);
		HotelGroups.HotelGroup group = loaded("101");
		// the hotel group asking for its card number alone (its captcha stays)
		group.getAllowbindcard().setIf_needusername("0");
		// The setters change the group object held in AddCardActivity.mHotelGroups, since loaded
		// returns that element itself.
		group.getAllowbindcard().setIf_needpassword("0");
		group.getAllowbindcard().setIf_needtakephone("1");
		// The screen is launched directly with the changed group and its total, isnumcode and
		// qcode extras, skipping the mode screen.
		Intent intent = new Intent(add, SubmitCardNumActivity.class).putExtra("group", group).putExtra("total", 1)
				.putExtra("isnumcode", 1).putExtra("qcode", "");
		SubmitCardNumActivity number = (SubmitCardNumActivity) AppHost.launch(intent);
		AppHost.type(number, R.id.cardnum, "JC10001");
		number.findViewById(R.id.submit).performClick();
		View captcha = number.findViewById(R.id.bind_checknum);
		AppHost.waitFor(() -> captcha.getVisibility() == View.VISIBLE);
		AppHost.type(number, R.id.etchecknum, KaQuServer.captchaCode("101"));
		number.findViewById(R.id.bt_sure_checknum).performClick();
		// A correct captcha hides the box. The latest toast is then expected to be the one asking
		// for the member username.
		assertEquals(View.GONE, captcha.getVisibility());
		AppHost.waitFor(() -> "请填写会员用户名".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goingBackFromTheNumberStepKeepsTheCardDetailFlag() {
		Activity main = AppHost.startLoggedIn();
		AddCardActivity add = Wallet.addCard(main);
		// scanning as a card's detail screen starts it
		Intent fromDetail = new Intent(add, ClaimCardTakePhotoActivity.class).putExtra("group", loaded("111"))
				.putExtra("fromdetail", true).putExtra("total", 1);
		// Launching directly with fromdetail true lets the test check that the flag survives the
		// round trip through the number step.
		ClaimCardTakePhotoActivity scan = (ClaimCardTakePhotoActivity) AppHost.launch(fromDetail);
		Wallet.showCode(scan, "KJ11100001", 58);
		ClaimCardPhotoTwoActivity number = AppHost.waitForScreen(ClaimCardPhotoTwoActivity.class);
		// Back from the number step must start the scan screen again, with fromdetail still true.
		number.onBackPressed();
		Activity again = AppHost.next();
		assertTrue(again instanceof ClaimCardTakePhotoActivity);
		assertTrue(again.getIntent().getBooleanExtra("fromdetail", false));
	}
}
