/*
 * Exercises PostHotelActivity through the Album provider registered at the MediaStore authority, a
 * capture activity registered for the camera intent, and the album picker screen. Album keeps one
 * path per row: insert appends, update replaces by id, and query returns one row or every non-null
 * path from newest to oldest. photo writes real PNG files so the screens can decode them. addMedia
 * taps the grid's last cell and picks dialog item 0 for the camera or 1 for the album. The test
 * reads the activity's static fields bmp, dir, mHotel and postString, and builds a second screen
 * afterwards to see which of them start fresh.
 */
package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.PhotoAlbumActivity;
import com.bravanor.kazhu.activity.PostHotelActivity;
import com.bravanor.kazhu.activity.SearchHotelOtherActivity;
import com.bravanor.kazhu.net.json.HotelLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A hotel post, which nothing in the app opens: photos, the hotel found by a search, the text. */
@RunWith(RobolectricTestRunner.class)
public class HotelPostTest {

	/** The phone's media store as the post screen and the album read it: one picture file a row. */
	public static class Album extends ContentProvider {
		/**
		 * Row ids are one-based positions in this list, so id n is paths.get(n - 1). Null entries
		 * are skipped when all rows are listed.
		 */
		final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has only the DATA column whatever projection is asked, and selection and
			// order are ignored.
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// A numeric last segment marks a single-item URI and is answered with that one path.
			// Any other URI lists every non-null path, last added first.
			if (uri.getLastPathSegment().matches("\\d+"))
				rows.addRow(new Object[] { paths.get((int) ContentUris.parseId(uri) - 1) });
			else
				for (int i = paths.size() - 1; i >= 0; i--)
					if (paths.get(i) != null)
						rows.addRow(new Object[] { paths.get(i) });
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The returned id equals the new size, so the first insert gets id 1, which matches
			// the minus-one lookup in query and update.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// shoot uses this to put the new picture's path at the URI the post screen passed as
			// EXTRA_OUTPUT.
			paths.set((int) ContentUris.parseId(uri) - 1, values.getAsString(MediaStore.Images.Media.DATA));
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	static String photo(String name) {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		// Each file is a 64×48 image of one colour, saved as PNG under the app's files directory.
		// An IOException fails the test as an AssertionError.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file.getAbsolutePath();
	}

	static void addMedia(PostHotelActivity post, int choice) {
		GridView grid = (GridView) post.findViewById(R.id.mygridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		// Item 0 starts the camera intent, as shoot asserts, and item 1 opens PhotoAlbumActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	/** Takes a photo with the camera: the camera app writes it where the post screen asked. */
	static Intent shoot(PostHotelActivity post) {
		addMedia(post, 0);
		Intent shot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		ContentValues values = new ContentValues();
		// nanoTime gives every shot a new file name, so two shots never share a path.
		values.put(MediaStore.Images.Media.DATA, photo("shot" + System.nanoTime()));
		post.getContentResolver().update((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), values, null, null);
		// Delivering the capture intent back with RESULT_OK hands the picture to the post screen
		// as the camera's answer.
		shadowOf(post).receiveResult(shot, Activity.RESULT_OK, null);
		return shot;
	}

	@Test
	public void photosHotelAndText() {
		AppHost.startLoggedIn();
		// Registering under MediaStore.AUTHORITY sends image queries, inserts and updates made
		// through the content resolver to Album.
		Album album = Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		for (int i = 1; i <= 8; i++)
			album.paths.add(photo("album" + i));
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// With this entry, the capture intent resolves to an activity under Robolectric when the
		// post screen starts it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		ActivityController<PostHotelActivity> controller = Robolectric.buildActivity(PostHotelActivity.class).setup();
		PostHotelActivity post = controller.get();
		GridView grid = (GridView) post.findViewById(R.id.mygridview);
		AppHost.click(post, "发布");
		AppHost.waitForToast(post.getString(R.string.post_hotel_empty_hotel_image));

		// one from the camera; the same picture twice is refused
		Intent shot = shoot(post);
		assertEquals(1, PostHotelActivity.bmp.size());
		// Sending the same result again refers to the same file, so it is refused and the count
		// stays at 1.
		shadowOf(post).receiveResult(shot, Activity.RESULT_OK, null);
		AppHost.waitForToast(post.getString(R.string.post_hotel_repeat));
		assertEquals(1, PostHotelActivity.bmp.size());

		// seven from the album, the eighth of the post; more are refused
		addMedia(post, 1);
		PhotoAlbumActivity pick = AppHost.waitForScreen(PhotoAlbumActivity.class);
		// Pausing and stopping the post screen matches it going to the background while the album
		// is shown. The restart and resume below bring it back to take the picks.
		controller.pause().stop();
		GridView photos = (GridView) pick.findViewById(R.id.gv_photos);
		assertEquals(8, photos.getAdapter().getCount());
		for (int i = 0; i < 8; i++)
			photos.performItemClick(null, i, 0);
		AppHost.waitForToast("最多选择8张照片");
		AppHost.click(pick, "完成(7/7)");
		controller.restart().resume();
		// Both the static bitmap list and the grid must reach eight. With eight photos the grid
		// has exactly eight cells.
		AppHost.waitFor(() -> PostHotelActivity.bmp.size() == 8 && grid.getAdapter().getCount() == 8);

		AppHost.click(post, "发布");
		AppHost.waitForToast(post.getString(R.string.post_hotel_empty_hotel));

		// the hotel: the last text typed is searched, the picked hotel comes back
		post.findViewById(R.id.tv_hotel).performClick();
		SearchHotelOtherActivity search = AppHost.waitForScreen(SearchHotelOtherActivity.class);
		EditText key = (EditText) search.findViewById(R.id.et_search);
		key.setText("锦程");
		// The text is set twice in a row, and the results are both 悦居 hotels, so only the last
		// text typed is searched.
		key.setText("悦居");
		ListView found = (ListView) search.findViewById(R.id.listview);
		AppHost.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals("悦居酒店（广州天河店）", ((HotelLocation.Hotel) found.getAdapter().getItem(0)).getName());
		assertEquals(2, found.getAdapter().getCount());
		// Row 1 is the second hotel found, whose name must then appear in tv_hotel.
		found.performItemClick(null, 1, 0);
		assertTrue(search.isFinishing());
		AppHost.result(search, post);
		assertEquals("悦居酒店（深圳南山店）", AppHost.text(post, R.id.tv_hotel));

		// the text, as onPost keeps it
		AppHost.type(post, R.id.et_comment, "海景房很棒，早餐丰富");
		AppHost.click(post, "发布");
		// postString is static, so the text stays readable after the screen finishes.
		assertEquals("海景房很棒，早餐丰富", PostHotelActivity.postString);
		assertTrue(post.isFinishing());

		// the next post starts afresh: no photos, no hotel
		ActivityController<PostHotelActivity> again = Robolectric.buildActivity(PostHotelActivity.class).setup();
		PostHotelActivity next = again.get();
		// mHotel is static, yet it is null on the new screen, so the hotel picked on the previous
		// screen does not carry over.
		assertNull(PostHotelActivity.mHotel);
		shoot(next);
		AppHost.click(next, "发布");
		// One photo but no hotel is refused with the missing-hotel toast, and the screen stays
		// open.
		AppHost.waitForToast(next.getString(R.string.post_hotel_empty_hotel));
		assertFalse(next.isFinishing());

		// a picked photo that is gone when the post screen reads it is passed over
		addMedia(next, 1);
		PhotoAlbumActivity second = AppHost.waitForScreen(PhotoAlbumActivity.class);
		again.pause().stop();
		GridView more = (GridView) second.findViewById(R.id.gv_photos);
		more.performItemClick(null, 0, 0);
		more.performItemClick(null, 1, 0);
		AppHost.click(second, "完成(2/7)");
		// The file behind dir index 1 is deleted before the post screen resumes. The wait below
		// expects two bitmaps, so the unreadable pick is passed over and not added.
		assertTrue(new File(PostHotelActivity.dir.get(1)).delete());
		again.restart().resume();
		AppHost.waitFor(() -> PostHotelActivity.bmp.size() == 2);
	}
}
