package com.bravanor.kazhu.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.AddCardPartListActivity;
import com.bravanor.kazhu.activity.SelectAddCardModeActivity;
import com.bravanor.kazhu.activity.SupplementInfoActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Steps the wallet tests share: the wallet list as the main screen shows it, a pull on it, the
 * main screen going to the back and coming back, the add-card screens, a code held in front of a
 * scanning screen's camera, and the wallet on the server.
 */
final class Wallet {
	private Wallet() {
	}

	/** The wallet list of the main screen once it has stopped loading. */
	static ListView list(Activity main) {
		AppHost.waitFor(() -> main.findViewById(R.id.layout_progress).getVisibility() != View.VISIBLE);
		return (ListView) main.findViewById(R.id.swipelistview);
	}

	/** The rows the list shows (card rows and the trailing add row), built as the list builds them. */
	static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The card names the list shows, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			TextView name = (TextView) row.findViewById(R.id.tv_hotel_name);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	/** The group names a group list (a category's or the add-card search's) shows. */
	static List<String> groupNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list))
			names.add(((TextView) row.findViewById(R.id.tv_hotel_name)).getText().toString());
		return names;
	}

	/** A user's pull down on the list, far enough to refresh. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** The main screen going to the back, under a screen the user opens from it. */
	static void leave(Activity main) {
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performStop",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "covered"));
	}

	/** The main screen coming back to the front once the screens over it have closed. */
	static void backTo(Activity main) {
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performRestart",
				ClassParameter.from(boolean.class, true));
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		ShadowLooper.idleMainLooper();
	}

	/** The tab of the wallet's category strip that shows this text. */
	static View tab(Activity main, String text) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			if (cell instanceof ViewGroup && AppHost.texts(cell).startsWith(text + " "))
				return cell;
		}
		throw new AssertionError("no tab " + text);
	}

	/** The add-card screen opened from the wallet's add button, once its categories have loaded. */
	static AddCardActivity addCard(Activity main) {
		main.findViewById(R.id.btn_add).performClick();
		leave(main);
		AddCardActivity add = AppHost.waitForScreen(AddCardActivity.class);
		AppHost.waitFor(() -> ((TextView) cell(add, "酒店").findViewById(R.id.totalnum_shoping)).getVisibility() == View.VISIBLE);
		return add;
	}

	/** The category cell of the add-card screen that carries this name. */
	static View cell(Activity add, String name) {
		ViewGroup grid = (ViewGroup) add.findViewById(R.id.partview);
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView label = (TextView) row.getChildAt(c).findViewById(R.id.tv_tag_shoping);
				if (name.equals(label.getText().toString()))
					return row.getChildAt(c);
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** A category's list of groups, opened from its cell, once it shows its groups. */
	static AddCardPartListActivity category(Activity add, String name) {
		cell(add, name).performClick();
		AddCardPartListActivity part = AppHost.waitForScreen(AddCardPartListActivity.class);
		ShadowLooper.idleMainLooper();
		return part;
	}

	/** The row of a group list (a category's or the add-card search's) that shows the group. */
	static View group(ListView list, String name) {
		for (View row : rows(list))
			if (name.equals(((TextView) row.findViewById(R.id.tv_hotel_name)).getText().toString()))
				return row;
		throw new AssertionError("no group " + name);
	}

	/**
	 * Taps a group's add button in a category and goes on to the screen that chooses how to add
	 * it, filling in the profile step (name, birthday, mobile) when the app asks for it.
	 */
	static SelectAddCardModeActivity choose(Activity main, String category, String name) {
		AddCardPartListActivity part = category(addCard(main), category);
		group((ListView) part.findViewById(R.id.listview), name).findViewById(R.id.iv_add).performClick();
		Activity next = AppHost.next();
		if (next instanceof SupplementInfoActivity) {
			((TextView) next.findViewById(R.id.et_realname)).setText("王小明");
			((TextView) next.findViewById(R.id.tv_birthday)).setText("1990-05-01");
			((TextView) next.findViewById(R.id.et_tel)).setText(PreferenceManager.getLoginName());
			withText(next.getWindow().getDecorView(), "保存并继续").performClick();
			next = AppHost.waitForScreen(SelectAddCardModeActivity.class);
		}
		return (SelectAddCardModeActivity) next;
	}

	/** The first visible text view under root that shows exactly this text. */
	static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Back on the main screen once an add flow has closed (its last screen finishing): waits until
	 * the wallet shows the card and returns the card as the server keeps it.
	 */
	static HotelGroups.HotelGroup inWallet(Activity main, Activity last, String name) {
		AppHost.waitFor(last::isFinishing);
		backTo(main);
		ListView list = list(main);
		AppHost.waitFor(() -> names(list).contains(name));
		for (HotelGroups.HotelGroup g : groupsOnServer())
			if (g.getName().equals(name))
				return g;
		throw new AssertionError(name + " is not in the wallet on the server");
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Holds a card's code in front of a scanning screen's camera: once the screen asks its camera
	 * for a frame, the camera delivers one that shows the code (drawn by the app's own code
	 * library, zint symbology number type) on a light background.
	 */
	static void showCode(Activity screen, String text, int type) {
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");
		AppHost.waitFor(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int[] code = ZaltevioBarNumInterface.sdBarcodeInt("", text, 50, type);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		int left = (size.width - code[0]) / 2;
		int top = (size.height - code[1]) / 2;
		for (int y = 0; y < code[1]; y++)
			for (int x = 0; x < code[0]; x++)
				frame[(top + y) * size.width + left + x] = (byte) code[2 + y * code[0] + x];
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Binds the signed-in user's card of a group by its scanned code, as the app's bind call does. */
	static void bind(String groupId, String barcode) {
		final int[] done = new int[1];
		new HotelApi().bindCard("", "", "all", "", groupId, barcode, "", "", "", "", new ApiRequestImpl<BindCard>() {
			@Override
			public TypeReference<BindCard> getTypeReference() {
				return new TypeReference<BindCard>() {
				};
			}

			@Override
			public void onSuccess(BindCard response) {
				done[0] = 1;
			}

			@Override
			public void onFailed(String message, int errorType) {
				done[0] = -1;
			}
		});
		AppHost.waitFor(() -> done[0] == 1);
	}

	/** Puts groups into the signed-in user's wallet on the server, as the app's add call does. */
	static void add(String... groupIds) {
		final int[] done = new int[1];
		new UserApi().addMultipleGroupsAndReturn(new ArrayList<String>(Arrays.asList(groupIds)),
				new Reply(done, null));
		AppHost.waitFor(() -> done[0] == 1);
	}

	/** The names of the cards in the signed-in user's wallet on the server, top to bottom. */
	static List<String> onServer() {
		List<String> names = new ArrayList<String>();
		for (HotelGroups.HotelGroup g : groupsOnServer())
			names.add(g.getName());
		return names;
	}

	/** The cards in the signed-in user's wallet on the server, top to bottom. */
	static List<HotelGroups.HotelGroup> groupsOnServer() {
		final int[] done = new int[1];
		final List<HotelGroups.HotelGroup> groups = new ArrayList<HotelGroups.HotelGroup>();
		new UserApi().GetUserCollectionsGroups(new Reply(done, groups));
		AppHost.waitFor(() -> done[0] == 1);
		return groups;
	}

	private static class Reply extends ApiRequestImpl<CardCollections> {
		private final int[] done;
		private final List<HotelGroups.HotelGroup> groups;

		Reply(int[] done, List<HotelGroups.HotelGroup> groups) {
			this.done = done;
			this.groups = groups;
		}

		@Override
		public TypeReference<CardCollections> getTypeReference() {
			return new TypeReference<CardCollections>() {
			};
		}

		@Override
		public void onSuccess(CardCollections response) {
			if (groups != null)
				groups.addAll(response.getGroups());
			done[0] = 1;
		}

		@Override
		public void onFailed(String message, int errorType) {
			done[0] = -1;
		}
	}
}
