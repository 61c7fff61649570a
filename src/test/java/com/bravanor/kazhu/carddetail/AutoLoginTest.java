/*
 * Checks the auto-login switch on a bound card's detail. Switched on, the official-site button
 * opens the card web view on the group's member login page, and once that page reports finished
 * the app loads a javascript: URL that fills in the member name and password the card was bound
 * with. Switched off again, the same button opens the plain web view on the group's site page.
 */
package com.bravanor.kazhu.carddetail;

import static com.bravanor.kazhu.carddetail.Cards.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardDetailWebViewActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Auto-login to the card's own site with the stored member password, and the switch that allows it. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void switchedOnTheSiteLogsInWithTheCardPassword() {
		Activity main = Cards.start(card("101", "JC10001", "jc123456"));
		CardHotelDetailsActivity detail = Cards.open(main, "锦程酒店集团");
		SwitchButton allow = (SwitchButton) detail.findViewById(R.id.btn_switch);
		assertEquals(View.VISIBLE, allow.getVisibility());
		allow.performClick();
		AppHost.waitForToast("已开启自动登录");

		detail.findViewById(R.id.btn_officalweb).performClick();
		CardDetailWebViewActivity site = AppHost.waitForScreen(CardDetailWebViewActivity.class);
		WebView web = (WebView) site.findViewById(R.id.webwiew);
		String login = shadowOf(web).getLastLoadedUrl();
		assertTrue(login, login.endsWith("/member/101/login.html"));
		// Robolectric's WebView loads no pages, so onPageFinished is called by hand to trigger the
		// form-filling script.
		shadowOf(web).getWebViewClient().onPageFinished(web, login);
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		String script = shadowOf(web).getLastLoadedUrl();
		assertTrue(script, script.contains("value='JC10001'") && script.contains("value='jc123456'"));

		// Clearing the toasts keeps the earlier switched-on toast from satisfying the wait for the
		// switched-off one.
		ShadowToast.reset();
		allow.performClick();
		AppHost.waitForToast("已关闭自动登录");
		detail.findViewById(R.id.btn_officalweb).performClick();
		WebViewActivity plain = AppHost.waitForScreen(WebViewActivity.class);
		assertTrue(plain.getIntent().getDataString().endsWith("/site/101.html"));
	}
}
