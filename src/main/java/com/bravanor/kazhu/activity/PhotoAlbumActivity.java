/*
 * Photo picker backed by the device's image media store. initData lists image file paths newest
 * first and skips any already in the static PostHotelActivity.dir list. Taps toggle paths in
 * mSelected, up to the room left in dir, and onDone appends the selection to dir. Cancel leaves
 * dir untouched.
 */
package com.bravanor.kazhu.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选择照片：选中的文件路径追加到PostHotelActivity.dir，
 * 回到晒单界面时由它生成图片。最多8张（含已选的）。
 */
public class PhotoAlbumActivity extends BaseActivity {
	/**
	 * Cap on the total size of PostHotelActivity.dir, counting photos that were already chosen
	 * there.
	 */
	private static final int MAX_PHOTOS = 8;

	private GridView mGvPhotos;
	private TextView mTvEmpty;
	private Button mBtnDone;
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Paths picked in this session; they join dir only in onDone.
	 */
	private List<String> mSelected = new ArrayList<String>();
	private PhotoAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
	}

	@Override
	protected void initViews() {
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mBtnDone = (Button) findViewById(R.id.btn_done);
		mGvPhotos = (GridView) findViewById(R.id.gv_photos);
		mAdapter = new PhotoAdapter();
		mGvPhotos.setAdapter(mAdapter);
		mGvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < getRemaining()) {
					mSelected.add(path);
				} else {
					showToast("最多选择" + MAX_PHOTOS + "张照片");
				}
				// Redraws the grid to update the check marks, because getView reads mSelected.
				mAdapter.notifyDataSetChanged();
				refreshDone();
			}
		});
	}

	@Override
	protected void initData() {
		// Reads only the DATA column, the file path on disk, sorted by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, so the empty text is shown.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// 已经加到晒单里的照片不再列出
				if (path != null && !PostHotelActivity.dir.contains(path)) {
					mPaths.add(path);
				}
			}
			cursor.close();
		}
		mTvEmpty.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
		refreshDone();
	}

	/**
	 * 还能选几张
	 */
	private int getRemaining() {
		// Goes below zero if dir already holds more than eight; then no new pick passes the size
		// check.
		return MAX_PHOTOS - PostHotelActivity.dir.size();
	}

	private void refreshDone() {
		// The displayed limit is clamped at zero; two picked with five allowed shows "完成(2/5)".
		mBtnDone.setText("完成(" + mSelected.size() + "/" + Math.max(getRemaining(), 0) + ")");
	}

	public void onDone(View v) {
		PostHotelActivity.dir.addAll(mSelected);
		finish();
	}

	public void onCancel(View v) {
		finish();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public String getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album,
						parent, false);
			}
			ImageView photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
			String path = getItem(position);
			// The paths are plain file paths, so the file scheme is added for the image loader.
			mImageLoader.displayImage("file://" + path, photo);
			check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
