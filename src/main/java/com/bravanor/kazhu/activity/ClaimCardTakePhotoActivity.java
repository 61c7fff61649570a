/*
 * Scans a barcode or QR code from the back camera's preview and uses the decoded text to bind a
 * card to the hotel group passed in the intent. onCreate reads the group, its bind rules and the
 * card total, and initViews picks the barcode or QR tab. The camera is opened in onResume or
 * surfaceCreated, and the preview is configured in surfaceChanged. A timer then triggers autofocus
 * every two seconds and captures one frame per tick, which handleYUVData decodes. A decoded code
 * goes to bindCard, which either opens a follow-up step or calls the bind API directly. On success
 * the callbacks finish every activity registered in AddCardActivity.clainCardActivityList.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.widget.CameraPreview;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.codehaus.jackson.type.TypeReference;

public class ClaimCardTakePhotoActivity extends BaseActivity implements
		View.OnCreateContextMenuListener, SurfaceHolder.Callback {
	/**
	 * Null whenever the camera is released; onPause and onDestroy null it, and onResume,
	 * surfaceCreated and surfaceChanged reopen it, so each camera call must check it first.
	 */
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	HotelGroups.HotelGroup group;
	private HotelGroups.AllowBindCard allowBindCard;
	private boolean isFromDetail;
	private String allowskip = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Number of cards in this claim flow, read from the intent with 0 as default; it drives the
	 * "1/total" title and the skip button, and is forwarded to every next step.
	 */
	private int total = 0;
	/**
	 * Gates every camera call in this class; it is computed once in onCreate, so a permission
	 * granted later takes effect only on a new instance.
	 */
	private boolean isAllowCamera = false;
	private BindHandler mHandler;
	private final static int HANDLER_SHOW_PROGRESS = 1;
	private final static int HANDLER_DISMISS_ProgressDialog = 2;
	/**
	 * Set true only by startPreview and reset in onResume; surfaceChanged stops the preview only
	 * when it is true.
	 */
	boolean isCAMRunning;
	ImageButton back, xiangce;
	CameraPreview cameraPreview;
	Button gotophoto;
	View surfaceScan;
	CameraPreviewCallBack callBackPreview;
	Camera.AutoFocusCallback callBackAutoFocus;
	private TextView tv_title;
	private TextView tv_skip;
	private TextView tv_tips;

	TimerTask timerTaskFocus;
	/**
	 * Created together with the camera in onResume and again in bindCardCallback.onFailed;
	 * cancelled on pause, on destroy and as soon as a code is decoded.
	 */
	Timer timerFocus;
	private RelativeLayout tiaoxingma_rela; // 条形码显示
	private RelativeLayout erweima_rela;// 二维码扫描
	private RelativeLayout tiaoxingma_view; // 条形码区域
	private RelativeLayout erweima_view;// 二维码区域
	private ImageView iamge_tiaoxingma; // 条形码图标
	private ImageView iamge_erweima; // 二维码图标
	ImageButton btn_left;
	private ImageView tiaoxingma_bottom_line; // 条形码底部线
	private ImageView erweima_bottom_line; // 二维码底部线

	private ArrayList<String> groups;

	/**
	 * 1 means the barcode tab is active and 2 the QR tab; -1 lasts only until initViews runs.
	 * bindCard uses it to pick the argument slot for the code.
	 */
	private int codeType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new BindHandler();
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		// checkPermission returns 0 (PackageManager.PERMISSION_GRANTED) when the camera permission
		// is granted to the named package.
		isAllowCamera = getPackageManager().checkPermission(
				android.Manifest.permission.CAMERA, "com.bravanor.kaqu") == 0;
		total = getIntent().getIntExtra("total", 0);
		// Registers this activity so a successful bind can finish every step of the claim flow at
		// once.
		AddCardActivity.clainCardActivityList.add(this);
		group = (HotelGroups.HotelGroup) getIntent().getSerializableExtra(
				"group");
		// Expects a "group" extra; without one this line throws a NullPointerException.
		allowBindCard = group.getAllowbindcard();
		setContentView(R.layout.takephoto);
		// Single-element list holding this group's id, sent to addMultipleGroupsAndReturn after a
		// successful bind.
		groups = new ArrayList<>();
		groups.add(group.getId());
		// Builds callBackPreview before any timer can fire, because AutoFocusTask hands it to the
		// camera.
		initialize();
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCAMRunning = false;
		// The timer is created only together with a newly opened camera, so the
		// timerFocus.cancel() calls guarded by mCamera != null always have a timer. The first task
		// runs after 2000 ms and then every 2000 ms.
		if (null == mCamera && isAllowCamera) {
			mCamera = getCamera();
			timerFocus = new Timer();
			timerFocus.schedule(new AutoFocusTask(), 2000, 2000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// Stops the timer first, so no further AutoFocusTask uses the camera while it is being
			// released.
			timerFocus.cancel();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_skip = (TextView) findViewById(R.id.skip);

		// Manual entry is offered only when at least one card is expected and the group accepts
		// barcodes.
		if (total >= 1) {
			if ("1".equals(allowBindCard.getIf_needbarcode())) {
				tv_skip.setVisibility(View.VISIBLE);
				tv_skip.setText("手动输入");
			} else {
				tv_skip.setVisibility(View.GONE);
			}
		} else {
			tv_skip.setVisibility(View.GONE);
		}
		surfaceScan = (View) findViewById(R.id.surface);
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SubmitCardNumActivity.class);
				intent.putExtra("fromdetail", isFromDetail);
				intent.putExtra("group", group);
				intent.putExtra("total", total);
				intent.putExtra("qcode", "");
				startActivity(intent);
			}
		});
		// Tapping the barcode tab switches only when the QR tab is active, so tapping the tab that
		// is already active changes nothing.
		tiaoxingma_rela = (RelativeLayout) findViewById(R.id.tiaoxingma_rela); // 条形码
																				// 点击切换
		tiaoxingma_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("1".equals(allowBindCard.getIf_needbarcode())) { // 支持条形码
					if (2 == codeType) {
						iamge_tiaoxingma
								.setBackgroundResource(R.drawable.tiaoxingma_b);
						tiaoxingma_bottom_line.setVisibility(View.VISIBLE);
						iamge_erweima
								.setBackgroundResource(R.drawable.erweima_a);
						erweima_bottom_line.setVisibility(View.INVISIBLE);
						tiaoxingma_view.setVisibility(View.VISIBLE);
						erweima_view.setVisibility(View.GONE);
						codeType = 1;
					}
				} else { // 不支持条形码
					Toast.makeText(ClaimCardTakePhotoActivity.this,
							"该集团不支持条形码扫描", Toast.LENGTH_SHORT).show();
				}
			}
		});
		erweima_rela = (RelativeLayout) findViewById(R.id.erweima_rela);
		erweima_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mirror of the barcode tab: it switches only from barcode mode, and only if the
				// group accepts QR codes.
				if ("1".equals(allowBindCard.getIf_needqcode())) { // 支持二维码
					if (1 == codeType) {
						iamge_tiaoxingma
								.setBackgroundResource(R.drawable.tiaoxingma_a);
						tiaoxingma_bottom_line.setVisibility(View.INVISIBLE);
						iamge_erweima
								.setBackgroundResource(R.drawable.erweima_b);
						erweima_bottom_line.setVisibility(View.VISIBLE);
						tiaoxingma_view.setVisibility(View.GONE);
						erweima_view.setVisibility(View.VISIBLE);
						codeType = 2;
					}
				} else { // 不支持二维码
					Toast.makeText(ClaimCardTakePhotoActivity.this,
							"该集团不支持二维码扫描", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// These views are looked up after the click listeners are set; that works because the
		// listeners read them only when clicked.
		tiaoxingma_view = (RelativeLayout) findViewById(R.id.tiaoxingma_view);
		erweima_view = (RelativeLayout) findViewById(R.id.erweima_view);
		iamge_tiaoxingma = (ImageView) findViewById(R.id.iamge_tiaoxingma);
		iamge_erweima = (ImageView) findViewById(R.id.iamge_erweima);
		tiaoxingma_bottom_line = (ImageView) findViewById(R.id.tiaoxingma_bottom_line);
		erweima_bottom_line = (ImageView) findViewById(R.id.erweima_bottom_line);
		tv_title.setText("1/" + total + " 扫码");

		// Barcode mode wins whenever the group accepts barcodes. Otherwise the QR tab is shown,
		// even if the QR flag is also off.
		if (("1").equals(allowBindCard.getIf_needbarcode())) { // 条形码显示
			surfaceScan.setBackgroundResource(R.drawable.barcode_a);
			iamge_tiaoxingma.setBackgroundResource(R.drawable.tiaoxingma_b);
			tiaoxingma_bottom_line.setVisibility(View.VISIBLE);
			iamge_erweima.setBackgroundResource(R.drawable.erweima_a);
			erweima_bottom_line.setVisibility(View.INVISIBLE);
			tiaoxingma_view.setVisibility(View.VISIBLE);
			erweima_view.setVisibility(View.GONE);
			codeType = 1;
		} else { // 不是一个条形码
			surfaceScan.setBackgroundResource(R.drawable.qcodescan);
			iamge_tiaoxingma.setBackgroundResource(R.drawable.tiaoxingma_a);
			tiaoxingma_bottom_line.setVisibility(View.INVISIBLE);
			iamge_erweima.setBackgroundResource(R.drawable.erweima_b);
			erweima_bottom_line.setVisibility(View.VISIBLE);
			tiaoxingma_view.setVisibility(View.GONE);
			erweima_view.setVisibility(View.VISIBLE);
			codeType = 2;
		}
	}

	private void bindCard(String qcode) {
		// A group that also asks for a photo of the card number goes on to that step with the code.
		if ("1".equals(allowBindCard.getIf_needtakephone())) {
			Intent intent = new Intent(mContext, ClaimCardPhotoTwoActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("qcode", qcode);
			// Marks this as step 2 of the claim flow for the next screen.
			intent.putExtra("step", 2);
			intent.putExtra("total", total);
			intent.putExtra("fromdetail", isFromDetail);
			startActivity(intent);
			finish();
			return;
		}
		// Binds straight away only when the group needs no username, password, email or mobile;
		// otherwise SubmitClaimCardActivity collects them, with isScan 1 and an empty numcode.
		// This activity stays open on that path.
		if ("0".equals(allowBindCard.getIf_needusername())
				&& "0".equals(allowBindCard.getIf_needpassword())
				&& "0".equals(allowBindCard.getIf_needemail())
				&& "0".equals(allowBindCard.getIf_needmobile())) {
			// The message carries no obj, so BindHandler falls back to its default binding text.
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			// The code is sent in the barcode slot in barcode mode and in the QR slot in QR mode,
			// following whichever tab is showing.
			if (1 == codeType) { // 是条形码扫描
				new HotelApi().bindCard("", "", "all", "", group.getId(), qcode,
						"", "", "", "", new bindCardCallback());
			} else { // 不是一个条形码 就是 二维码
				new HotelApi().bindCard("", "", "all", "", group.getId(), "",
						qcode, "", "", "", new bindCardCallback());
			}

		} else {
			Intent intent = new Intent(mContext, SubmitClaimCardActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("qcode", qcode);
			intent.putExtra("isScan", 1); // 扫码进入
			intent.putExtra("total", total);
			intent.putExtra("numcode", "");
			intent.putExtra("fromdetail", isFromDetail);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCamera != null) {
			// Repeats the release done in onPause; because onPause normally runs first and nulls
			// mCamera, this usually does nothing.
			timerFocus.cancel();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	void initialize() {
		callBackPreview = new CameraPreviewCallBack();
		// The focus callback does nothing, and AutoFocusTask passes null to autoFocus anyway.
		callBackAutoFocus = new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {

			}
		};
	}

	void handleYUVData(final byte[] yuvDatas) {
		// The decoder needs the real frame dimensions, so they are read from the camera's current
		// preview size; the last two arguments are each a third of that width.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		String str = ZaltevioBarNumInterface.sdBarCode(yuvDatas, size.width,
				size.height, size.width / 3, size.width / 3);

		// A code counts as found only when the result has at least two ';'-separated fields and
		// the first is not "-7". For example "a;b" binds, while "-7;b" and a result without ';'
		// are ignored. The whole string, not one field, goes to bindCard.
		String datas[] = str.split(";");
		if (datas.length > 1) {
			if (!datas[0].equals("-7")) {
				// Stops further one-shot captures so that one scan triggers only one bind;
				// bindCardCallback.onFailed restarts the timer.
				timerFocus.cancel();
				bindCard(str);
			}
		}
	}

	void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Parameters params = mCamera.getParameters();
		// Chooses the picture size whose height is 720, or else the smallest height above it.
		// Heights {480, 720, 1080} give 720, {480, 1080} give 1080, and all heights below 720
		// leave the size unchanged. The map is keyed by height, so for repeated heights the last
		// width wins.
		List<Camera.Size> sizeList = params.getSupportedPictureSizes();
		if (null != sizeList && sizeList.size() > 0) {
			int[] items = new int[sizeList.size()];
			Map<Integer, Integer> maps = new HashMap<Integer, Integer>();
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size size = sizeList.get(i);
				items[i] = size.height;
				maps.put(size.height, size.width);
			}
			Arrays.sort(items);
			int index = Arrays.binarySearch(items, 720);
			if (index < 0) {
				for (int i = 0; i < items.length; i++) {
					if (items[i] >= 720) {
						params.setPictureSize(maps.get(items[i]), items[i]);
						break;
					}
				}
			} else {
				params.setPictureSize(maps.get(items[index]), items[index]);
			}
		} else {
			// With no supported picture sizes, a 960x720 preview size is set instead.
			params.setPreviewSize(960, 720);
		}

		params.setPreviewFrameRate(25);
		mCamera.setParameters(params);
		// Frames reach handleYUVData only through the one-shot callback that AutoFocusTask
		// installs after this preview starts.
		mCamera.startPreview();
		isCAMRunning = true;
	}

	Camera getCamera() {
		Camera cam = null;
		if (isAllowCamera) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int camerasNum = Camera.getNumberOfCameras();
			// The loop stops at the first match, so only the first back camera is opened.
			for (int i = 0; i < camerasNum; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cam = Camera.open(i);
					break;
				}
			}
		}
		return cam;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only opens the camera here; the preview needs the surface size, so it starts in
		// surfaceChanged.
		if (mCamera == null && isAllowCamera)
			mCamera = getCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (isAllowCamera) {
			// A running preview must be stopped before its parameters are changed and it is
			// restarted.
			if (isCAMRunning) {
				if (mCamera != null)
					mCamera.stopPreview();
			}
			if (mCamera == null) {
				mCamera = getCamera();
			}
			Camera.Parameters parameters = mCamera.getParameters();
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// In portrait (ROTATION_0) the surface's width and height are swapped for the preview
			// size and the display is turned 90 degrees. ROTATION_270 keeps them and turns 180,
			// and 90 or 180 only set the size.
			if (display.getRotation() == Surface.ROTATION_0) {
				parameters.setPreviewSize(height, width);
				mCamera.setDisplayOrientation(90);
			}
			if (display.getRotation() == Surface.ROTATION_90) {
				parameters.setPreviewSize(width, height);
			}
			if (display.getRotation() == Surface.ROTATION_180) {
				parameters.setPreviewSize(height, width);
			}
			if (display.getRotation() == Surface.ROTATION_270) {
				parameters.setPreviewSize(width, height);
				mCamera.setDisplayOrientation(180);
			}
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// Stops the preview but keeps the camera; it is released in onPause.
			if (isAllowCamera)
				mCamera.stopPreview();
		}
	}

	/**
	 * Handles the direct bind request sent from bindCard.
	 */
	class bindCardCallback extends ApiRequestImpl<BindCard> {
		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard bindCard) {
			// Static flag shared with BindCreditCardActivity; AddCardCallback resets it to false
			// if adding the group fails.
			BindCreditCardActivity.bindSuccess = true;
			// From the main flow, the group is also added to the user's card collection and
			// AddCardCallback closes the screens. From the detail page, the dialog is dismissed
			// and the registered activities are finished here.
			if (!isFromDetail) {
				UserApi api = new UserApi();
				api.addMultipleGroupsAndReturn(groups, new AddCardCallback());
			} else {
				ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
				for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
					if (AddCardActivity.clainCardActivityList.get(i) != null) {
						AddCardActivity.clainCardActivityList.get(i).finish();
					}
				}
			}
		}

		@Override
		public void onFailed(String code, int httpCode) {
			String msg;
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// httpCode 0 means the server answered with an error, whose code is shown when
			// non-empty; any other value is reported as a network problem.
			if (httpCode == 0) {
				msg = !TextUtils.isEmpty(code) ? code : "绑定积分卡失败";
			} else {
				msg = "请检查您的网络";
			}
			showToast(msg);
			// Restarts the capture timer so scanning resumes; the old timer was cancelled when the
			// code was decoded.
			if (mCamera != null) {
				timerFocus = new Timer();
				timerFocus.schedule(new AutoFocusTask(), 2000, 2000);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class BindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESS:
				String message = (String) msg.obj;
				// Creates a dialog only when none is showing, using the default text for an empty
				// message; a showing dialog just gets the new message.
				if (null == mProgressDialog || !mProgressDialog.isShowing()) {
					if (TextUtils.isEmpty(message))
						message = "绑定中···";
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, message, false);
				} else if (mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(message);
				}
				break;
			case HANDLER_DISMISS_ProgressDialog:
				if (null != mProgressDialog) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	class CameraPreviewCallBack implements Camera.PreviewCallback {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Because AutoFocusTask installs this as a one-shot callback, it handles one frame per
			// timer tick.
			handleYUVData(data);
		}
	}

	private class AutoFocusTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread. It starts a focus pass with no callback and captures the
			// next preview frame for decoding.
			if (mCamera != null) {
				mCamera.autoFocus(null);
				mCamera.setOneShotPreviewCallback(callBackPreview);
			}
		}

	}

	class AddCardCallback extends ApiRequestImpl<CardCollections> {
		@Override
		public TypeReference<CardCollections> getTypeReference() {
			return new TypeReference<CardCollections>() {
			};
		}

		@Override
		public void onSuccess(CardCollections cards) {
			// Puts the first returned group at the front of CardPackageFragment's static
			// collection, so the card list shows it first.
			if (cards.getGroups() != null && cards.getGroups().get(0) != null)
				CardPackageFragment.mCardCollections.add(0, cards.getGroups()
						.get(0));
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
			// Closes every activity registered in the claim flow, then this one.
			for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if (AddCardActivity.clainCardActivityList.get(i) != null) {
					AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}
			showToast("添加成功!");
			finish();
		}

		@Override
		public void onFailed(String code, int httpCode) {
			String msg;
			// Resets the shared flag set on a successful bind, because the card was not added to
			// the collection.
			BindCreditCardActivity.bindSuccess = false;
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
			if (httpCode == 0) {
				msg = !TextUtils.isEmpty(code) ? code : getString(R.string.add_card_add_failed);
			} else {
				msg = "请检查您的网络";
			}

			showToast(msg);
		}
	}

	/**
	 * True when the whole string is made of ASCII letters and digits; "*" also lets the empty
	 * string match. For example "AB12" passes and "AB-12" fails.
	 */
	public static boolean isNumAndchar(String str) {
		return Pattern.matches("^[a-zA-Z0-9]*", str);
	}
}
