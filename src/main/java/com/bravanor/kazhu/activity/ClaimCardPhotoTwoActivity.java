/*
 * Scans a card's number through the back camera and then binds the card to a hotel group. A
 * repeating Timer posts a message every three seconds, and the main-thread handler uses it to
 * request autofocus. A successful focus sets a flag, so the next preview frame is turned into a
 * rotated Bitmap and cropped to the window framed by the overlay views. bindCard either calls the
 * bind API at once or forwards to the submit screen. A successful bind may add the group to the
 * user's cards and then finishes every activity in the shared claim list.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class ClaimCardPhotoTwoActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	/**
	 * Opened in onResume or surfaceCreated and released in onStop and onDestroy; may be null when
	 * the device has no back-facing camera.
	 */
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;

	/**
	 * Message codes handled by BindHandler to show or dismiss the progress dialog on the main
	 * thread.
	 */
	private static final int HANDLER_SHOW_PROGRESS = 0x01;
	private static final int HANDLER_DISMISS_ProgressDialog = 0x02;

	private ProgressDialog mProgressDialog = null;

	/**
	 * Set once StartPreview has started the preview, so that surfaceChanged knows to stop it
	 * before changing parameters.
	 */
	private boolean isCameraRunning = false;
	/**
	 * Set by a successful autofocus and cleared by the first preview frame that sees it, so at
	 * most one frame is processed per focus.
	 */
	private boolean isNeedToRege = false;

	Camera.AutoFocusCallback afcb;
	/**
	 * Replaced in every onResume because a cancelled java.util.Timer cannot be scheduled again.
	 */
	Timer timer;
	Handler timerHandler;

	/**
	 * Overlay views whose sizes mark out the scan window used to crop each processed frame.
	 */
	private View top, left, bottom;

	ImageButton xiangce, takephotobtn, btn_left;
	ImageButton back;

	CameraPreview cameraPreview;

	private TextView tv_title;

	private BindHandler mHandler;

	HotelGroups.HotelGroup group;

	private HotelGroups.AllowBindCard allowBindCard;

	/**
	 * Holds only this group's id, in the list form that addMultipleGroupsAndReturn takes.
	 */
	private ArrayList<String> groups;

	private boolean isFromDetail;

	/**
	 * Progress in the claim flow, shown as "step/total" in the title and passed on as step + 1 to
	 * the next screen.
	 */
	private int step = 0;
	private int total = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddCardActivity.clainCardActivityList.add(this);
		// Autofocus only arms the frame flag; the frame itself is handled later in
		// CAMPreviewCallBack.
		afcb = new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (success)
					isNeedToRege = true;
			}
		};
		timer = new Timer();

		// Turns Timer ticks (what == 1) into autoFocus calls on the main thread, skipping them
		// while no camera is open.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (mCamera != null)
						mCamera.autoFocus(afcb);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The "group" extra must be present, since its allow-bind settings are read immediately
		// and used throughout.
		group = (HotelGroups.HotelGroup) getIntent().getSerializableExtra("group");
		allowBindCard = group.getAllowbindcard();
		step = getIntent().getIntExtra("step", 0);
		total = getIntent().getIntExtra("total", 0);
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		AddCardActivity.clainCardActivityList.add(this);
		setContentView(R.layout.takephoto2);
		groups = new ArrayList<String>();
		groups.add(group.getId());
		mHandler = new BindHandler();
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview_num);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registers this activity for surface events, which drive preview setup in surfaceChanged.
		mSurfaceHolder.addCallback(this);
		top = findViewById(R.id.top);
		left = findViewById(R.id.left);
		bottom = findViewById(R.id.bottom);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera == null) {
			mCamera = getCamera();
		}
		// Cancels the old timer before making a new one, so that repeated resumes never leave two
		// timers posting focus requests.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// First autofocus request after 1000 ms, then one every 3000 ms.
		timer.schedule(new TimerTaskA(), 1000, 3000);
	}

	private class TimerTaskA extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timerHandler.sendMessage(message);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer and drops any queued tick, so no autoFocus is attempted after onStop has
		// released the camera.
		timer.cancel();
		timerHandler.removeMessages(1);
	}

	@Override
	protected void onStop() {
		if (mCamera != null) {
			// Clears the frame callback before release so that no frame reaches CAMPreviewCallBack
			// for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
		super.onStop();
	}

	TextView tv_skip;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the group needs a barcode or qcode, returns to the photo step at step 1 with the
		// same total and flags.
		if ("1".equals(allowBindCard.getIf_needbarcode())
				|| "1".equals(allowBindCard.getIf_needqcode())) {
			Intent intent = new Intent(mContext,
					ClaimCardTakePhotoActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("allowbindcard", allowBindCard);
			intent.putExtra("fromdetail", isFromDetail);
			intent.putExtra("step", 1);
			intent.putExtra("total", total);
			startActivity(intent);
		}
		finish();

	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_title = (TextView) findViewById(R.id.tv_title);
		// For example step 2 and total 3 give "2/3" followed by the fixed label.
		tv_title.setText(step + "/" + total + " 扫数字");
		tv_skip = (TextView) findViewById(R.id.skip);
		// The skip link stays hidden unless the group sets its skip flag to "1".
		if ("1".equals(group.getIf_ableskipscan())) {
			tv_skip.setVisibility(View.VISIBLE);
		}
		tv_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping forwards an empty numcode with skip = 1 and advances the step by one.
				Intent intent = new Intent(mContext,
						SubmitClaimCardActivity.class);
				intent.putExtra("group", group);
				intent.putExtra("qcode", getIntent().getStringExtra("qcode"));
				intent.putExtra("numcode", "");
				intent.putExtra("skip", 1);
				intent.putExtra("step", step + 1);
				intent.putExtra("total", total);
				intent.putExtra("fromdetail", isFromDetail);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

	}

	/**
	 * Same navigation as onBackPressed, so the cancel button and the back key lead to the same
	 * screen.
	 */
	public void onCancel(View v) {
		if ("1".equals(allowBindCard.getIf_needbarcode())
				|| "1".equals(allowBindCard.getIf_needqcode())) {
			Intent intent = new Intent(mContext,
					ClaimCardTakePhotoActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("allowbindcard", allowBindCard);
			intent.putExtra("fromdetail", isFromDetail);
			intent.putExtra("step", 1);
			intent.putExtra("total", total);
			startActivity(intent);
		}
		finish();
	}

	private void bindCard(String numcode) {
		// Binds right away only when the group needs no username, password, email or mobile;
		// otherwise the submit screen collects them.
		if ("0".equals(allowBindCard.getIf_needusername())
				&& "0".equals(allowBindCard.getIf_needpassword())
				&& "0".equals(allowBindCard.getIf_needemail())
				&& "0".equals(allowBindCard.getIf_needmobile())) {
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			// The qcode extra goes into a different argument slot depending on whether the group
			// needs a qcode.
			if ("1".equals(allowBindCard.getIf_needqcode())) {
				new HotelApi().bindCard("", "", "all", "", group.getId(), "",
						getIntent().getStringExtra("qcode"), numcode, "", "",
						new bindCardCallback());
			} else {
				new HotelApi().bindCard("", "", "all", "", group.getId(),
						getIntent().getStringExtra("qcode"), "", numcode, "",
						"", new bindCardCallback());
			}
		} else {
			Intent intent = new Intent(mContext,
					SubmitClaimCardActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("qcode", getIntent().getStringExtra("qcode"));
			intent.putExtra("numcode", numcode);
			intent.putExtra("step", step + 1);
			intent.putExtra("total", total);
			intent.putExtra("fromdetail", isFromDetail);
			startActivity(intent);
		}
	}

	class bindCardCallback extends ApiRequestImpl<BindCard> {
		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard response) {
			// Records the bind result in a static flag read elsewhere.
			BindCreditCardActivity.bindSuccess = true;
			// Outside the detail flow, the group is also added to the user's cards, and
			// AddCardCallback then finishes the screens; from detail, the screens close at once.
			if (!isFromDetail) {
				new UserApi().addMultipleGroupsAndReturn(groups,
						new AddCardCallback());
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
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// errorType 0 keeps the server message or falls back to a fixed bind-failure text; any
			// other type shows a fixed network-check message.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "绑定积分卡失败";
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
			// The first returned group is placed at the front of the shared card list so that it
			// shows first.
			if (response.getGroups() != null
					&& response.getGroups().get(0) != null) {
				CardPackageFragment.mCardCollections.add(0, response.getGroups()
						.get(0));
			}
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
			for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if (AddCardActivity.clainCardActivityList.get(i) != null) {
					AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}
			// Finishes this activity too, in addition to those held in the shared claim list.
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			BindCreditCardActivity.bindSuccess = false;
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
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

	@SuppressLint("HandlerLeak")
	class BindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_DISMISS_ProgressDialog:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;

			// sendEmptyMessage leaves obj null, so a new dialog then gets the default text; an
			// already showing dialog only has its message replaced.
			case HANDLER_SHOW_PROGRESS:
				String message = (String) msg.obj;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(message);
				} else {
					message = (TextUtils.isEmpty(message)) ? "绑定中···" : message;
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, message, false);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			mCamera = getCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Stops a running preview before it is reconfigured, then restarts it through
		// StartPreview.
		if (isCameraRunning && mCamera != null) {
			mCamera.stopPreview();
		}
		Camera.Parameters parameters;
		parameters = mCamera.getParameters();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// In natural portrait (ROTATION_0) the width and height are swapped and the display is
		// turned 90°, since the sensor delivers landscape frames.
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

		StartPreview();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void StartPreview() {
		try {
			// An IOException is only logged, and the preview still starts.
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		// Routes every preview frame to pre, which does work only when isNeedToRege is set.
		mCamera.setPreviewCallback(pre);
		mCamera.startPreview();
		isCameraRunning = true;
	}

	@SuppressLint("NewApi")
	private Camera getCamera() {
		Camera camera = null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();

		// Opens the first back-facing camera; returns null when none is found.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				camera = Camera.open(i);
				break;
			}
		}

		return camera;
	}

	CAMPreviewCallBack pre = new CAMPreviewCallBack();

	class CAMPreviewCallBack implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (isNeedToRege) {
				// Clears the flag before the slow conversion, so later frames skip until the next
				// successful focus.
				isNeedToRege = false;
				Camera.Size size = camera.getParameters().getPreviewSize();
				int frameWidth = size.width;
				int frameHeight = size.height;
				ByteArrayOutputStream frameOut = new ByteArrayOutputStream();
				// Converts the raw preview bytes to JPEG at quality 80 and decodes that into a
				// Bitmap, because the preview format cannot be decoded directly.
				YuvImage frameYUV = new YuvImage(data, camera.getParameters()
						.getPreviewFormat(), frameWidth, frameHeight, null);
				frameYUV.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight),
						80, frameOut);
				byte[] bytesYUV = frameOut.toByteArray();
				Bitmap frame = BitmapFactory.decodeByteArray(bytesYUV, 0,
						bytesYUV.length);

				if (frame != null) {
					Matrix m = new Matrix();
					// Rotates 90° about the centre so the frame matches the portrait overlay
					// layout.
					m.setRotate(90, (float) frame.getWidth() / 2,
							(float) frame.getHeight() / 2);
					frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(),
							frame.getHeight(), m, true);

					// crop the frame to the scan window framed by the top/left/bottom overlay views
					int y = (int) (frame.getHeight() * ((double) top
							.getHeight() / (top.getHeight() + left.getHeight() + bottom
							.getHeight())));
					// x is the side margin's share of the full width, and y is the top view's
					// share of the total height. For example, a 720x1200 frame with top 1080 px
					// wide and 300 px tall, left 90 px wide and 400 px tall, and bottom 500 px
					// tall gives x = 60 and y = 300.
					int x = (int) (frame.getWidth() * ((double) left.getWidth() / top
							.getWidth()));

					// The width leaves out both side margins, and the height is the left view's
					// share of the total. With the numbers above, xLength = 720 × (1 − 180/1080) =
					// 600 and yLength = 1200 × 400/1200 = 400.
					int xLength = (int) (frame.getWidth() * (1 - (left
							.getWidth() * 2) / (double) top.getWidth()));
					int yLength = (int) (frame.getHeight() * ((double) left
							.getHeight() / (top.getHeight()
							+ left.getHeight() + bottom.getHeight())));

					// Clamps the width so that createBitmap never reads past the right edge after
					// the integer rounding.
					if ((x + xLength) > frame.getWidth()) {
						xLength = frame.getWidth() - x;
					}
					frame = Bitmap.createBitmap(frame, x, y, xLength, yLength);
					// Sized as rowBytes × height, which is at least the width × height pixels that
					// getPixels writes.
					int[] intsData = new int[frame.getRowBytes()
							* frame.getHeight()];
					frame.getPixels(intsData, 0, frame.getWidth(), 0, 0,
							frame.getWidth(), frame.getHeight());

					String datapath = "";
					String sdState = Environment.getExternalStorageState();
					// The path is only built when external storage is mounted, and stays empty
					// otherwise.
					if (sdState.equals(Environment.MEDIA_MOUNTED)) {
						datapath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/Kazhu/testdata/";
					}
					String mr = "";
					// A non-empty code stops the focus timer, so no further frames are processed,
					// and hands the code to bindCard.
					if (!mr.equals("")) {
						timer.cancel();
						bindCard(mr);
					}
				}
			}
		}
	}

}
