package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.AirExchangeListAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.MilesExchanges;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 机票兑换列表界面
 */
public class AirExchangeListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_AirExchange;
	private TextView amountairline, departName, arriveName, airlinecom,
			airlinetype;
	private String depart, arrival, airtype, color, freg_text;
	private ImageView line, iv_tips;
	private AirExchangeListAdapter adapter;
	private int airtotalnum;
	// 电话按钮
	private static Button btnTele;
	/**
	 * Read by onCall and onPhone with equals, so it must be set to a non-null string before either
	 * runs.
	 */
	public static String tel;
	// 电话布局
	private static LinearLayout lltele;
	// 取消按钮
	private Button btnCancel;
	// 机票兑换列表数组
	private List<MilesExchanges.MileExchange> airlines;
	// 选择的搜索条件
	private ArrayList<String> chiocePoints;
	// 所有的机场和点
	private List<String> allPoints;
	// 加载对话框
	private ProgressDialog progress;
	// 消息处理机
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progress.dismiss();
				break;
			case 1:
				progress.dismiss();
				// Runs on the main thread after onSuccess; an empty list shows the transfer hint
				// and hides the count and frequency labels.
				if (airlines == null || airlines.size() == 0) {
					airlinecom.setText("0 航空公司，请尝试中转航线");
					amountairline.setVisibility(View.GONE);
					airlinetype.setVisibility(View.GONE);
				} else {
					amountairline.setVisibility(View.VISIBLE);
					airlinetype.setVisibility(View.VISIBLE);
					airlinecom.setText(" 航空公司  ");
					amountairline.setText(airlines.size() + "");
					airlinetype.setTextColor(ResourceUtil.praseColor(color));
					airlinetype.setText(freg_text);
				}
				line.setVisibility(View.VISIBLE);
				if (airlines != null) {
					adapter = new AirExchangeListAdapter(
							AirExchangeListActivity.this, airlines,
							mImageLoader);
					lv_AirExchange.setAdapter(adapter);
					lv_AirExchange
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Only routes whose if_binded is "1" open the detail screen; a
									// tap on any other row does nothing.
									if ("1".equals(airlines.get(position)
											.getIf_binded())) {
										Intent intent = new Intent(mContext,
												AirExchangeDetailActivity.class);
										// The detail screen receives the item as a Serializable
										// extra, so MileExchange must stay serializable.
										intent.putExtra("mileExchange",
												(Serializable) airlines
														.get(position));
										intent.putExtra("departCityName", depart);
										intent.putExtra("arrivalCityName",
												arrival);
										intent.putExtra(
												"ifreturn",
												getIntent().getStringExtra(
														"ifreturn"));
										// 已绑定时跳转到兑换详情
										startActivity(intent);
									}
								}
							});
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		depart = getIntent().getStringExtra("departCityName");
		arrival = getIntent().getStringExtra("arrivalCityName");
		// BaseActivity.setContentView runs initViews then initData, so depart and arrival must be
		// read before this line to be shown in the header.
		setContentView(R.layout.activity_air_exchange_list);
	}

	// 根据航班总数得出班次描述
	private String getAirlineType() {
		for (MilesExchanges.MileExchange me : airlines) {
			// Sums air_num across all routes; each value must parse as an integer. The total is
			// never reset, so a second call adds onto the first.
			airtotalnum += Integer.parseInt(me.getAir_num());
		}
		// Worked example: routes with 2, 3 and 1 flights give 6, which falls in the first band; a
		// total of 3 to 5 falls in the second, and below 3 in the last.
		if (airtotalnum >= 6) {
			airtype = "班次较多";
		} else if (airtotalnum < 6 && airtotalnum >= 3) {
			airtype = "班次较少";
		} else
			airtype = "班次极少";
		return airtype;
	}

	@Override
	protected void initViews() {
		super.initViews();
		progress = new ProgressDialog(this);
		progress.setMessage("努力加载中 请稍候~");
		progress.setCancelable(false);
		// Log.i with a null message throws, so these extras must be present when the screen opens.
		Log.i("tag", getIntent().getStringExtra("departCityName"));
		Log.i("tag", getIntent().getStringExtra("arrivalCityName"));
		departName = (TextView) findViewById(R.id.departcityname);
		arriveName = (TextView) findViewById(R.id.arrivecityname);
		airlinecom = (TextView) findViewById(R.id.airlinecom);
		departName.setText(depart);
		arriveName.setText(arrival);
		line = (ImageView) findViewById(R.id.line);
		amountairline = (TextView) findViewById(R.id.amountairline);
		airlinetype = (TextView) findViewById(R.id.airlinetype);

		iv_tips = (ImageView) findViewById(R.id.iv_tips);

		// Only "0" selects the one-way title; any other value, including a missing extra, shows
		// round trip.
		if ("0".equals(getIntent().getStringExtra("ifreturn"))) {
			iv_tips.setImageResource(R.drawable.title_oneway);
		} else {
			iv_tips.setImageResource(R.drawable.title_roundtrip);
		}

		lv_AirExchange = (ListView) findViewById(R.id.exchangelist);

		/** 初始化电话布局 */
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initData() {
		super.initData();
		// initData runs from setContentView, after initViews, so progress is already created here.
		progress.show();
		HotelApi api = new HotelApi();
		// 机票兑换列表接口
		api.MileagesExchange(getIntent().getStringExtra("departCity"),getIntent().getStringExtra("arrivalCity"),
				getIntent().getStringExtra("ifreturn"), new AirlineExchangeCallback());
	}

	// 电话按钮
	public static void onCall(View view) {
		if (!tel.equals("")) {
			btnTele.setText("官方电话: " + tel);
		}
		lltele.setVisibility(View.VISIBLE);
	}

	// 取消电话
	public void onHide(View v) {
		lltele.setVisibility(View.GONE);
	}

	// 直接打电话
	public void onPhone(View v) {
		// 直接拨打传入的电话号码
		if (!tel.equals("")) {
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tel));
			startActivity(callIntent);
		} else {
			showToast("暂无酒店电话");
		}
	}

	// 取消
	public void onCancel(View view) {
		finish();
	}

	class AirlineExchangeCallback extends ApiRequestImpl<MilesExchanges> {

		public AirlineExchangeCallback() {
		}

		@Override
		public TypeReference<MilesExchanges> getTypeReference() {
			return new TypeReference<MilesExchanges>() {
			};
		}

		@Override
		public void onSuccess(MilesExchanges response) {
			airlines = response.getAirlinemileages();
			freg_text = response.getFreq_text();
			color = response.getFreq_color();
			// Hands the result to the main-thread handler; message 1 also dismisses the progress
			// dialog.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onFailed(String message, int failType) {
			// Message 0 only dismisses the progress dialog. The toast below is skipped when
			// message is empty and failType is 0.
			handler.sendEmptyMessage(0);
			if (!TextUtils.isEmpty(message)) {
				Utils.showErrorDialog(mContext, handler, message);
			}
			if (failType == 0) {
				if (TextUtils.isEmpty(message)) {

				}
			} else {
				// A nonzero failType replaces the server message with a network hint for the
				// toast; the error dialog above has already used the original text.
				message = "请检查您的网络";
			}
			showToast(message);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

}
