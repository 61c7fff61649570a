package com.bravanor.kazhu.wallet;

import static org.junit.Assert.assertEquals;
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
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.standin.KaQuServer;

/**
 * Steps on the wallet (also taken by the card detail and account tests): the wallet list as the
 * main screen shows it, a pull on it, its tabs, the add-card screens, a code held in front of a
 * scanning screen's camera, and the wallet on the server.
 */
public final class Wallet {
	private Wallet() {
	}

	/** The wallet list of the main screen once it has stopped loading. */
	public static ListView list(Activity main) {
		// The list is read only after the progress layout hides; before that it may be empty or
		// partial.
		AppHost.waitFor(() -> main.findViewById(R.id.layout_progress).getVisibility() != View.VISIBLE);
		return (ListView) main.findViewById(R.id.swipelistview);
	}

	/** Puts the groups into the wallet on the server, then pulls the wallet list until it shows them. */
	public static ListView show(Activity main, String... groupIds) {
		ListView list = list(main);
		// For the wallet this count includes the trailing add row.
		int before = list.getAdapter().getCount();
		add(groupIds);
		pull(list);
		// Each id must be new to the wallet and add one row: from 3 rows with two ids, this waits
		// for 5. An id already in the wallet, or given twice, keeps the count short, so the wait
		// can't be met.
		AppHost.waitFor(() -> list.getAdapter().getCount() == before + groupIds.length);
		return list;
	}

	/** The rows a list shows (for the wallet: card rows and the trailing add row), built as the list builds them. */
	static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		// This starts past the header views, whose positions the adapter counts too. The views are
		// built afresh with no convertView, so they are not the ones on screen, but clicks on them
		// reach whatever listeners getView set. A null adapter gives no rows.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The card or group names a list (the wallet, a category's, the add-card search's) shows, top to bottom. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			TextView name = (TextView) row.findViewById(R.id.tv_hotel_name);
			// Rows without a name view are left out.
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	/** The row of such a list that shows the card or group of that name, or null. */
	public static View row(ListView list, String name) {
		// The first row with that name wins. Callers that go on to findViewById fail on null.
		for (View row : rows(list)) {
			TextView tv = (TextView) row.findViewById(R.id.tv_hotel_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return row;
		}
		return null;
	}

	/** A user's pull down on the list, far enough to refresh. */
	static void pull(ListView list) {
		// This is a drag from y 5 to 900 over 150 ms, all at x 50, in the list's own coordinates.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** The tab of the wallet's category strip that shows this text. */
	public static View tab(Activity main, String text) {
		// The cells sit in the first child of the tab view, not in the tab view itself.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			// The space after the text keeps "酒" from matching a cell that reads "酒店 …".
			if (cell instanceof ViewGroup && AppHost.texts(cell).startsWith(text + " "))
				return cell;
		}
		throw new AssertionError("no tab " + text);
	}

	/** The add-card screen opened from the wallet's add button, once its categories have loaded. */
	static AddCardActivity addCard(Activity main) {
		main.findViewById(R.id.btn_add).performClick();
		AppHost.leave(main);
		AddCardActivity add = AppHost.waitForScreen(AddCardActivity.class);
		// The 酒店 cell's count turning visible marks the categories as loaded, so that category
		// must exist.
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
		// Runs the tasks queued on the main looper, so the category's list is filled before it is
		// read.
		ShadowLooper.idleMainLooper();
		return part;
	}

	/**
	 * Taps a group's add button in a category and goes on to the screen that chooses how to add
	 * it, filling in the profile step when the app asks for it.
	 */
	static SelectAddCardModeActivity choose(Activity main, String category, String name) {
		AddCardPartListActivity part = category(addCard(main), category);
		row((ListView) part.findViewById(R.id.listview), name).findViewById(R.id.iv_add).performClick();
		Activity next = AppHost.next();
		// The profile step comes only when the app asks for it; otherwise the mode screen is next.
		return next instanceof SupplementInfoActivity ? profile(next) : (SelectAddCardModeActivity) next;
	}

	/** The profile step before adding a card: name, birthday and mobile filled in and saved. */
	static SelectAddCardModeActivity profile(Activity step) {
		AppHost.type(step, R.id.et_realname, "王小明");
		AppHost.type(step, R.id.tv_birthday, "1990-05-01");
		// The mobile typed is the one the user signed in with.
		AppHost.type(step, R.id.et_tel, PreferenceManager.getLoginName());
		AppHost.click(step, "保存并继续");
		return AppHost.waitForScreen(SelectAddCardModeActivity.class);
	}

	/**
	 * Back on the main screen once an add flow has closed (its last screen finishing): waits until
	 * the wallet shows the card and returns the card as the server keeps it.
	 */
	static HotelGroups.HotelGroup inWallet(Activity main, Activity last, String name) {
		AppHost.waitFor(last::isFinishing);
		AppHost.backTo(main);
		ListView list = list(main);
		AppHost.waitFor(() -> names(list).contains(name));
		// The first card on the server's list with that name is returned.
		for (HotelGroups.HotelGroup g : groupsOnServer())
			if (g.getName().equals(name))
				return g;
		throw new AssertionError(name + " is not in the wallet on the server");
	}

	/**
	 * Holds a card's code in front of a scanning screen's camera: once the screen asks its camera
	 * for a frame, the camera delivers one that shows the code (drawn by the app's own code
	 * library, zint symbology number type) on a light background.
	 */
	static void showCode(Activity screen, String text, int type) {
		// Reads the screen's private camera field by name, so renaming mCamera breaks this.
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");
		// A frame can only reach the screen once it has set a preview callback.
		AppHost.waitFor(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int[] code = ZaltevioBarNumInterface.sdBarcodeInt("", text, 50, type);
		// This is a YUV 4:2:0 frame (NV21, the camera's default preview format): a full luma plane
		// plus a chroma plane half its size. A 640×480 preview gives 460800 bytes, the first
		// 307200 of them luma.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 everywhere gives a light background; only luma bytes are drawn on below.
		Arrays.fill(frame, (byte) 255);
		// The code is centred. code[0] and code[1] are its width and height, and its pixels follow
		// row by row from code[2]. A code larger than the preview gives a negative offset and
		// indexes out of range.
		int left = (size.width - code[0]) / 2;
		int top = (size.height - code[1]) / 2;
		for (int y = 0; y < code[1]; y++)
			for (int x = 0; x < code[0]; x++)
				frame[(top + y) * size.width + left + x] = (byte) code[2 + y * code[0] + x];
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/**
	 * Binds the signed-in user's card of a group as the bind screens do through HotelApi (member
	 * name and password, or a scanned code), answering the group's captcha when it asks for one.
	 */
	public static void bind(String group, String name, String password, String barcode, String qcode) {
		BindCard reply = AppHost.call(BindCard.class, cb -> new HotelApi().bindCard(name, password, "all", "", group,
				barcode, qcode, "", "", "", cb));
		if (!"".equals(reply.getPic()))
			reply = AppHost.call(BindCard.class, cb -> new HotelApi().bindCard(name, password, "all",
					KaQuServer.captchaCode(group), group, barcode, qcode, "", "", "", cb));
		// A bind that still asks for a captcha fails the test.
		assertEquals("", reply.getPic());
	}

	/** Puts groups into the signed-in user's wallet on the server, as the bind screens do after binding. */
	public static void add(String... groupIds) {
		AppHost.call(CardCollections.class,
				cb -> new UserApi().addMultipleGroupsAndReturn(new ArrayList<String>(Arrays.asList(groupIds)), cb));
	}

	/** The cards in the signed-in user's wallet on the server, top to bottom. */
	public static List<HotelGroups.HotelGroup> groupsOnServer() {
		return AppHost.call(CardCollections.class, cb -> new UserApi().GetUserCollectionsGroups(cb)).getGroups();
	}

	/** The names of the cards in the signed-in user's wallet on the server, top to bottom. */
	static List<String> onServer() {
		List<String> names = new ArrayList<String>();
		for (HotelGroups.HotelGroup g : groupsOnServer())
			names.add(g.getName());
		return names;
	}
}
