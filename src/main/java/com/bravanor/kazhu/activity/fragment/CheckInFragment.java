/*
 * Shows a daily check-in screen. Once the activity exists, it asks UserApi whether the user may
 * check in, and the check-in button sends the check-in request itself. Both requests answer
 * through callbacks that store state and post to CheckinHandler. The handler swaps between the
 * progress and content layouts and paints the button, logo and tip for either the can-check-in or
 * the already-checked-in state. mCheckInSync holds the sync response, and a successful check-in
 * later updates it in place. The back button pops the fragment back stack.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.CheckInSync;
import com.bravanor.kazhu.net.json.UserCheckin;
import com.bravanor.kazhu.util.L;
import com.tendcloud.tenddata.TCAgent;

import org.codehaus.jackson.type.TypeReference;

public class CheckInFragment extends BaseFragment implements
		View.OnClickListener {

	private Button mBtnCheckIn = null;
	private ImageButton mBtnCancel = null;
	private LinearLayout mLayoutprogress, mLayoutContent;
	private CheckinHandler mHandler = null;
	private CheckInSync mCheckInSync = null;
	private ImageView mImCheckLogo;
	private TextView mTvCheckTip;
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_SYNC_PROGRESS = 3;
	/**
	 * This flag is public and static, so it is shared across instances. It is reset to false each
	 * time the view is built and set to true only by a successful check-in.
	 */
	public static boolean isCheckSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CheckinHandler();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_checkin, null);
		mBtnCheckIn = (Button) view.findViewById(R.id.btn_checkin);
		mBtnCheckIn.setOnClickListener(this);
		mBtnCancel = (ImageButton) view.findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		mLayoutprogress = (LinearLayout) view
				.findViewById(R.id.layout_progress);
		// The view starts with the progress layout hidden. sycCheckin shows it once the activity
		// is created.
		mLayoutprogress.setVisibility(View.GONE);
		mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
		mImCheckLogo = (ImageView) view.findViewById(R.id.im_checkin_logo);
		mTvCheckTip = (TextView) view.findViewById(R.id.tv_checkin);
		isCheckSuccess = false;
		return view;

	}

	/**
	 * On success the progress layout is hidden by HANDLER_REFRESH, which sets it to gone. On
	 * failure it is hidden by a HANDLER_SYNC_PROGRESS false message.
	 */
	private void sycCheckin() {
		mHandler.obtainMessage(HANDLER_SYNC_PROGRESS, true).sendToTarget();
		new UserApi().haveCheckin(new SyncCheckInCallback());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the views touched by the handler already exist when the
		// sync answers.
		sycCheckin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_checkin:
			// No progress is shown for this request. Its success path dereferences mCheckInSync,
			// so it relies on an earlier sync having succeeded.
			new UserApi().checkin(new CheckInCallback());
			break;
		case R.id.btn_left:
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			// This closes the screen only if the fragment was added with a back-stack entry;
			// otherwise there is nothing to pop.
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}

	}

	class SyncCheckInCallback extends ApiRequestImpl<CheckInSync> {

		@Override
		public TypeReference<CheckInSync> getTypeReference() {
			return new TypeReference<CheckInSync>() {
			};
		}

		@Override
		public void onSuccess(CheckInSync response) {
			// The response is stored before the message is sent, because the handler reads
			// mCheckInSync when it refreshes.
			mCheckInSync = response;
			mHandler.sendEmptyMessage(HANDLER_REFRESH);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDLER_SYNC_PROGRESS, false).sendToTarget();
			if (errorType == 0) {

				// errorType 0 keeps the server's message, or uses the sync-error string resource
				// when it is empty. Any other value becomes the fixed network-check text.
				message = TextUtils.isEmpty(message) ? getString(R.string.my_qiandao_sync_error)
						: message;
			} else {
				message = "请检查您的网络";
			}

			showToast(message);
		}

	}

	class CheckInCallback extends ApiRequestImpl<UserCheckin> {

		@Override
		public TypeReference<UserCheckin> getTypeReference() {
			return new TypeReference<UserCheckin>() {
			};
		}

		@Override
		public void onSuccess(UserCheckin response) {
			// The stored sync state is updated locally instead of re-syncing. With canCheckin
			// false and the "have checked in" text set, the refresh draws the disabled gray button
			// labelled with that text.
			isCheckSuccess = true;
			mCheckInSync.setCanCheckin(false);
			mCheckInSync.setContent(getString(R.string.my_qiandao_have));
			// The score from the check-in response is saved as the user's coin amount in
			// preferences.
			PreferenceManager.setLoginCoinAmount(response.getScore());
			mHandler.sendEmptyMessage(HANDLER_REFRESH);
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (errorType == 0) {

				message = TextUtils.isEmpty(message) ? getString(R.string.my_qiandao_error)
						: message;
			} else {
				message = "请检查您的网络";
			}

			showToast(message);
		}

	}

	@SuppressLint("HandlerLeak")
	class CheckinHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_REFRESH:
				mLayoutprogress.setVisibility(View.GONE);
				mLayoutContent.setVisibility(View.VISIBLE);
				// Only the disabled branch sets the button text, using getContent. The enabled
				// branch keeps whatever text the button already has.
				if (mCheckInSync.isCanCheckin()) {
					mBtnCheckIn.setEnabled(true);
					mBtnCheckIn
							.setBackgroundResource(R.drawable.shape_bg_orange_fill);
					mImCheckLogo.setImageResource(R.drawable.ic_checkin);
					mTvCheckTip.setText(R.string.my_qiandao_tip);
				} else {
					mBtnCheckIn.setEnabled(false);
					mBtnCheckIn.setText(mCheckInSync.getContent());
					mBtnCheckIn
							.setBackgroundResource(R.drawable.shape_bg_gray_fill);
					mImCheckLogo.setImageResource(R.drawable.ic_checkin_gray);
					mTvCheckTip.setText(R.string.my_qiandao_have_tip);
				}
				break;
			case HANDLER_SYNC_PROGRESS:
				// Senders pass an autoboxed Boolean. true shows progress and hides the content,
				// and false does the reverse.
				boolean progress = (Boolean) msg.obj;
				L.d("progress:" + progress);
				if (progress) {
					mLayoutprogress.setVisibility(View.VISIBLE);
					mLayoutContent.setVisibility(View.GONE);
				} else {
					mLayoutprogress.setVisibility(View.GONE);
					mLayoutContent.setVisibility(View.VISIBLE);
				}
				break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The label must match the one in onPause so the page timing is paired.
		TCAgent.onPageStart(getActivity(), "签到页"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(),"签到页"); //统计页面结束
	}

}
