/*
 * Shows and edits the user's push-notification settings kept on the server. 400 ms after the view
 * is built, PushHandler fetches the setting list: entry 0 drives the master push switch, entry 1 a
 * second fixed switch, and each later entry becomes a switch added at run time. Any switch change
 * sends UserPushChange with a type of 0, 1 or 2, and its callback reports back through
 * PushHandler, which on failure flips the switch back while isReturnSet keeps the listener from
 * sending again. The master switch also starts or stops the Baidu push service through
 * refreshOpen. The last request created sets nowType and nowSwLayout, which the handler reads when
 * an answer arrives.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.android.pushservice.PushManager;
import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.PushTimeActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.PushSetting;
import com.bravanor.kazhu.net.json.PushSettingModel;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.SwitchLayout;
import com.bravanor.kazhu.widget.TextValueLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 推送设置fragment
 */
public class PushSettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code for PushTimeActivity, also used as the factor of the initial fetch delay: 1 ×
	 * 400 gives 400 ms.
	 */
	private static final int REQUEST_TIME = 1;

	/**
	 * Message codes for PushHandler: fetch the settings, settings fetched or not, and a change
	 * saved or not; sharing the value 1 with REQUEST_TIME does not clash, since one is a message
	 * code and the other a request code.
	 */
	private static final int HANDLER_REFRESH_SOURCE = 1;
	private static final int HANDLER_UESRSETTING_SUCESS = 2;
	private static final int HANDLER_USERSETTING_FAIL = 3;
	private static final int HANDLER_USERCHANGE_SUCESS = 4;
	private static final int HANDLER_USERCHANGE_FAIL = 5;
	

	private ImageButton mBtnCancel = null;
	private LinearLayout mLayoutSource = null;
	private LinearLayout mLayoutOpen = null;
	private SwitchLayout mWlOpenPush ;
	private SwitchLayout mWlsl_jifenchange ;
	private TextValueLayout mLayoutPushTime;

	private ProgressDialog mProgressDialog = null;
	private PushHandler mHandler = null;
	
	/**
	 * Order matters: index 0 is the master switch, index 1 the second fixed switch, index 2 onward
	 * the sources.
	 */
	private List<PushSettingModel> pushSettingList;

	/**
	 * Stays false until the fetched states are applied, so the two fixed switches send no requests
	 * while their initial states come from server data.
	 */
	private boolean isGetSettingFinish = false;
	/**
	 * Set just before a failed change is undone so the switch listener skips its request; every
	 * listener clears it after checking, so it suppresses a single call.
	 */
	private boolean isReturnSet = false;
	
	/**
	 * Type of the latest change request (0 master, 1 second fixed switch, 2 source); the start
	 * value 5 matches none of them.
	 */
	private int nowType = 5;
	/**
	 * Switch of the latest change request, flipped back by the handler if a change fails.
	 */
	private SwitchLayout nowSwLayout;
	
	//loading
	private RelativeLayout layout_progress;
	private ScrollView scrollView1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHandler = new PushHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_setting, null);

		// Reset on every view creation, so a rebuilt view again ignores switch changes until its
		// own fetch completes.
		isGetSettingFinish = false;
		isReturnSet = false;
		
		layout_progress = (RelativeLayout) view.findViewById(R.id.layout_progress);
		// The loading layout shows and the content stays invisible until the settings have been
		// applied.
		layout_progress.setVisibility(View.VISIBLE);
		scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
		scrollView1.setVisibility(View.INVISIBLE);
		
		mBtnCancel = (ImageButton) view.findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		mLayoutSource = (LinearLayout) view.findViewById(R.id.layout_source);
		mLayoutOpen = (LinearLayout) view.findViewById(R.id.layout_open);
		
		mWlOpenPush = (SwitchLayout) view.findViewById(R.id.sl_open_push);
		mWlOpenPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isGetSettingFinish && !isReturnSet){
					//请求后台
					mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.push_silence_duration_saving, false);
					// The preference is written before the server answers; a failure later toggles
					// it back in HANDLER_USERCHANGE_FAIL.
					PreferenceManager.setOpenPush(isChecked);
					// Type "0" with group id "0"; the status is "1" for on and "0" for off.
					new UserApi().UserPushChange("0", "0", isChecked?"1":"0", new UserPusnChangeCallback(0,mWlOpenPush));
				}
				isReturnSet = false;
			}
		});
		
		mWlsl_jifenchange = (SwitchLayout) view.findViewById(R.id.sl_jifenchange);
		mWlsl_jifenchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isGetSettingFinish && !isReturnSet){
					//请求后台
					mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.push_silence_duration_saving, false);
					// Same request as the master switch but with type "1"; no preference or push
					// service state follows this switch.
					new UserApi().UserPushChange("1", "0", isChecked?"1":"0", new UserPusnChangeCallback(1,mWlsl_jifenchange));
				}
				isReturnSet = false;
			}
		});

		mLayoutPushTime = (TextValueLayout) view.findViewById(R.id.tl_push_time);
		mLayoutPushTime.setOnClickListener(this);

		// The fetch starts from the handler after 400 ms, and its result comes back to the same
		// handler.
		mHandler.sendEmptyMessageDelayed(HANDLER_REFRESH_SOURCE,REQUEST_TIME*400);
		return view;
	}
	
	/**
	 * Makes the push service follow the master switch: on shows mLayoutOpen and starts push work
	 * with the api_key from the application meta-data, off hides it and stops push only if push is
	 * enabled.
	 */
	private void refreshOpen(){
		boolean open = mWlOpenPush.isChecked();
		if (open) {
			mLayoutOpen.setVisibility(View.VISIBLE);
			PushManager.startWork(mContext,0, Utils.getApplicationMeta("api_key")
							.toString());
		} else {
			mLayoutOpen.setVisibility(View.GONE);
			if (PushManager.isPushEnabled(mContext)) {
				PushManager.stopWork(mContext);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// Back leaves the screen by popping the back stack.
			fragmentManager.popBackStack();
			break;
		case R.id.tl_push_time:
			// 免打扰时段
			startActivityForResult(new Intent(mContext, PushTimeActivity.class), REQUEST_TIME);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@SuppressLint("HandlerLeak")
	class PushHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams lp;
			switch (msg.what) {
			case HANDLER_REFRESH_SOURCE:
				new UserApi().UserPushSetting(new UserPushSettingCallback());
				break;
			case HANDLER_UESRSETTING_SUCESS:
				//设置开关状态
				mWlOpenPush.setChecked(pushSettingList.get(0).getStatus().equals("1"));
				// Called right after the master switch is set so the push service matches the
				// server state.
				refreshOpen();
				mWlsl_jifenchange.setChecked(pushSettingList.get(1).getStatus().equals("1"));
				
				//动态添加来源
				LayoutInflater li = LayoutInflater.from(mContext);
				// For example a list of 4 entries adds two source switches, each followed by a 1
				// px divider with 14 dp side margins.
				for(int i = 2;i < pushSettingList.size();i++){
					View v = li.inflate(R.layout.layout_line, null);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					lp.setMargins(Utils.dip2px(14), 0, Utils.dip2px(14), 0);
					v.setLayoutParams(lp);
					
					final SwitchLayout switchL = new SwitchLayout(mContext,null);
					// The tag keeps the list index so the listener can find this source's group
					// id.
					switchL.setTag(i);
					switchL.setLabel(pushSettingList.get(i).getName());
					switchL.setChecked(pushSettingList.get(i).getStatus().equals("1"));
					switchL.setBackgroundResource(R.drawable.bg_item);
					// Attached after setChecked, so the initial state sends no request and this
					// listener needs no isGetSettingFinish check.
					switchL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							
							if(!isReturnSet){
								//请求后台
								mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.push_silence_duration_saving, false);
								new UserApi().UserPushChange("2", pushSettingList.get((Integer)switchL.getTag()).getGroup_id(), isChecked?"1":"0", new UserPusnChangeCallback(2,switchL));
							}
							isReturnSet = false;
						}
					});
					mLayoutSource.addView(switchL);
					mLayoutSource.addView(v);
				}
				
				//设置loading
				layout_progress.setVisibility(View.INVISIBLE);
				scrollView1.setVisibility(View.VISIBLE);
				
				//设置已获取数据
				isGetSettingFinish = true;
				break;
			case HANDLER_USERSETTING_FAIL:
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				showToast(R.string.push_silence_get_data_fail);
				break;
			case HANDLER_USERCHANGE_SUCESS:
				// Only a master-switch change affects the push service.
				if(nowType == 0){
					refreshOpen();
				}
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				break;
			case HANDLER_USERCHANGE_FAIL:
				//恢复设置
				isReturnSet = true;
				nowSwLayout.setChecked(!nowSwLayout.isChecked());
				if(nowType == 0){
					PreferenceManager.setOpenPush(!PreferenceManager.isOpenPush());
					refreshOpen();
				}
				mProgressDialog.dismiss();
				showToast(R.string.push_silence_duration_save_failed);
			// The failure case falls through into default, which does nothing more.
			default:
				break;
			}
		}
	}
	
	//发送网络请求寻找设置状态
	class UserPushSettingCallback extends ApiRequestImpl<PushSetting> {

		@Override
		public TypeReference<PushSetting> getTypeReference() {
			return new TypeReference<PushSetting>() {
			};
		}

		@Override
		public void onSuccess(PushSetting response) {
			// The list is stored before the message is sent, so the handler reads the fresh data
			// on the main thread.
			pushSettingList = response.getPushSetList();
			mHandler.sendEmptyMessage(HANDLER_UESRSETTING_SUCESS);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_USERSETTING_FAIL);
		}
	}
	
	//发送网络请求变更设置状态
		class UserPusnChangeCallback extends ApiRequestImpl<KazhuResponse> {
			/**
			 * Runs when the request is created, so nowType and nowSwLayout describe the request
			 * created last, and the handler applies whichever answer arrives to that switch and
			 * type.
			 */
			public UserPusnChangeCallback(int type,SwitchLayout v){
				nowType = type;
				nowSwLayout = v;
			}

			@Override
			public TypeReference<KazhuResponse> getTypeReference() {
				return new TypeReference<KazhuResponse>() {
				};
			}

			@Override
			public void onSuccess(KazhuResponse response) {
				mHandler.sendEmptyMessage(HANDLER_USERCHANGE_SUCESS);
			}

			@Override
			public void onFailed(String message, int errorType) {
				mHandler.sendEmptyMessage(HANDLER_USERCHANGE_FAIL);
			}
		}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a time range changed in PushTimeActivity shows on return.
		mLayoutPushTime.setValue(PreferenceManager.getDurationBegin() + " - " + PreferenceManager.getDurationEnd());
		TCAgent.onPageStart(getActivity(), "推送设置");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "推送设置");
	}
}
