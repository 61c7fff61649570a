package com.bravanor.kazhu.account;

import android.app.Activity;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.SysSettingsActivity;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;

import org.robolectric.shadows.ShadowLooper;

import server.standin.KaQuServer;

/** Steps the account tests share: the "My" tab, the settings, accounts of a chosen name. */
final class Screen {
	private Screen() {
	}

	/** The main screen turned to its "My" tab. */
	static Activity myTab(Activity main) {
		// The click only posts the tab switch; idling the main looper runs it, so callers find the
		// "My" tab's views in place.
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The settings, opened from the "My" tab of the main screen. */
	static SysSettingsActivity settings(Activity main) {
		// The settings row sits in the "My" tab, so the tab is switched to before the click.
		myTab(main).findViewById(R.id.tl_settings).performClick();
		return AppHost.waitForScreen(SysSettingsActivity.class);
	}

	/** The account of this mobile or e-mail, registered through the app's AuthApi when it is new. */
	static void account(String name, String password) {
		// Points the app at the server, as the test setups do, before any AuthApi call below.
		AppHost.server();
		String type = name.contains("@") ? "email" : "mobile";
		// Any refusal of the code request ends here without registering, whatever its reason.
		if (AppHost.refusal(cb -> new AuthApi().UserRegisterGetCode(name, type, cb)) != null)
			return; // 该帐号已注册
		// The code must come from the request above: the server's sent code for this name is read
		// back and passed on.
		AppHost.call(KazhuResponse.class, cb -> new AuthApi().UserRegister(name, type, KaQuServer.sentCode(name),
				password, "Android", "", cb));
	}

	/** The account stored as the app stores a login, then the start: returns the main screen. */
	static KazhuActivity start(String name, String password) {
		// The account must exist before the stored login is used.
		account(name, password);
		return AppHost.start(name, password);
	}
}
