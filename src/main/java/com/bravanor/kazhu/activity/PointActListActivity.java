/*
 * Splits the point-activity list passed in the "pointactinfos" extra into available and expired
 * sublists, then shows one of them at a time through a single adapter that the two tab buttons
 * switch between. Tapping a row marks it as no longer new and opens the detail screen with the
 * group id and its pointactid. When that screen returns OK, the matching item's points are
 * updated. Once anything has been opened, leaving the screen hands the whole list back to the
 * caller with RESULT_OK. Otherwise no result is set.
 */
package com.bravanor.kazhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.PointActListAdapter;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.HotelGroups.PointActInfo;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ResourceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointActListActivity extends BaseActivity implements
		OnClickListener {
	private static final int HANDLER_REFRESH_CHART = 1;
	private static final int HANDLER_REFRESH_CHANGE = 2;
	private static final int HANDLER_CHANGE_DATA = 3;

	/**
	 * Full list from the caller. The two sublists below hold the same element objects, so edits
	 * made through them also show here and in the list that is returned on exit.
	 */
	private List<PointActInfo> mPointActInfos;
	private List<PointActInfo> mPointActInfosAva;
	private List<PointActInfo> mPointActInfosExp;
	private PointActListAdapter mAdapter;
	private String mId = "";
	private ImageButton mBtnBack = null;
	private String mCardimage;
	private String mColor;

	private RelativeLayout rlListview;
	private PullToRefreshListView listview;
	private LinearLayout llNocontent;
	private LinearLayout menutop;
	private TextView tv_Title;
	private TextView tvNoContent;
	private Button btnAva;
	private Button btnExpire;
	/**
	 * True while the available tab is selected. It chooses both the list shown and which sublist a
	 * clicked position indexes into.
	 */
	private boolean isAva = true;
	/**
	 * Id of the item last opened. onActivityResult matches against it and clears it to an empty
	 * string once matched.
	 */
	String pointactid = "";
	LayoutInflater li;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPointActInfos = (List<PointActInfo>) getIntent().getSerializableExtra(
				"pointactinfos");
		mId = this.getIntent().getStringExtra("groupid");
		mPointActInfosAva = new ArrayList<HotelGroups.PointActInfo>();
		mPointActInfosExp = new ArrayList<HotelGroups.PointActInfo>();
		dividePointActlist();
		li = LayoutInflater.from(this);
		setContentView(R.layout.activity_pointact_list);
	}

	@Override
	public void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.btn_left);
		mBtnBack.setOnClickListener(this);

		btnAva = (Button) findViewById(R.id.btn_tab_ava);
		btnAva.setOnClickListener(this);
		btnExpire = (Button) findViewById(R.id.btn_tab_expire);
		btnExpire.setOnClickListener(this);

		rlListview = (RelativeLayout) findViewById(R.id.layout_content_listview);
		listview = (PullToRefreshListView) findViewById(R.id.point_history_listview);
		llNocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
		tvNoContent = (TextView) findViewById(R.id.tv_nocontent);
		menutop = (LinearLayout) findViewById(R.id.layout_menu);
		tv_Title = (TextView) findViewById(R.id.tv_title);

		// One adapter is shared by both tabs; refreshContent swaps its backing list instead of
		// creating a new adapter.
		mAdapter = new PointActListAdapter(mContext, mPointActInfosAva);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PointActInfo pointinfo = null;
				// positions are offset by one for the pull-to-refresh header
				if (isAva) {
					// For example, position 1 maps to index 0 of the selected sublist.
					pointinfo = mPointActInfosAva.get(position - 1);
				} else {
					pointinfo = mPointActInfosExp.get(position - 1);
				}
				// Setting if_new changes the list, so change is set even if the detail screen
				// returns no result.
				pointinfo.setIf_new("0");
				pointactid = pointinfo.getPointactid();
				change = true;
				Intent intent = new Intent(mContext, PointActDetailActivity.class);
				intent.putExtra("groupid", mId);
				intent.putExtra("pointactid", pointinfo.getPointactid());
				startActivityForResult(intent, HANDLER_CHANGE_DATA);
			}
		});
		refreshTopBtn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case HANDLER_CHANGE_DATA:
				change = true;
				// Only the available sublist is searched. The new points string comes from the
				// detail screen's "points" extra.
				for (PointActInfo pactinfo : mPointActInfosAva) {
					if(pactinfo.getPointactid().equals(pointactid)){
						pactinfo.setPoints(data.getStringExtra("points"));
						pointactid = "";
					}
				}
				break;
			}
		}
	}

	private void dividePointActlist() {
		mPointActInfosAva.clear();
		mPointActInfosExp.clear();
		// A null or empty input leaves both sublists empty. Any if_expired value other than "1",
		// null included, counts as available.
		if (null != mPointActInfos && mPointActInfos.size() > 0) {
			for (PointActInfo tmppoint : mPointActInfos) {
				if ("1".equals(tmppoint.getIf_expired())) {
					mPointActInfosExp.add(tmppoint);
				} else {
					mPointActInfosAva.add(tmppoint);
				}
			}
		}
	}

	private void refreshTopBtn() {
		// The selected tab gets the white background with new_top_bg text, and the other tab gets
		// the orange background with white text.
		if (isAva) {
			btnAva.setTextColor(ResourceUtil
					.getColor(R.color.new_top_bg));
			btnExpire.setTextColor(ResourceUtil.getColor(R.color.white));
			btnAva.setBackgroundResource(R.drawable.leftpresswhite);
			btnExpire
					.setBackgroundResource(R.drawable.rightunpressorange);
		} else {
			btnAva.setTextColor(ResourceUtil.getColor(R.color.white));
			btnExpire.setTextColor(ResourceUtil
					.getColor(R.color.new_top_bg));
			btnAva.setBackgroundResource(R.drawable.leftunpressorange);
			btnExpire.setBackgroundResource(R.drawable.rightpresswhite);
		}
	}

	/**
	 * When the active tab is empty the no-content view is shown and the list is emptied too, so no
	 * row of the other tab stays on it.
	 */
	private void refreshContent() {
		if (isAva) {
			if (mPointActInfosAva.size() > 0) {
				llNocontent.setVisibility(View.GONE);
				mAdapter.setPointActInfos(mPointActInfosAva);
				listview.setAdapter(mAdapter);
			} else {
				llNocontent.setVisibility(View.VISIBLE);
				tvNoContent.setText("暂无有效的集点卡！");
				mAdapter.setPointActInfos(mPointActInfosAva);
			}
		} else {
			if (mPointActInfosExp.size() > 0) {
				llNocontent.setVisibility(View.GONE);
				mAdapter.setPointActInfos(mPointActInfosExp);
				listview.setAdapter(mAdapter);
			} else {
				llNocontent.setVisibility(View.VISIBLE);
				tvNoContent.setText("暂无过期的集点卡！");
				mAdapter.setPointActInfos(mPointActInfosExp);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so points or if_new values changed while the detail screen was
		// open show up when it returns.
		refreshContent();
	}

	/**
	 * Set when any item is opened or updated. When true, both the back key and the back button
	 * return the full list with RESULT_OK; otherwise no result is set.
	 */
	private boolean change = false;

	@Override
	public void onBackPressed() {
		if (change) {
			Intent in = new Intent();
			in.putExtra("pointinfos", (Serializable) mPointActInfos);
			setResult(RESULT_OK, in);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			if (change) {
				Intent in = new Intent();
				in.putExtra("pointinfos", (Serializable) mPointActInfos);
				setResult(RESULT_OK, in);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_tab_expire:
			// The tab switches only when it actually changes, so a repeated tap does not reset the
			// adapter.
			if (isAva) {
				isAva = false;
				refreshTopBtn();
				refreshContent();
			}
			break;
		case R.id.btn_tab_ava:
			if (!isAva) {
				isAva = true;
				refreshTopBtn();
				refreshContent();
			}
			break;
		default:
			break;
		}
	}
}
