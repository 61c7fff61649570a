/*
 * Lists red packets and shows the total still usable. initData fills a fixed list, sets nowTime to
 * today as a yyyyMMdd integer, and sums the amounts of packets with status "1" dated today or
 * later. A popup offers four categories, and the chosen position goes to divideList, which refills
 * the shared mListSelect and points the adapter at it. Dates compare as plain integers because the
 * eight-digit form sorts the same way as the calendar.
 */
package com.bravanor.kazhu.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.RedPacketAdapter;
import com.bravanor.kazhu.activity.adapter.RedPacketHistorySelectAdapter;
import com.bravanor.kazhu.net.json.RedPacket;
import com.bravanor.kazhu.util.L;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedPacketHistoryActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton mBtnCancel;
	private TextView tvcanuse;
	private ListView listview;
	private RedPacketAdapter mAdapter;
	/**
	 * Full packet list; the adapter starts on it and returns to it for the "all" category.
	 */
	private List<RedPacket> mList = new ArrayList<RedPacket>();
	/**
	 * Scratch list reused by the initial total and every filter; each filter clears it before
	 * refilling.
	 */
	private List<RedPacket> mListSelect = new ArrayList<RedPacket>();
	private PopupWindow popupWindow;
	private View view;
	private ListView listselect;
	private List<String> groups;
	private TextView tvSelect;
	/**
	 * Today as a yyyyMMdd number, set once in initData, so a long-open screen keeps the day it
	 * opened.
	 */
	int nowTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_redpackethistory);

	}

	@Override
	public void initViews() {
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		tvcanuse = (TextView) findViewById(R.id.canuseamount);
		listview = (ListView) findViewById(R.id.redpacket_list);
		tvSelect = (TextView) findViewById(R.id.tvselect);
		tvSelect.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mList.add(new RedPacket("3", "20150101", "3"));
		mList.add(new RedPacket("7", "20150103", "2"));
		mList.add(new RedPacket("15", "20150104", "3"));
		mList.add(new RedPacket("1", "20150107", "3"));
		mList.add(new RedPacket("3", "20150109", "2"));
		mList.add(new RedPacket("9", "20150111", "3"));
		mList.add(new RedPacket("8", "20150112", "2"));
		mList.add(new RedPacket("4", "20150115", "1"));
		mList.add(new RedPacket("7", "20150117", "3"));
		mList.add(new RedPacket("8", "20150124", "3"));
		mList.add(new RedPacket("7", "20150130", "1"));
		mList.add(new RedPacket("4", "20150203", "1"));
		mList.add(new RedPacket("5", "20150206", "1"));
		mList.add(new RedPacket("10", "20150210", "1"));
		mList.add(new RedPacket("6", "20150220", "1"));
		mAdapter = new RedPacketAdapter(mContext, mList);
		listview.setAdapter(mAdapter);
		int canuse = 0;
		Date dt = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Each date field has a fixed width, so a later day always gives a larger integer and <=
		// means on or before.
		nowTime = Integer.parseInt(df.format(dt));

		// A packet counts as usable only with status "1" and a date not yet passed; status alone
		// is not enough.
		for (RedPacket rp : mList) {
			if ("1".equals(rp.getStatus())
					&& nowTime <= Integer.parseInt(rp.getDate()))
				mListSelect.add(rp);
		}
		if (mListSelect != null && mListSelect.size() > 0) {
			for (RedPacket rp : mListSelect) {
				canuse += Integer.parseInt(rp.getAmount());
			}
		}
		// canuse stays 0 when nothing qualifies, so the label then shows a zero total.
		tvcanuse.setText("可以红包总额: ￥" + canuse);

	}

	@Override
	protected void onResume() {
		super.onResume();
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
			finish();
			break;
		case R.id.tvselect:
			showWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * type is the popup row position: 0 all, 1 usable, 2 used, 3 expired; any other value leaves
	 * the list unchanged.
	 */
	private void divideList(int type) {
		if(type==0)
		{
			mAdapter.setRedPackets(mList);
		}
		else if (type == 1) {
			mListSelect.clear();
			// 可用红包
			for (RedPacket rp : mList) {
				if ("1".equals(rp.getStatus())
						&& nowTime <= Integer.parseInt(rp.getDate()))
					mListSelect.add(rp);
			}
			mAdapter.setRedPackets(mListSelect);
		} else if (type == 2) {
			// 已用红包
			mListSelect.clear();
			for (RedPacket rp : mList) {
				// Used packets are chosen by status "2" alone, with no date check.
				if ("2".equals((rp.getStatus())))
					mListSelect.add(rp);
			}
			mAdapter.setRedPackets(mListSelect);

		} else if (type == 3) {
			// 过期红包
			mListSelect.clear();
			for (RedPacket rp : mList) {
				// Expired means status "3" or a past date, so a used or unused packet past its
				// date also appears here.
				if ("3".equals((rp.getStatus())) || nowTime>Integer.parseInt(rp.getDate()))
					mListSelect.add(rp);
			}
			mAdapter.setRedPackets(mListSelect);
		}
	}

	private void showWindow(View parent) {

		// The popup and its category list are built once and reused; the order of groups must
		// match divideList's type numbers.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.redpacketgroup_list, null);
			listselect = (ListView) view.findViewById(R.id.lvGroup);

			groups = new ArrayList<String>();
			groups.add("全部红包");
			groups.add("可用红包");
			groups.add("已用红包");
			groups.add("过期红包");

			RedPacketHistorySelectAdapter mAdapter = new RedPacketHistorySelectAdapter(
					this, groups);
			listselect.setAdapter(mAdapter);
			// Fixed width of 200 pixels, with height wrapping the category list.
			popupWindow = new PopupWindow(view, 200,
					LayoutParams.WRAP_CONTENT);
		}

		// 点击弹窗外部时关闭
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int i = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		// Shown just below the tapped label.
		popupWindow.showAsDropDown(parent);
		// Attached on every show, replacing the previous listener on the same ListView.
		listselect.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The label shows the chosen category before the list is refiltered by the same
				// position.
				tvSelect.setText(groups.get(position));
				divideList(position);

			}
		});

	}

}
