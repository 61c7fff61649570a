/*
 * Shows the details of one group's point-collection campaign and lets the user add that group's
 * card with one tap. onCreate creates the handler and the dialog, sizes the picture width and
 * registers this screen in AddCardActivity.clainCardActivityList. initViews reads the intent
 * extras and sizes the picture, and initData requests the details through HotelApi. Both network
 * callbacks only store data and post message codes to AddHandler, which changes the views. After a
 * successful add, the first returned group is inserted into CardPackageFragment.mCardCollections
 * and every screen in the shared list is finished, this one included.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.GetPointActDetail;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 获取集点活动
 */
public class GetPointActActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Title view, filled from the "groupname" extra rather than from the fetched details.
	 */
	private TextView mtvTitle;
	private RelativeLayout layout_progress;
	private ImageView jidina_expository_image;
	private Button mBtnGetCard;
	private TextView jidinatime_start, jidinatime_end, jidinaduihuantime_start,
	jidinaduihuantime_end, duihuanshuoming_text;
	
	/**
	 * Non-cancelable dialog shown while the add-card request runs; only the
	 * HANDLER_DISMISS_PROGRESS message hides it.
	 */
	private ProgressDialog progress;
	
	/**
	 * Request body for the add-card call, holding the single group id from the "hotelid" extra.
	 */
	private ArrayList<String> groups;
	// 宽
	private int mWidth;
	// 高
	private int mHeight;
	private String mId;
	private LinearLayout llnocontent;

	/**
	 * Message codes for AddHandler; the callbacks send only these codes and never touch the views
	 * themselves.
	 */
	private static final int HANDLER_DISMISS_PROGRESS = 2;
	private static final int HANDLER_SHOW_PROGRESSLAYOUT = 3;
	private static final int HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS = 4;
	private static final int HANDLER_REFRESH_POINTACT = 5;
	private static final int HANDLER_REFRESH_NOCONTENT = 6;

	private ImageButton mBtnCancel = null;
	/**
	 * Set by PointActIntroCallback.onSuccess and read by the HANDLER_REFRESH_POINTACT case; stays
	 * null until a successful reply arrives.
	 */
	private GetPointActDetail.PointActDetail pointActDetail;
	private AddHandler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created without a Looper argument, so it is bound to the thread running onCreate and its
		// messages run on that thread.
		mHandler = new AddHandler();
		WindowManager wm = GetPointActActivity.this.getWindowManager();
		// Reserves Utils.dip2px(20) of the display width, which matches the two side margins of
		// Utils.dip2px(10) set on the picture, so the picture plus its margins spans the display.
		mWidth = wm.getDefaultDisplay().getWidth() - Utils.dip2px(20);// 获取屏幕分辨率宽度
		setContentView(R.layout.activity_pointcardintro);
		// Registered so that a successful add elsewhere can finish this screen along with the
		// others in the list.
		AddCardActivity.clainCardActivityList.add(this);
		
		progress = new ProgressDialog(this);
		progress.setMessage("添加中···");
		progress.setCancelable(false);

	}

	@Override
	public void initViews() {

		mId = getIntent().getStringExtra("hotelid");

		// 参入参数
		groups = new ArrayList<String>();
		// initData also sends mId, so both requests use the same id.
		groups.add(mId);
		layout_progress = (RelativeLayout)findViewById(R.id.layout_progress);
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		mBtnGetCard = (Button) findViewById(R.id.getcard);
		mBtnGetCard.setOnClickListener(this);
		mtvTitle = (TextView) findViewById(R.id.tv_title);
		mtvTitle.setText(getIntent().getStringExtra("groupname"));

		jidina_expository_image = (ImageView) findViewById(R.id.jidina_expository_image); // 获取图片控件
		// Keeps a 9:5 aspect; multiplying before dividing limits rounding loss, for example a
		// width of 700 gives 3500 / 9 = 388.
		mHeight = mWidth * 5 / 9;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
		params.setMargins(Utils.dip2px(10), Utils.dip2px(6), Utils.dip2px(10),
				Utils.dip2px(10));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jidina_expository_image.setLayoutParams(params);
		jidinatime_start = (TextView) findViewById(R.id.jidinatime_start);
		jidinatime_end = (TextView) findViewById(R.id.jidinatime_end);
		jidinaduihuantime_start = (TextView) findViewById(R.id.jidinaduihuantime_start);
		jidinaduihuantime_end = (TextView) findViewById(R.id.jidinaduihuantime_end);
		duihuanshuoming_text = (TextView) findViewById(R.id.duihuanshuoming_text);

		llnocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
	}

	@Override
	protected void initData() {

		// mHandler and mId must already be set when this runs; the layout stays visible until
		// either callback posts the dismiss code.
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESSLAYOUT);
		// 获取记点活动详情
		new HotelApi().GroupPointActIntro(mId,
				new PointActIntroCallback());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}

	@SuppressLint("HandlerLeak")
	class AddHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载框的显示
			case HANDLER_SHOW_PROGRESSLAYOUT:
				layout_progress.setVisibility(RelativeLayout.VISIBLE);
				break;
			// 加载框的隐藏
			case HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS:
				
				// Only hides a visible layout, so the success and failure paths can both post this
				// code safely.
				if (layout_progress.getVisibility() == RelativeLayout.VISIBLE) {
					layout_progress.setVisibility(RelativeLayout.GONE);
				}
				break;
			case HANDLER_DISMISS_PROGRESS:

				
				if (progress != null && progress.isShowing()) {
					progress.dismiss();

				}
				break;
			case HANDLER_REFRESH_POINTACT:

				// A null detail leaves every field as the layout defines it.
				if (pointActDetail != null) {

					jidinatime_start.setText(pointActDetail.getCollbgtime());
					jidinatime_end.setText(pointActDetail.getCollendtime());
					jidinaduihuantime_start.setText(pointActDetail
							.getExchbgtime());
					jidinaduihuantime_end.setText(pointActDetail
							.getExchendtime());

					duihuanshuoming_text.setText(pointActDetail.getPointactdesc());

					// The picture is loaded only when a URL is present; otherwise the view keeps
					// its layout content.
					if (pointActDetail.getPointactpic() != null) {
						mImageLoader.displayImage(pointActDetail.getPointactpic(),
								jidina_expository_image);
					}
				}
				break;
				
			case HANDLER_REFRESH_NOCONTENT: {
				llnocontent.setVisibility(LinearLayout.VISIBLE);

			}
				break;
			default:
				break;

			}

		};

	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {

		// 取消
		case R.id.btn_left: {
			finish();
		}
			break;
		case R.id.getcard: {
			// The dialog stays up until AddCardCallback posts HANDLER_DISMISS_PROGRESS on success
			// or on failure.
			progress.show();
			// 一键领卡请求
			new UserApi().addMultipleGroupsAndReturn(groups,
					new AddCardCallback());
		}
			break;

		default:
			break;
		}
	}

	class PointActIntroCallback extends ApiRequestImpl<GetPointActDetail> {
		@Override
		public TypeReference<GetPointActDetail> getTypeReference() {
			return new TypeReference<GetPointActDetail>() {
			};
		}

		@Override
		public void onSuccess(GetPointActDetail response) { 
				// Stored before the messages are posted, so the refresh case reads the new value.
				pointActDetail = response.getPointactdetail();

			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			mHandler.sendEmptyMessage(HANDLER_REFRESH_POINTACT);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// On failure the empty-content layout is shown before the loading layout is hidden.
			mHandler.sendEmptyMessage(HANDLER_REFRESH_NOCONTENT);
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);

			// An errorType of 0 keeps the server's message and uses a fixed text only when it is
			// empty; any other errorType replaces the message with a network-check text.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取集点活动详情失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}
	}

	class AddCardCallback extends ApiRequestImpl<CardCollections> {
		@Override
		public TypeReference<CardCollections> getTypeReference() {
			return new TypeReference<CardCollections>() {
			};
		}

		@Override
		public void onSuccess(CardCollections response) {
			// SUCCESS
			if (response.getGroups() != null && !response.getGroups().isEmpty()
					&& response.getGroups().get(0) != null) {
				
				// Only the first returned group is used, inserted at the head of the shared card
				// list, and only if the list is non-empty and that entry is non-null.
				CardPackageFragment.mCardCollections.add(0,response.getGroups().get(0));
			}
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			// Finishes every registered screen, null entries skipped, which closes the whole
			// add-card flow.
			for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if (AddCardActivity.clainCardActivityList.get(i) != null) {
					AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}

			showToast("添加成功！");

		}

		@Override
		public void onFailed(String message, int errorType) {

			// The dialog is dismissed before the message is chosen, whatever the errorType.
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.add_card_add_failed);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}
	}

}
