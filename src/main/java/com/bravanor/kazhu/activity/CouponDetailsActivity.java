/*
 * Shows one coupon's details, fetched by the ID passed in the intent, and lets the user claim it.
 * Type "3" coupons are claimed with a button; other coupons are claimed through a verification
 * flow that sends a received string to the same collect request. onCreate reads the extras and
 * builds the handler. initData requests the detail, and its callback stores mCoupon and posts
 * HANDER_REFRESH_VIEW, because every view change runs through CouponHandler messages. A successful
 * collect stores the new serial number and posts HANDER_REFRESH_VIEW_SERIESNUM. createSerialView
 * shows the code as text, or renders it on a worker thread into fields that HANDER_DRAW_CODE reads
 * later.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.CollectCoupon;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.net.json.GetCoupon;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import org.codehaus.jackson.type.TypeReference;

public class CouponDetailsActivity extends CueActivity implements
		View.OnClickListener {

	public static final String EXTRA_COUPON_ID = "couponid";
	/**
	 * Static, so every instance shares it. onCreate resets it to false so that a claim made on an
	 * earlier screen does not change this screen's back-navigation result.
	 */
	public static boolean isCollectOk = false;
	private Coupons.Coupon mCoupon = null;
	/**
	 * Cast from a Serializable extra in onCreate, so the caller must put a String under
	 * EXTRA_COUPON_ID or the cast fails. It is passed unchanged to the detail request.
	 */
	private String mCouponId = "";
	/**
	 * Holds the serial number returned by the last successful collect until
	 * HANDER_REFRESH_VIEW_SERIESNUM copies it into mCoupon.
	 */
	private String mCouponSerialnum = "";
	private ImageView mCouponImage = null;
	private TextView mTvCouponValue = null;
	private TextView mTvCouponName = null;
	private TextView mTvTime = null;
	private TextView mTvtimeTag = null;
	private TextView mTvCouponNum = null;
	private TextView mTv_rules = null;
	private ScrollView mScrollView = null;
	private Button btnGet;
	private TextView coupon_num_tips;
	private TextView tv_rules_tag;
	private TextView verify_tips;
	private ImageView linerule;
	private RelativeLayout rl_series_num;
	private RelativeLayout ll_allstore;
	private RelativeLayout rl_verify;
	private RelativeLayout rlcoupondetail;
	private ImageView iv_line;
	private ImageView iv_status;
	private ImageView iv_erweima;
	private TextView erweima_tips;

	/**
	 * Created in onCreate, so it is bound to that thread's looper. Posting to it moves UI work
	 * there whichever thread a callback runs on.
	 */
	private CouponHandler mHandler = null;
	private boolean isfromhotelgroup = false;
	/**
	 * Message codes switched on in CouponHandler.handleMessage, so each value must stay distinct.
	 */
	public static final int HANDER_DRAW_CODE = 7 ;
	public static final int HANDER_REFRESH_VIEW_SERIESNUM = 6;
	public static final int HANDER_REFRESH_VIEW = 3;
	private static final int HANDLER_REFRESH_PROGRESS = 2;
	private static final int HANDLER_GETDETIAL_FAIL = 1;
	private static final int HANDLER_SHOW_PROGRESSLAYOUT = 4;
	private static final int HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS = 5;
	private int index = -1;
	private String mTag = "";
	private ProgressDialog mProgressDialog = null;
	private RelativeLayout layout_progress;
	private String fromcarddetail = "";
	private ImageView iv_anim;
	AnimationDrawable animationDrawable;
	private RelativeLayout rlanim;
	private String hotelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCouponId = (String) getIntent().getSerializableExtra(EXTRA_COUPON_ID);
		fromcarddetail = getIntent().getStringExtra("fromcarddetail");
		mHandler = new CouponHandler();
		// Clears the shared static flag so that onCancel and onBackPressed return a result only
		// after a claim made on this screen.
		isCollectOk = false;
		hotelId = getIntent().getStringExtra("hotelid");
		index = getIntent().getIntExtra("couponindex", -1);
		setContentView(R.layout.activity_card_coupon_details);

		// Not cancelable, so the dialog stays up during a collect request until a
		// HANDLER_REFRESH_PROGRESS message carrying false dismisses it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected void initViews() {
		mCouponImage = (ImageView) findViewById(R.id.coupon_image);
		mTvCouponValue = (TextView) findViewById(R.id.coupon_value);
		mTvCouponName = (TextView) findViewById(R.id.coupon_name);
		mTvTime = (TextView) findViewById(R.id.ava_time);
		mTvtimeTag = (TextView) findViewById(R.id.ava_time_tag);
		tv_rules_tag = (TextView) findViewById(R.id.tv_rules_tag);
		verify_tips = (TextView) findViewById(R.id.verify_tips);
		rl_verify = (RelativeLayout)findViewById(R.id.rlverify);
		rl_verify.setOnClickListener(this);
		iv_line = (ImageView)findViewById(R.id.linetop);
		linerule = (ImageView)findViewById(R.id.linerule);
		iv_status = (ImageView)findViewById(R.id.iv_status);
		rl_series_num = (RelativeLayout)findViewById(R.id.rl_series_num);
		iv_erweima = (ImageView)findViewById(R.id.erweicode);
		erweima_tips = (TextView)findViewById(R.id.erweima_tips);
		mTvCouponNum = (TextView) findViewById(R.id.coupon_series_num);
		coupon_num_tips = (TextView) findViewById(R.id.coupon_num_tips);
		mTv_rules = (TextView) findViewById(R.id.tv_rules);
		rlcoupondetail = (RelativeLayout) findViewById(R.id.rlcoupondetail);

		btnGet = (Button) findViewById(R.id.btn_get);
		btnGet.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.coupondetails_scrollView);
		layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);

		rlanim = (RelativeLayout) findViewById(R.id.rlanim);
		iv_anim = (ImageView) this.findViewById(R.id.iv_verifyanim);
		// The background is set before it is read back. The resource must be an animation list, or
		// the cast to AnimationDrawable fails.
		iv_anim.setBackgroundResource(R.drawable.soundreceiveanim);
		animationDrawable = (AnimationDrawable) iv_anim.getBackground();
		ll_allstore = (RelativeLayout)findViewById(R.id.ll_allstore);
		ll_allstore.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		// The progress layout is shown before the request starts, and both detail callbacks post
		// HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS to hide it.
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESSLAYOUT);
		new UserApi().getCouponDetail(mCouponId, new getDetailCallback());
	}


	public void onCancel(View v) {
		// Returns the updated coupon with result code -1 (Activity.RESULT_OK) only after a
		// successful collect. Otherwise the screen just closes with no result set.
		if (isCollectOk) {
			Intent in = new Intent();
			in.putExtra("coupon", mCoupon);
			setResult(-1, in);
			finish();
		} else {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Same rule as onCancel, so the hardware back key and the cancel view give the caller the
		// same result.
		if (isCollectOk) {
			Intent in = new Intent();
			in.putExtra("coupon", mCoupon);
			setResult(-1, in);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get:
				// An experience login only shows a notice and never sends a collect request.
				if(LoginActivity.isExperienceLogin){
					showExperienceText();
				}else{
					// Reads mCoupon, so it depends on the detail having loaded. Only type "3"
					// coupons are collected from this button, with an empty second argument.
					if ("3".equals(mCoupon.getCoupon_type())) { // 兑换码
						mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, true)
								.sendToTarget();
						new UserApi().collectCoupon(mCoupon.getId(), "",
								new CollectCouponCallback()); // 兑换码领取，不需要声波码传递参数
					}
				}
				break;
				case R.id.rlverify:
				 // Shows and starts the animation, then calls startRecord. For these coupons the
				 // collect request is sent later, from whenReceiveCueString.
				 rlanim.setVisibility(View.VISIBLE);	
				 if (!animationDrawable.isRunning()) {// 未在执行
						animationDrawable.start();// 开始动画
				 }
				 startRecord();
				 break;
				case R.id.ll_allstore://查看全部门店
					// Uses mCoupon's ID rather than mCouponId, so the coupon detail must have
					// loaded.
					Intent intent = new Intent(mContext,StoreListActivity.class);
					intent.putExtra("couponid", mCoupon.getId());
					startActivity(intent);
					break;
			default: break;
		}
	}

	private void createSerialView(){
		// An empty serial number hides the whole code row and skips any rendering.
		if ("".equals(mCoupon.getSeries_num())){
			// 卡券的码为空，则隐藏掉
			rl_series_num.setVisibility(View.GONE);
		} else {
			// A display type of "0" shows the serial as plain text. Any other value hides the text
			// views and draws a code image instead.
			iv_line.setVisibility(View.VISIBLE);
			// 显示码
			if ("0".equals(mCoupon.getSeries_display_type())){
				mTvCouponNum.setText(mCoupon.getSeries_num());
				mTvCouponNum.setVisibility(View.VISIBLE);
				coupon_num_tips.setVisibility(View.VISIBLE);
			}else{
				mTvCouponNum.setVisibility(View.GONE);
				coupon_num_tips.setVisibility(View.GONE);
				iv_erweima.setVisibility(View.VISIBLE);
				erweima_tips.setVisibility(View.VISIBLE);

				new Thread(new Runnable() { // create a thread to create bar or 2D graphic code
					@Override
					public void run() {
						// The display type is parsed as an int both for the format conversion and
						// for the generator's last argument, so it must be numeric text here.
						// Element 0 of the result is the width and element 1 is the height.
						int[] bitmapTempData = ZaltevioBarNumInterface.sdBarcodeInt("", ZaltevioBarNumInterface.BarFormatConvert(Integer.parseInt(mCoupon.getSeries_display_type()),mCoupon.getSeries_num()), 40,Integer.parseInt(mCoupon.getSeries_display_type()));
						barcodeWidth = bitmapTempData[0];
						barcodeHeight = bitmapTempData[1];
						tempBitmap = ZaltevioBarNumInterface.ClearBackground(bitmapTempData, barcodeWidth, barcodeHeight, 255, 255, 255, 0); //set white color to transparent color
						// The fields are written before the message is posted, so when the handler
						// receives HANDER_DRAW_CODE it reads the finished width, height and
						// bitmap.
						mHandler.sendEmptyMessage(HANDER_DRAW_CODE);
					}
				}).start();
			}
			// The row becomes visible in both display modes.
			rl_series_num.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shared between the rendering thread in createSerialView and the HANDER_DRAW_CODE case.
	 */
	int barcodeHeight;
	int barcodeWidth;
	Bitmap tempBitmap ;
	@Override
	protected void whenServiceConnected() {}
	@Override
	protected void whenServiceDisconnected() {}
	@Override
	protected void whenReceiveCueString(String result) {
		// Only the first string received while intenetCode is 0 starts a collect. A failed collect
		// resets the counter so the next string can retry, while a success leaves it at 1,
		// blocking further requests on this screen.
		if (intenetCode == 0) {
			intenetCode++;
			mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, true).sendToTarget();
			new UserApi().collectCoupon(mCoupon.getId(), result,
					new CollectCouponCallback());
		}
	}
	private int intenetCode = 0;
	/**
	 * Receives the result of collectCoupon, whether it was started by the button or by a received
	 * string.
	 */
	class CollectCouponCallback extends ApiRequestImpl<CollectCoupon> {
		@Override
		public TypeReference<CollectCoupon> getTypeReference() {
			return new TypeReference<CollectCoupon>() {
			};
		}

		@Override
		public void onSuccess(CollectCoupon response) {
			// Set before the view refresh so that leaving the screen afterwards returns mCoupon.
			isCollectOk = true;
			mCouponSerialnum = response.getSeries_num();
			// For type "3", an empty returned serial means nothing was left to hand out. Either
			// way the view refresh below runs.
			if (mCoupon.getCoupon_type().equals("3")){
				if (!mCouponSerialnum.equals("")){
					showToast("恭喜你成功领取优惠劵");
				}else{
					showToast("优惠劵已经领完~");
				}
			}
			mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false)
					.sendToTarget();
			mHandler.sendEmptyMessage(HANDER_REFRESH_VIEW_SERIESNUM);
		}

		@Override
		public void onFailed(String message, int errorType) {
			isCollectOk = false;
			mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false)
					.sendToTarget();
			// errorType 0 keeps the server's message, or a default text when it is empty. Any
			// other errorType replaces it with a network-check prompt.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "服务器交互失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
			// Reopens the guard in whenReceiveCueString so that another received string can retry.
			intenetCode = 0;
		}
	}

	class getDetailCallback extends ApiRequestImpl<GetCoupon> {

		@Override
		public TypeReference<GetCoupon> getTypeReference() {
			return new TypeReference<GetCoupon>() {
			};
		}

		@Override
		public void onSuccess(GetCoupon response) {

			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			// mCoupon is assigned before HANDER_REFRESH_VIEW is posted, so the handler's null
			// check sees the loaded coupon.
			mCoupon = response.getCoupon();
			mHandler.sendEmptyMessage(HANDER_REFRESH_VIEW);

		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			// On failure the detail block and the button are hidden, leaving an empty screen with
			// the toast.
			mHandler.sendEmptyMessage(HANDLER_GETDETIAL_FAIL);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取优惠券详情失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class CouponHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_GETDETIAL_FAIL:
				rlcoupondetail.setVisibility(View.GONE);
				btnGet.setVisibility(View.GONE);

				break;

			case HANDLER_REFRESH_PROGRESS:
				// msg.obj must be a Boolean. Every sender here passes true or false.
				Boolean show = (Boolean) msg.obj;
				if (show) {
				 mProgressDialog.show();
				}else {
					mProgressDialog.dismiss();
				}
			break;

			case HANDER_REFRESH_VIEW:
				// Expiry is checked first. An expired coupon is greyed and shows its code whatever
				// its type, so the type branches below apply only to unexpired coupons.
				if (null != mCoupon) {
					mImageLoader.displayImage(mCoupon.getImg(), mCouponImage);
					if(!"".equals(mCoupon.getCoupon_value())){ //有面值
						mTvCouponValue.setText(mCoupon.getCoupon_value());
						mTvCouponValue.setVisibility(View.VISIBLE);
					} else {
						mTvCouponValue.setVisibility(View.GONE);
					}
					mTvCouponName.setText(mCoupon.getTitle());
					mTvTime.setText(mCoupon.getStart_time() + " - "
							+ mCoupon.getEnd_time());
					mTv_rules.setText(mCoupon.getRule());
					if ("1".equals(mCoupon.getIf_expired())) { //已经过期
						mTvtimeTag.setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvCouponValue.setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvCouponName.setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvCouponNum.setTextColor(ResourceUtil.getColor(R.color.gray));
						tv_rules_tag.setTextColor(ResourceUtil.getColor(R.color.gray));
						iv_line.setVisibility(View.GONE);
						iv_status.setImageResource(R.drawable.timeout);
						iv_status.setVisibility(View.VISIBLE);
						iv_status.setVisibility(View.GONE); // 过期后先不显示状态标签
						createSerialView();
					} // 未过期
					else if ("2".equals(mCoupon.getCoupon_type())){
						// Type "2" shows neither a code row nor the claim button.
						rl_series_num.setVisibility(View.GONE);
						btnGet.setVisibility(View.GONE);

					}
					else if ("1".equals(mCoupon.getCoupon_type())) {
						//这里是未过期的，因为上面已经判断过期了
						createSerialView();
						// Type "1" shows the code right away and hides both the verify area and
						// the button.
						verify_tips.setVisibility(View.GONE);
						rl_verify.setVisibility(View.GONE);
						btnGet.setVisibility(View.GONE);
					}
					else if("3".equals(mCoupon.getCoupon_type())) {//兑换码
						//看是否使用了
						if ("".equals(mCoupon.getSeries_num())){
							// 没有兑换码的情况下 ，正常领取-按钮可见
							if ("0".equals(mCoupon.getIf_used())){
								// Type "3" with no serial yet shows the claim button only when
								// if_used is "0".
								btnGet.setVisibility(View.VISIBLE);
								btnGet.setText("领取兑换码");
							}
							iv_line.setVisibility(View.GONE);
						} else {
							createSerialView();
							btnGet.setVisibility(View.GONE);
						}
						//已经使用了
						if ("1".equals(mCoupon.getIf_used())) {
							// A used type "3" coupon is greyed, whether or not it has a serial
							// number.
							mTvCouponValue.setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvtimeTag.setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvCouponNum.	setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvCouponName.setTextColor(ResourceUtil.getColor(R.color.gray));
							coupon_num_tips.setTextColor(ResourceUtil.getColor(R.color.gray));
							tv_rules_tag.setTextColor(ResourceUtil.getColor(R.color.gray));
						}
					}
					else{
						// For any other type, a used coupon shows its code and the used status,
						// with the verify controls hidden.
						if ("1".equals(mCoupon.getIf_used())) {
							mTvtimeTag.setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvCouponValue.setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvCouponNum.setTextColor(ResourceUtil.getColor(R.color.gray));
							mTvCouponName.setTextColor(ResourceUtil.getColor(R.color.gray));
							coupon_num_tips.setTextColor(ResourceUtil.getColor(R.color.gray));
							tv_rules_tag.setTextColor(ResourceUtil.getColor(R.color.gray));
							createSerialView();
							btnGet.setVisibility(View.GONE);
							verify_tips.setVisibility(View.GONE);
							rl_verify.setVisibility(View.GONE);
							rlanim.setVisibility(View.GONE);
							iv_status.setImageResource(R.drawable.used); // 已使用
							iv_status.setVisibility(View.VISIBLE);
						} else//没使用 验证的时候会用到
						{
							// An unused coupon of another type keeps the code row visible but
							// hides the code text and tips, leaving the verify area as the way to
							// claim it.
							linerule.setVisibility(View.GONE);
							iv_line.setVisibility(View.GONE);
							iv_status.setVisibility(View.GONE);
							rl_series_num.setVisibility(View.VISIBLE);
							verify_tips.setVisibility(View.VISIBLE);
							rl_verify.setVisibility(View.VISIBLE);
							coupon_num_tips.setVisibility(View.GONE);
							mTvCouponNum.setVisibility(View.GONE);
							btnGet.setVisibility(View.GONE);
						}
					}
				}
				break;
			case HANDLER_SHOW_PROGRESSLAYOUT:
				layout_progress.setVisibility(View.VISIBLE);
				break;
			case HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS:
				// Hidden only when visible, so a second dismiss message has no effect.
				if (layout_progress.getVisibility() == View.VISIBLE) {
					layout_progress.setVisibility(View.GONE);
				}
				break;
			case HANDER_REFRESH_VIEW_SERIESNUM:
				if (null != mCoupon) {
					// Copies the collected serial into the coupon so that createSerialView below
					// renders the new value.
					mCoupon.setSeries_num(mCouponSerialnum);
				}
				// For type "3", a non-empty serial is shown in black and the button hidden. An
				// empty serial greys the screen and disables the button.
				if ("3".equals(mCoupon.getCoupon_type())){
					createSerialView();
					if (!"".equals(mCoupon.getSeries_num())) { //优惠券码
						mTvCouponNum.setTextColor(ResourceUtil.getColor(R.color.black));
						btnGet.setVisibility(View.GONE);
					} else {
						linerule.setVisibility(View.VISIBLE);
						iv_line.setVisibility(View.GONE);
						iv_status.setImageResource(R.drawable.amountout);
						iv_status.setVisibility(View.VISIBLE);
						btnGet.setClickable(false);
						btnGet.setText("今天领完了，明天早点来吧");
						mTvCouponValue.setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvtimeTag.setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvCouponNum.	setTextColor(ResourceUtil.getColor(R.color.gray));
						mTvCouponName.setTextColor(ResourceUtil.getColor(R.color.gray));
						coupon_num_tips.setTextColor(ResourceUtil.getColor(R.color.gray));
						tv_rules_tag.setTextColor(ResourceUtil.getColor(R.color.gray));

						// Marks the coupon as expired only in the local copy, which is the copy
						// returned to the caller on exit.
						mCoupon.setIf_expired("1");
						btnGet.setBackgroundColor(ResourceUtil.getColor(R.color.gray));
					}
				} else {  // 声波
					// For non-type-3 coupons, a successful collect stops the verify animation,
					// shows the code and marks the coupon as used locally.
					iv_status.setImageResource(R.drawable.used);
					iv_status.setVisibility(View.VISIBLE);
					rlanim.setVisibility(View.GONE);
					animationDrawable.stop();
					createSerialView();
					rl_verify.setVisibility(View.GONE);
					rlanim.setVisibility(View.GONE);
					verify_tips.setVisibility(View.GONE);
					linerule.setVisibility(View.VISIBLE);
					iv_line.setVisibility(View.GONE);
					mCoupon.setIf_used("1");
					coupon_num_tips.setTextColor(ResourceUtil.getColor(R.color.gray));
					mTvCouponNum.setTextColor(ResourceUtil.getColor(R.color.gray));
					mTvtimeTag.setTextColor(ResourceUtil.getColor(R.color.gray));
					mTvCouponValue.setTextColor(ResourceUtil.getColor(R.color.gray));
					tv_rules_tag.setTextColor(ResourceUtil.getColor(R.color.gray));


				}
				break;
				case HANDER_DRAW_CODE: // 显示码
					RelativeLayout.LayoutParams params;
					// Display type "58" scales both dimensions by 1.5 after the dip conversion.
					// For example, if dip2px returns 200 for the width, the view is 300 wide.
					if("58".equals(mCoupon.getSeries_display_type())){
						params = new RelativeLayout.LayoutParams((int)(Utils.dip2px(barcodeWidth)*1.5),(int)(Utils.dip2px(barcodeHeight)*1.5));
					}else{
						params = new RelativeLayout.LayoutParams(
								Utils.dip2px(barcodeWidth),
								Utils.dip2px(barcodeHeight));
					}

					// The size comes from the rendered bitmap and the image is centred
					// horizontally. The bitmap is set as the background, not as the image content.
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					iv_erweima.setLayoutParams(params);
					iv_erweima.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
					break;

			default:
				break;
			}
		}
	}
}
