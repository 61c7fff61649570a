/*
 * Loads and shows the brand point-exchange list for one group. initData shows a progress dialog
 * and asks HotelApi for the data, using the group id, number, month and city id taken from the
 * launching Intent. The callback stores the reply in exchangeInfos and posts message 1 to the
 * handler, which fills the point labels, builds the exchangeable subset and binds the adapter. A
 * toggle switches the adapter between all brand entries and that subset. A phone panel shows and
 * dials the shared static tel, and filter buttons record picked point values in chiocePoints.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.ExchangeListAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.StayPointsExchange;
import com.bravanor.kazhu.net.json.StayPointsExchange.BrandPoint;
import com.bravanor.kazhu.widget.RightListWidget;
import com.bravanor.kazhu.widget.RightListWidget.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ExchangeListActivity extends BaseActivity implements OnClickListener,
		OnTouchingLetterChangedListener {

	/**
	 * Static so the static onCall can reach them; they hold the views of whichever instance last
	 * ran initViews.
	 */
	private static Button btnTele;
	private static LinearLayout lltele;
	private ExchangeListAdapter adapter;
	private LayoutInflater li;
	private ListView lv_Exchange;
	private ToggleButton mToggle;
	private ProgressDialog progress;
	private Button btn_ChioceMouth;
	private RelativeLayout rl_ChioceMouth;
	private LinearLayout ll_ForwardSixMouth;
	private LinearLayout ll_BackSixMouth;
	private Button btnCancel;
	private RelativeLayout rl_ChioceJeFen;
	private RelativeLayout rl_TitleBar;
	private LinearLayout ll_FiltrateLayout;
	private RightListWidget cityList;
	private TextView HeaderTitle;
	private ImageButton mToggleBtn;
	private TextView tv_CompanyIntro;
	private View headView = null;
	private TextView pointType;
	private TextView point;
	private StayPointsExchange exchangeInfos;
	private ImageView iv_Toggle;
	private Animation rotateUp;
	private Animation rotateDown;
	private Boolean isAll = false;
	private ArrayList<TextView> pointsViews;
	ImageView chioceIcon;
	private ArrayList<String> currentPoints;
	private TextView tv_CurrentJiFen;
	/**
	 * Holds the tags of the picked filter buttons; its size is compared with allPoints to tell
	 * whether every value is picked.
	 */
	private ArrayList<String> chiocePoints = new ArrayList<String>();
	private String currentChioceMonth = null;
	private List<String> allPoints = new ArrayList<String>();
	private List<BrandPoint> brandpointsAll;
	/**
	 * Read by onCall and onPhone, so it must be set before either runs; an empty string means
	 * there is no number.
	 */
	public static String tel;
	private List<BrandPoint> brandpointsCan;
	private TextView noDataTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_exchange_list);
	}

	/**
	 * Message 0 means the request failed and only closes the dialog; message 1 means exchangeInfos
	 * now holds a fresh reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progress.dismiss();

				break;
			case 1:
				progress.dismiss();
				point.setText(exchangeInfos.getPoints());
				pointType.setText(exchangeInfos.getPointtype());
				brandpointsAll = exchangeInfos.getBrandpoints();
				// Must run here so that brandpointsCan matches the new reply before the toggle
				// listener reads it.
				divideBrandList();
				// With a null brand list no adapter is created or set, and the tips view keeps its
				// current visibility.
				if (brandpointsAll != null) {
					adapter = new ExchangeListAdapter(ExchangeListActivity.this, brandpointsAll,
							exchangeInfos.getPoints());
					// An empty list still gets an adapter, but the no-data tips are shown above
					// it.
					if(brandpointsAll.size() > 0){
						noDataTips.setVisibility(View.GONE);					
					}else{
						noDataTips.setVisibility(View.VISIBLE);					
					}
					lv_Exchange.setAdapter(adapter);
				}
				break;
			// Hides the intro text; the missing break only falls into default, which does nothing
			// more.
			case 2:
				tv_CompanyIntro.setVisibility(View.GONE);
				iv_Toggle.startAnimation(rotateDown);
			default:
				break;
			}
		}

	};


	/**
	 * Rebuilds brandpointsCan from scratch, keeping only entries whose flag is exactly "1". For
	 * example, flags "1", "0" and null give a one-entry list. A null brand list leaves it empty
	 * but not null.
	 */
	private void divideBrandList() {
		brandpointsCan = new ArrayList<BrandPoint>();
		if(exchangeInfos.getBrandpoints() != null){
			
			for (BrandPoint bp : exchangeInfos.getBrandpoints()) {
				if("1".equals(bp.getIf_exchangeable())){
					brandpointsCan.add(bp);
				}
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		progress = new ProgressDialog(this);
		progress.setMessage("努力加载中 请稍候~");
		// Not cancelable, so it stays up until the handler gets message 0 or 1.
		progress.setCancelable(false);
		li = LayoutInflater.from(this);
		pointType = (TextView) findViewById(R.id.pointtype);
		point = (TextView) findViewById(R.id.point);
		lv_Exchange = (ListView) findViewById(R.id.exchangelist);
		btn_ChioceMouth = (Button) findViewById(R.id.exchangelist_mouth);
		rl_ChioceMouth = (RelativeLayout) findViewById(R.id.exchangelist_mouthlayout);
		ll_ForwardSixMouth = (LinearLayout) findViewById(R.id.forward_six_mouth);
		ll_BackSixMouth = (LinearLayout) findViewById(R.id.back_six_mouth);
		rl_ChioceJeFen = (RelativeLayout) findViewById(R.id.exchangelist_filtratelayout);
		cityList = (RightListWidget) findViewById(R.id.exchangelist_words);
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		chioceIcon = (ImageView) findViewById(R.id.one);
		HeaderTitle = (TextView) findViewById(R.id.groupname);
		HeaderTitle.setText(getIntent().getStringExtra("GroupName"));
		mToggle = (ToggleButton) findViewById(R.id.toggle_all);
		mToggle.setChecked(false);
		mToggleBtn = (ImageButton) findViewById(R.id.toggle_Btn);
		mToggle.setOnCheckedChangeListener(new ToggleListener(mToggle, mToggleBtn));
		mToggleBtn.setOnClickListener(this);
		noDataTips = (TextView) findViewById(R.id.nodatatext);
	}

	@Override
	protected void initData() {
		super.initData();
		progress.show();
		// The callback gets a null month, so its own month field stays null.
		new HotelApi().getPointsExchange(getIntent().getStringExtra("GroupId"), getIntent()
				.getStringExtra("Num"), getIntent().getStringExtra("Month"), getIntent()
				.getStringExtra("City_Id"), new StayPointsExchangeCallback(null));
	}

	/**
	 * The label is rewritten only for a non-empty number; otherwise the button keeps its earlier
	 * text, while the panel is always shown.
	 */
	public static void onCall(View view) {
		if (!tel.equals("")) {
			btnTele.setText("官方电话: " + tel);
		}
		lltele.setVisibility(View.VISIBLE);
	}

	public void onHide(View v) {
		lltele.setVisibility(View.GONE);
	}

	public void onPhone(View v) {
		if (!tel.equals("")) {
			// ACTION_CALL dials straight away instead of opening the dialer, which Android allows
			// only with the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ tel));
			startActivity(callIntent);
		} else {
			showToast("暂无酒店电话");
		}
	}

	/**
	 * Each filter button's tag names its point value. A tap toggles that value in chiocePoints and
	 * switches the colour between dark red (picked) and light red (not picked). Any removal clears
	 * the all-picked icon, and the add that makes the count reach allPoints.size() sets it.
	 */
	private android.view.View.OnClickListener listenerOfFiltrateButton() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chiocePoints.contains(v.getTag().toString())) {
					chiocePoints.remove(v.getTag().toString());
					v.setBackgroundColor(Color.parseColor("#FFA9AA"));
					chioceIcon.setBackgroundResource(R.drawable.nochioce);
				} else {
					chiocePoints.add(v.getTag().toString());
					v.setBackgroundColor(Color.parseColor("#FF4F4F"));
					if (chiocePoints.size() == allPoints.size()) {
						chioceIcon.setBackgroundResource(R.drawable.chioce);
					}
				}
			}
		};
	}

	/**
	 * Picks or clears everything. For example, with 5 values and 3 picked the sizes differ, so all
	 * 5 views turn dark red and their texts are re-added. If all 5 are already picked, the list is
	 * emptied and all 5 turn light red. The method needs pointsViews to hold at least
	 * allPoints.size() views.
	 */
	public void chioceAll(View v) {
		if (chiocePoints.size() != allPoints.size()) {
			chioceIcon.setBackgroundResource(R.drawable.chioce);
			chiocePoints.clear();
			for (int i = 0; i < allPoints.size(); i++) {
				pointsViews.get(i).setBackgroundColor(Color.parseColor("#FF4F4F"));
				chiocePoints.add(pointsViews.get(i).getText().toString());
			}
		} else {
			chioceIcon.setBackgroundResource(R.drawable.nochioce);
			chiocePoints.removeAll(chiocePoints);
			for (int i = 0; i < allPoints.size(); i++) {
				pointsViews.get(i).setBackgroundColor(Color.parseColor("#FFA9AA"));
			}
		}
	}

	public void onCancel(View view) {
		finish();
	}

	class ToggleListener implements OnCheckedChangeListener {
		private ToggleButton toggle;
		private ImageButton toggle_Button;

		public ToggleListener(ToggleButton toggle, ImageButton toggle_Button) {
			this.toggle = toggle;
			this.toggle_Button = toggle_Button;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			RelativeLayout.LayoutParams RL = (android.widget.RelativeLayout.LayoutParams) toggle_Button
					.getLayoutParams();
			// Checked shows only exchangeable entries. The knob is pinned to the left and slides
			// in from 70 px to the right over 200 ms.
			if (isChecked) {
				RL.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_all);
				RL.addRule(RelativeLayout.ALIGN_RIGHT, -1);
				toggle_Button.setLayoutParams(RL);
				toggle_Button.setImageResource(R.drawable.togglebt);
				// Moves the toggle's text to the side away from the knob.
				toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				TranslateAnimation TA = new TranslateAnimation(70, 0, 0, 0);
				TA.setDuration(200);
				toggle_Button.startAnimation(TA);
				// With no exchangeable entries the adapter keeps its previous list and only the
				// tips view changes.
				if (brandpointsCan != null && brandpointsCan.size() > 0) {
					noDataTips.setVisibility(View.GONE);
					adapter.setBrandPoints(brandpointsCan);
				}else {
					noDataTips.setVisibility(View.VISIBLE);
				}


			} else {
				RL.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_all);
				RL.addRule(RelativeLayout.ALIGN_LEFT, -1);
				toggle_Button.setLayoutParams(RL);
				toggle_Button.setImageResource(R.drawable.togglebt);
				toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				TranslateAnimation TA = new TranslateAnimation(-70, 0, 0, 0);
				TA.setDuration(200);
				toggle_Button.startAnimation(TA);
				// Unchecked puts back the full list and makes the list view visible again.
				if (brandpointsAll != null && brandpointsAll.size() > 0) {
					noDataTips.setVisibility(View.GONE);
					adapter.setBrandPoints(brandpointsAll);
					lv_Exchange.setVisibility(View.VISIBLE);
				} else {
					noDataTips.setVisibility(View.VISIBLE);
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image button sits over the toggle and forwards its taps, so the change reaches
		// ToggleListener.
		case R.id.toggle_Btn:
			mToggle.toggle();
			break;
		case R.id.listhead_title:
			// Each tap flips the intro's visibility and plays the matching rotation on its arrow.
			if (tv_CompanyIntro.getVisibility() == View.VISIBLE) {
				tv_CompanyIntro.setVisibility(View.GONE);
				iv_Toggle.startAnimation(rotateDown);
			} else {
				tv_CompanyIntro.setVisibility(View.VISIBLE);
				iv_Toggle.startAnimation(rotateUp);
			}

			break;

		}

	}

	@Override
	public void onTouchingLetterChanged(String s) {
	}

	class StayPointsExchangeCallback extends ApiRequestImpl<StayPointsExchange> {
		/**
		 * Shadows the activity's field of the same name and holds only the month passed to the
		 * constructor.
		 */
		private String currentChioceMonth = null;

		public StayPointsExchangeCallback(String currentMonth) {
			this.currentChioceMonth = currentMonth;
		}

		@Override
		public TypeReference<StayPointsExchange> getTypeReference() {
			// Gives Jackson the full type to build when it parses the reply.
			return new TypeReference<StayPointsExchange>() {
			};
		}

		@Override
		public void onSuccess(StayPointsExchange response) {
			// Stores the reply first, then hands UI work to the handler, which reads
			// exchangeInfos.
			exchangeInfos = response;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onFailed(String message, int errorType) {
			handler.sendEmptyMessage(0);
			// Error type 0 keeps the server text and falls back to a no-data message only when
			// that text is empty; any other type replaces it with a network hint.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "暂未搜索到相关数据";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

}
