/*
 * Collects photos and a hotel choice for a hotel post, sharing state through public static lists.
 * dir holds source paths, bmp the decoded bitmaps (its size also places the grid's add cell),
 * mUriStrings the cache files written for each image, and max how many dir entries have been
 * decoded. Camera shots are stored at once by addImage. Paths in dir beyond max are decoded on a
 * background thread by loading whenever the activity restarts, and each result is committed on the
 * main thread in index order. onPost only checks that images and a hotel exist, keeps the comment
 * in postString and finishes.
 */
package com.bravanor.kazhu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.Constants;
import com.bravanor.kazhu.activity.adapter.GridAdapter;
import com.bravanor.kazhu.net.api.CustomMultipartEntity;
import com.bravanor.kazhu.net.api.CustomMultipartEntity.ProgressListener;
import com.bravanor.kazhu.net.json.HotelLocation;
import com.bravanor.kazhu.util.BitmapHelper;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.FixGridLayout;
import com.bravanor.kazhu.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;

public class PostHotelActivity extends BaseActivity {

	/**
	 * These fields are static, so they outlive a single instance. onCreate resets each of them so
	 * every new post starts empty.
	 */
	public static List<Uri> mUris = null;
	public static List<String> mUriStrings = null;
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> dir = new ArrayList<String>();
	public static HotelLocation.Hotel mHotel = null;
	/**
	 * Running sum, per stored image, of the multipart entity's content length plus 300.
	 */
	public static int bitmapsSize = 0;
	public static int postedSize = 0;
	public static int tempPost = 0;
	public static String postString = "";

	private static final int RESULT_CAMERA = 0x1001;
	private static final int RESULT_GALLERY = 0x1002;
	private static final int RESULT_HOTEL = 0x1003;

	private FixGridLayout mLayoutFixGrid = null;
	private ImageView mAddPostView = null;
	private Uri mCaptureUri = null;

	private NoScrollGridView mGridview;

	private TextView mTvHotel = null;
	private EditText mEtComment = null;

	private ProgressDialog mProgressDialog = null;

	private GridAdapter adapter;
	private Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUris = new ArrayList<Uri>();
		mUriStrings = new ArrayList<String>();
		bmp.clear();
		dir.clear();
		max = 0;
		bitmapsSize = 0;
		postedSize = 0;
		tempPost = 0;
		postString = "";
		mHotel = null;

		setContentView(R.layout.activity_post_hotel);
	}

	@Override
	protected void initViews() {
		mTvHotel = (TextView) findViewById(R.id.tv_hotel);
		mEtComment = (EditText) findViewById(R.id.et_comment);
		mGridview = (NoScrollGridView) findViewById(R.id.mygridview);
		mGridview.setSelector(new ColorDrawable(0));
		mGridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// the cell after the last image is the "add" cell
				if (position == bmp.size()) {
					onAddMedia(v);
				}
			}
		});
		mLayoutFixGrid = (FixGridLayout) findViewById(R.id.layout_fix_grid);
		mLayoutFixGrid.setVisibility(View.GONE);
		int width = Utils.getSceenWidth();
		// Cells are a quarter of the screen width less 20: a 1080-pixel screen gives 270, so cells
		// are 250.
		int pic_width = width / 4;
		mLayoutFixGrid.setPadding(10);
		mLayoutFixGrid.setCellHeight(pic_width - 20);
		mLayoutFixGrid.setCellWidth(pic_width - 20);

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Message 1 is sent by loading after its loop ends, to redraw the grid once
					// more.
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		adapter = new GridAdapter(PostHotelActivity.this);
		mGridview.setAdapter(adapter);

		// A null uri adds only the add button to the fixed grid, without any image.
		addImage(null);
	}

	@Override
	protected void onRestart() {
		// Decodes any paths in dir that are not yet stored, each time the activity comes back to
		// the front.
		loading();
		super.onRestart();
	}
	
	@Override
	protected void initData() {
		super.initData();
	}

	public void onAddMedia(View v) {
		showSelectPictureDialog();
	}

	public void onSearchHotel(View v) {
		startActivityForResult(new Intent(mContext, SearchHotelOtherActivity.class), RESULT_HOTEL);
	}

	private void showSelectPictureDialog() {
		String[] items = { getString(R.string.post_hotel_camera), getString(R.string.post_hotel_gallery) };
		AlertDialog alartDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.post_hotel_select_picture))
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i;
						switch (which) {
						case 0:
							// An empty media store entry is created first so the camera app writes
							// its picture there. Its uri is kept in mCaptureUri for
							// onActivityResult.
							mCaptureUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new ContentValues());
							if (mCaptureUri != null) {
								i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								i.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
								if (Utils.isIntentSafe(mContext, i)) {
									startActivityForResult(i, RESULT_CAMERA);
								} else {
									showToast(R.string.post_hotel_cannot_find_camera);
								}
							} else {
								showToast(R.string.post_hotel_cannot_insert_album);
							}
							break;
						case 1:
							// Started without a request code, so onActivityResult is not called
							// for it. onRestart runs loading when this activity returns to the
							// front.
							Intent phtotIntent = new Intent(PostHotelActivity.this, PhotoAlbumActivity.class);
							startActivity(phtotIntent);
							break;
						}
					}
				}).create();
		alartDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_CAMERA:
				Uri imageUri;
				imageUri = mCaptureUri;
				addImage(imageUri);
				break;
			case RESULT_GALLERY:
				imageUri = intent.getData();
				addImage(imageUri);
				break;
			case RESULT_HOTEL:
				// Reads the static mHotel when the search returns OK. This class itself only ever
				// resets it to null.
				mTvHotel.setText(mHotel.getName());
				break;
			default:
				// Any other request code that comes back with RESULT_OK throws and crashes the
				// activity.
				throw new RuntimeException("Can not identify the request code#" + requestCode);
			}
		}
	}

	private void addImage(Uri uri) {
		if (uri == null) {
			mAddPostView = getImageView();
			mAddPostView.setImageResource(R.drawable.ic_post_add);
			mLayoutFixGrid.addView(mAddPostView);
			mAddPostView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAddMedia(v);
				}
			});
		} else {
			// A uri already in mUris is rejected with a toast and nothing is stored.
			if (checkUri(uri)) {
				showToast(R.string.post_hotel_repeat);
			} else {
				// Checked before the new uri is added, so the add view is taken off when the
				// eighth image comes in.
				if (mUris.size() == 7) {
					mLayoutFixGrid.removeView(mAddPostView);
				}

				String path = Utils.getPicPathFromUri(uri, this);
				// Decoded within a 1280 by 1280 bound and written to a cache file named by the
				// current time in milliseconds. That file, not the source, is what mUriStrings
				// records.
				Bitmap bitmap = BitmapHelper.getBitmapFromPath(path, 1280, 1280);
				String tmpFile = Constants.CACHE_DIR + File.separator + System.currentTimeMillis();
				BitmapHelper.writeBitmap2File(bitmap, new File(tmpFile));

				CustomMultipartEntity entity = new CustomMultipartEntity(new ProgressListener() {
					public void transferred(long num) {
					}
				});
				bmp.add(bitmap);
				// Camera images are stored right away, so max advances with dir here and loading
				// will not decode this path again.
				max += 1;
				dir.add(path);
				adapter.notifyDataSetChanged();

				File file = new File(tmpFile);
				FileBody fileBody = new FileBody(file, "image/png");
				entity.addPart("img", fileBody);
				// The entity is built only to measure the file's upload size.
				bitmapsSize += entity.getContentLength() + 300;
				mUriStrings.add(tmpFile);
				mUris.add(uri);
			}
		}
	}

	public void loading() {
		// start and a copy of dir are taken on the main thread, so the worker reads a snapshot
		// instead of the live static list.
		final int start = max;
		final List<String> paths = new ArrayList<String>(dir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// max counts images already turned into bitmaps; paths in dir beyond that index
				// are processed here. This loop runs off the main thread and only decodes and
				// writes files; the static lists are changed on the main thread.
				for (int i = start; i < paths.size(); i++) {
					final String path = paths.get(i);
					final int index = i;
					try {
						System.out.println(path);
						final Bitmap bm = BitmapHelper.revisionImageSize(path);
						path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

						final String tmpFile = Constants.CACHE_DIR + File.separator + System.currentTimeMillis();
						BitmapHelper.writeBitmap2File(bm, new File(tmpFile));
						CustomMultipartEntity entity = new CustomMultipartEntity(new ProgressListener() {
							public void transferred(long num) {
							}
						});
						File file = new File(tmpFile);
						FileBody fileBody = new FileBody(file, "image/png");
						entity.addPart("img", fileBody);
						final long size = entity.getContentLength() + 300;
						// Each finished image is stored and the grid redrawn on the main thread.
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								if (isNext(index, path)) {
									bmp.add(bm);
									mUriStrings.add(tmpFile);
									bitmapsSize += size;
									max += 1;
									adapter.notifyDataSetChanged();
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								if (isNext(index, path)) {
									// A failed decode still advances max, so the following index
									// is not blocked for good.
									max += 1;
								}
							}
						});
					}
				}
				Message message = new Message();
				message.what = 1;
				mhandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Whether path is still the next picked photo to load: a loader that started earlier, or a
	 * list reset since, must not store it again.
	 */
	private static boolean isNext(int index, String path) {
		// For example, with start 2 and four paths, the post for index 2 stores its image and
		// raises max to 3, which lets index 3 through. A second loader started from the same state
		// finds max already past 2 and stores nothing.
		return max == index && index < dir.size() && path.equals(dir.get(index));
	}

	private ImageView getImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.FIT_XY);
		return imageView;
	}

	private boolean checkUri(Uri uri) {
		// Only uris added by addImage are in mUris; images decoded by loading are never checked
		// here.
		for (Uri u : mUris) {
			if (u.equals(uri)) {
				return true;
			}
		}
		return false;
	}

	public void onCancel(View v) {
		finish();
	}

	public void onPost(View v) {
		// Images are checked before the hotel, so when both are missing only the image toast
		// shows.
		if (mUriStrings == null || mUriStrings.size() == 0) {
			showToast(R.string.post_hotel_empty_hotel_image);
		} else if (mHotel == null) {
			showToast(R.string.post_hotel_empty_hotel);
		} else {
			// Nothing is uploaded here. The comment stays in the static postString and the
			// activity finishes.
			postString = mEtComment.getText().toString();
			Utils.hideSoftInput(v);
			finish();
		}
	}
}
