/*
 * Exercises a card's detail screen, using wallets built with Cards.start or Cards.login plus
 * Wallet.bind and Wallet.show; Cards.open returns the detail only after it has loaded its coupons.
 * Cases: points, expiry and member number together with the enlarged card; the card number drawn
 * as a barcode or QR code, at a size worked out with the same barcode library the app calls; a
 * refresh that asks for a captcha, read from KaQuServer; rebinding through the add-card screens;
 * deleting a card from both its category tab and the all tab; and the hotline call.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.AppHost.text;
import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsPicActivity;
import com.bravanor.kazhu.activity.SelectAddCardModeActivity;
import com.bravanor.kazhu.activity.SubmitClaimCardActivity;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.wallet.Wallet;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.standin.KaQuServer;

/** A card's detail: points, member data, its code, refresh, rebind, delete, hotline. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

	@Test
	public void detailShowsPointsExpiryAndMemberCard() {
		Activity main = Cards.start(card("101", "JC10001", "jc123456"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		assertEquals("12600", text(detail, R.id.hoteldetail_memberpoint));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.validdate).getVisibility());
		assertEquals("会员卡号", text(detail, R.id.cardnotip));
		assertEquals("8800100001", text(detail, R.id.cardnum));

		detail.findViewById(R.id.cardbg).performClick();
		CardHotelDetailsPicActivity big = AppHost.waitForScreen(CardHotelDetailsPicActivity.class);
		String seen = AppHost.texts(big.getWindow().getDecorView());
		assertTrue(seen, seen.contains("张三") && seen.contains("8800100001") && seen.contains("13800000101"));
	}

	/** A card holding a barcode shows the barcode at its own size, even with a QR code too; a QR code alone is drawn larger. */
	@Test
	public void cardNumberIsDrawnAsItsCode() {
		Activity main = Cards.login();
		// Card 106 carries its number in both code fields with types 20 and 58, card 110 only in
		// the last field with type 58; the expected widths below are computed from these numbers
		// and types.
		Wallet.bind("106", "", "", "690000106001;20", "690000106001;58");
		Wallet.bind("110", "", "", "", "LJ0001;58");
		Wallet.show(main, "106", "110");

		CardHotelDetailsActivity detail = Cards.open(main, "星光影城");
		ImageView code = (ImageView) detail.findViewById(R.id.erweicode);
		AppHost.waitFor(() -> code.getBackground() instanceof BitmapDrawable);
		// With both codes present the barcode is used: the view width equals width(20, ...) passed
		// through dip2px, and the plain card-number row is hidden.
		assertEquals(Utils.dip2px(width(20, "690000106001")), code.getLayoutParams().width);
		assertEquals(View.GONE, detail.findViewById(R.id.cardnumlayout).getVisibility());
		assertTrue(hasDarkModules(((BitmapDrawable) code.getBackground()).getBitmap()));
		detail.finish();

		detail = Cards.open(main, "邻家超市");
		ImageView qr = (ImageView) detail.findViewById(R.id.erweicode);
		AppHost.waitFor(() -> qr.getBackground() instanceof BitmapDrawable);
		// A type 58 code alone is drawn 1.5 times wider; for example, if dip2px gave 100 px, the
		// expected width is (int) (100 * 1.5) = 150.
		assertEquals((int) (Utils.dip2px(width(58, "LJ0001")) * 1.5), qr.getLayoutParams().width);
		detail.findViewById(R.id.cardbg).performClick();
		CardHotelDetailsPicActivity big = AppHost.waitForScreen(CardHotelDetailsPicActivity.class);
		ImageView bigCode = (ImageView) big.findViewById(R.id.iv_code);
		AppHost.waitFor(() -> bigCode.getVisibility() == View.VISIBLE);
		assertTrue(hasDarkModules(((BitmapDrawable) bigCode.getDrawable()).getBitmap()));
	}

	/**
	 * Asks the barcode library for the size of the number, converted by BarFormatConvert, at
	 * height 50; element 0 of the result is treated as a width in dp, which is why callers pass it
	 * through dip2px.
	 */
	private static int width(int type, String number) {
		return ZaltevioBarNumInterface.sdBarcodeInt("", ZaltevioBarNumInterface.BarFormatConvert(type, number), 50, type)[0];
	}

	/**
	 * Scans only the middle row of the bitmap for a fully opaque black pixel; an image with none
	 * there returns false.
	 */
	private static boolean hasDarkModules(Bitmap bitmap) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			if (bitmap.getPixel(x, bitmap.getHeight() / 2) == 0xFF000000)
				return true;
		return false;
	}

	/** The group asks for a captcha; "can't read it" gives a new one; then the points of the card as it is now show. */
	@Test
	public void refreshWithCaptchaShowsTheCurrentPoints() {
		Activity main = Cards.start(card("101", "JC10002", "jc654321"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		assertEquals("3200", text(detail, R.id.hoteldetail_memberpoint));
		// Binding card 101 to another member after the detail has loaded means the refresh has to
		// show the new member's points, 12600 instead of the 3200 shown now.
		Wallet.bind("101", "JC10001", "jc123456", "", "");

		detail.findViewById(R.id.btn_refresh).performClick();
		View panel = detail.findViewById(R.id.bind_checknum);
		AppHost.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		// Holds the captcha issued for group 101; after the can't-read tap the test waits until
		// the server holds a different one, so the code typed next is the fresh one.
		String first = KaQuServer.captchaCode("101");
		detail.findViewById(R.id.bt_cantseeclear).performClick();
		AppHost.waitFor(() -> !first.equals(KaQuServer.captchaCode("101")));
		AppHost.type(detail, R.id.etchecknum, KaQuServer.captchaCode("101"));
		detail.findViewById(R.id.bt_sure_checknum).performClick();
		AppHost.waitFor(() -> "12600".equals(text(detail, R.id.hoteldetail_memberpoint)));
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Rebinding from the detail (bind screen, captcha) shows the newly bound card when the user is back. */
	@Test
	public void editRebindsTheCard() {
		Activity main = Cards.start(card("101", "JC10002", "jc654321"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "更换绑定的会员卡");
		SelectAddCardModeActivity modes = AppHost.waitForScreen(SelectAddCardModeActivity.class);
		modes.findViewById(R.id.select_one).performClick();
		SubmitClaimCardActivity form = AppHost.waitForScreen(SubmitClaimCardActivity.class);
		AppHost.type(form, R.id.username, "JC10001");
		AppHost.type(form, R.id.password, "jc123456");
		form.findViewById(R.id.submit).performClick();
		AppHost.waitFor(() -> form.findViewById(R.id.bind_checknum).getVisibility() == View.VISIBLE);
		AppHost.type(form, R.id.etchecknum, KaQuServer.captchaCode("101"));
		form.findViewById(R.id.bt_sure_checknum).performClick();
		// After a successful bind, both the form and the mode chooser finish.
		AppHost.waitFor(() -> form.isFinishing() && modes.isFinishing());

		AppHost.backTo(detail);
		// Back on the detail, it reloads and must show the points and member number of the newly
		// bound card.
		AppHost.waitFor(() -> "12600".equals(text(detail, R.id.hoteldetail_memberpoint)));
		assertEquals("8800100001", text(detail, R.id.cardnum));
	}

	@Test
	public void deletedCardLeavesTheWalletAndItsCategory() {
		Activity main = Cards.start(card("101"), card("103"));
		// Selecting the hotel category first means the deletion is checked against the category
		// list as well as the all list.
		Wallet.tab(main, "酒店").performClick();
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		AppHost.click(detail, "删除会员卡");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of the confirmation dialog deletes the card, and the detail closes
		// once that is done.
		AppHost.waitFor(detail::isFinishing);

		AppHost.backTo(main);
		assertNull(Wallet.row(Wallet.list(main), "锦程酒店集团"));
		Wallet.tab(main, "全部").performClick();
		assertNull(Wallet.row(Wallet.list(main), "锦程酒店集团"));
		// The other card is still listed, so the all list was reloaded without the deleted card
		// rather than left empty.
		assertFalse(Wallet.row(Wallet.list(main), "东方航空里程") == null);
	}

	@Test
	public void hotlineIsCalledFromTheDetail() {
		Activity main = Cards.start(card("101"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		detail.findViewById(R.id.btn_officaltel).performClick();
		// The hotline button opens an overlay holding the phone button; tapping that starts an
		// ACTION_CALL intent, which Cards.call checks.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.hoteldetail_transparency).getVisibility());
		assertEquals("热线电话：4008101101", text(detail, R.id.btn_phone));
		assertEquals("tel:4008101101", Cards.call(detail, R.id.btn_phone).getDataString());
	}
}
