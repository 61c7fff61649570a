package com.bravanor.kazhu.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.codehaus.jackson.type.TypeReference;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.standin.KaQuServer;

/** Steps the card detail tests share: a wallet with cards, opening a card, finding what a user sees. */
final class Cards {
	private Cards() {
	}

	/** The main screen of a new account with an empty wallet. */
	static Activity login() {
		Activity main = AppHost.startLoggedIn();
		wallet(main);
		return main;
	}

	/** The main screen of a new account whose wallet holds these cards, bound first where a member is given. */
	static Activity start(String[]... cards) {
		Activity main = login();
		String[] ids = new String[cards.length];
		for (int i = 0; i < cards.length; i++) {
			ids[i] = cards[i][0];
			if (cards[i].length > 1)
				bind(cards[i][0], cards[i][1], cards[i][2], "", "");
		}
		show(main, ids);
		return main;
	}

	/** Puts the groups into the wallet, then pulls the wallet on the main screen until it shows them. */
	static void show(Activity main, String... groups) {
		ListView wallet = wallet(main);
		int before = wallet.getAdapter().getCount();
		add(groups);
		pull(wallet);
		AppHost.waitFor(() -> wallet.getAdapter().getCount() == before + groups.length);
	}

	/** A card for start(): a group id, optionally with the member name and password to bind it with. */
	static String[] card(String... groupAndMember) {
		return groupAndMember;
	}

	/** Binds a card as the bind screens do through HotelApi, answering the group's captcha. */
	static void bind(String group, String name, String password, String barcode, String qcode) {
		BindCard reply = call(BindCard.class, cb -> new HotelApi().bindCard(name, password, "all", "", group, barcode, qcode,
				"", "", "", cb));
		if (!"".equals(reply.getPic()))
			reply = call(BindCard.class, cb -> new HotelApi().bindCard(name, password, "all",
					KaQuServer.captchaCode(group), group, barcode, qcode, "", "", "", cb));
		assertEquals("", reply.getPic());
	}

	/** Adds the groups to the wallet on the server, as the bind screens do after binding. */
	static void add(String... groups) {
		call(CardCollections.class, cb -> new UserApi().addMultipleGroupsAndReturn(new ArrayList<String>(Arrays.asList(groups)), cb));
	}

	/** The wallet list of the main screen once it has stopped loading. */
	static ListView wallet(Activity main) {
		AppHost.waitFor(() -> main.findViewById(R.id.layout_progress).getVisibility() != View.VISIBLE);
		return (ListView) main.findViewById(R.id.swipelistview);
	}

	/** A user's pull down on the list, far enough to refresh. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** The wallet row of the card with that name, built as the list builds it. */
	static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.tv_hotel_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return row;
		}
		return null;
	}

	/** Taps the card in the wallet and waits until its detail has loaded the group's news and coupons. */
	static CardHotelDetailsActivity open(Activity main, String name) {
		View row = row(wallet(main), name);
		assertNotNull(name, row);
		row.findViewById(R.id.id_front).performClick();
		Intent[] sent = new Intent[1];
		AppHost.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && CardHotelDetailsActivity.class.getName().equals(next.getComponent().getClassName()))
				sent[0] = next;
			return sent[0] != null;
		});
		// as on a device, the screen gets its own copy of the card, not the wallet's object
		Parcel parcel = Parcel.obtain();
		sent[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		CardHotelDetailsActivity detail = (CardHotelDetailsActivity) AppHost.launch(Intent.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		TextView coupons = (TextView) detail.findViewById(R.id.couponamount);
		AppHost.waitFor(() -> coupons.getText().length() > 0);
		return detail;
	}

	/** Back on this screen from the one it started: paused meanwhile, resumed now. */
	static void returnTo(Activity screen) {
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
		ShadowLooper.idleMainLooper();
	}

	/** The user goes back from a screen (which pauses) to the one that started it for a result, which gets that result. */
	static void backWithResult(Activity from, Activity to) {
		from.onBackPressed();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(from);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps the wallet's category tab that shows this text. */
	static void tab(Activity main, String text) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			if (cell instanceof ViewGroup && AppHost.texts(cell).startsWith(text + " ")) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no tab " + text);
	}

	/** Clicks what a user taps to read this text: the nearest clickable view holding it. */
	static void tap(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	/** The visible view showing this text or described by it, or null. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				|| text.equals(view.getContentDescription()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Picks this item in the list dialog the screen opens next (after the dialog given, if any). */
	static void choose(AlertDialog before, String item) {
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		throw new AssertionError("no item " + item + " in " + Arrays.toString(items));
	}

	/** The texts of the data rows of a list (headers left out), top to bottom. */
	static List<String> rows(View view) {
		ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++)
			rows.add(AppHost.texts(adapter.getView(i, null, list)));
		return rows;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until this toast was shown. */
	static void toast(String text) {
		AppHost.waitFor(() -> ShadowToast.showedToast(text));
	}

	interface Call {
		void run(ApiRequestImpl<? extends KazhuResponse> callback);
	}

	/** Runs one api call of the app and returns its reply; fails on a refusal. */
	static <T extends KazhuResponse> T call(Class<T> type, Call call) {
		AtomicReference<Object> result = new AtomicReference<Object>();
		call.run(new ApiRequestImpl<T>() {
			@Override
			public TypeReference<T> getTypeReference() {
				return new TypeReference<T>() {
					@Override
					public Type getType() {
						return type;
					}
				};
			}

			@Override
			public void onSuccess(T response) {
				result.set(response);
			}

			@Override
			public void onFailed(String message, int errorType) {
				result.set("failed: " + message);
			}
		});
		AppHost.waitFor(() -> result.get() != null);
		if (result.get() instanceof String)
			throw new AssertionError(result.get());
		return type.cast(result.get());
	}
}
