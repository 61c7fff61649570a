/*
 * Runs the screen where the user binds a hotel membership card by entering an account and
 * password. A bind request goes out, and if the server answers with a captcha picture, a captcha
 * panel appears and a second bind is sent with the typed code. After a successful bind, the screen
 * either adds the card group to the user's collection and closes the screens listed in
 * AddCardActivity, or returns RESULT_OK to the caller when it was opened from the detail screen.
 * Network callbacks never touch views directly. They post message codes to BindHandler, which
 * shows or hides the dialogs and the captcha image.
 */
package com.bravanor.kazhu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiException;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.GroupFindPwd;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCreditCardActivity extends BaseActivity {
	/**
	 * Request code for FindCardPasswordActivity; onActivityResult matches on it to fill in the
	 * recovered account name and password.
	 */
	private static final int RESULT_FINDPASSWORD = 6;
	/**
	 * Static flag other screens can read: set true when a bind succeeds, and reset to false when a
	 * captcha bind or the following add-group call fails.
	 */
	public static boolean bindSuccess = false;
	/**
	 * Holds exactly one entry, the hotel id, which is sent to addMultipleGroupsAndReturn to add
	 * this card to the collection.
	 */
	private ArrayList<String> groups;
	/**
	 * True when opened from the detail screen: hints and links then come from
	 * CardHotelDetailsActivity statics, "add without binding" is hidden, and success ends with
	 * setResult instead of adding the group.
	 */
	private boolean isFromDetail;
	private BindClickListener mClickListener;
	private EditText mAccountname;
	private EditText mpassword;
	private Button mbtnBind;
	private Button mbtnCancel;
	private Button mbtnSure;
	private Button mbtnSeeClear;
	private EditText mChecknum;
	private HotelApi mHotelApi;
	private ProgressDialog mProgressDialog = null;
	private BindHandler mHandler;

	private TextView mApplyVip; //申请会员卡
	private ImageView mHelp;//帮助
	private RelativeLayout mLayoutHelp;//帮助布局
	private TextView mFindPwd; //找回密码
	private String mId = "";
	private ImageView mCheckpic;//验证码图片
	private RelativeLayout mLayoutChecknum; //验证码布局
	private TextView mUserPro; //用户使用协议
	private ImageView mCheck;//是否勾选协议
	private TextView mUnbindadd; //不绑定直接添加
	private TextView mUnbindTips; //不绑定直接添加提示
	private Animation scaleopen;
	private Animation scaleclose;
	private String findPwd = ""; //找回密码
	private String findname = ""; //找回用户名
	private String inputNameTips = ""; //输入用户名提示
	private String inputPswTips = ""; //输入密码提示
	private String helplink = "";//帮助图片链接

	private LinearLayout mLLFindBack;//找回密码与用户名
	private Button mbtnFindUsername;//找回用户名
	private Button mbtnFindPWD;//找回密码
	private Button mbtnCancelFind;//取消找回密码与用户名
	private ImageView mIv_help;

	private ImageButton Account_Clean; //输入用户名清除按钮
	private ImageButton Password_Clean;//输入密码清除按钮

	/**
	 * Message codes handled by BindHandler; each must stay distinct because handleMessage switches
	 * on them.
	 */
	private final static int HANDLER_SHOW_PROGRESS    = 0x0002;//绑定中
	private final static int HANDLER_CHECK_PIC        = 0x0001;//验证码
	private final static int HANDLER_GET_HOTELS_PROGRESS = 0x0003;
	private final static int HANDLER_DISMISS_ProgressDialog = 0x0006; //隐藏绑定中
	private final static int REFRESH_CODE = 0x0005;



	private static final int RESULT_HOTEL = 4099;


	private TextView tv_title;
	private String title;

	private static final int HANDER_REFRESH_HOTEL_PROGRESS = 4;

	ProgressDialog progress; //验证码刷新等待框

	private String memberlink = ""; //申请会员卡链接

	private String mPicurl ;

	/**
	 * Random value from 0 to 99 sent with the find-password request and passed on to
	 * FindCardPasswordActivity, so both steps carry the same number.
	 */
	private int rand = 0; //点击刷新密码随机数

	/**
	 * Agreement starts checked, so the bind button depends only on the two text fields until the
	 * user unticks it.
	 */
	private boolean ischeck = true;//默认勾选协议

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new BindHandler();
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		// Hotel id from the intent; the captcha refresh parses it with Integer.parseInt, so it
		// must be a decimal integer or the click throws NumberFormatException.
		mId = getIntent().getStringExtra("hotelid");
		
		title = getIntent().getStringExtra("member_groupname");

		groups = new ArrayList<String>();
		groups.add(mId);
		// In the detail case findname is not set and stays "", so the find-username button opens
		// nothing.
		if(isFromDetail){
			findPwd = CardHotelDetailsActivity.mMemberFindpwd;
			inputNameTips = CardHotelDetailsActivity.mMemberInputname;
			inputPswTips = CardHotelDetailsActivity.mMemberInputpsw;
			helplink = CardHotelDetailsActivity.mMemberHelp;
			memberlink = CardHotelDetailsActivity.mMemberLink;
		}else{
			findPwd = getIntent().getStringExtra("member_findpsw");
			findname = getIntent().getStringExtra("member_findname");
			inputNameTips = getIntent().getStringExtra("member_inputnametip");
			inputPswTips = getIntent().getStringExtra("member_inputpwdtip");
			helplink = getIntent().getStringExtra("member_warn");
			memberlink = getIntent().getStringExtra("memberlink");
		}

		// Moves the counter from 1 to 2. initViews shows the help overlay only when the counter
		// reads 1.
		if(PreferenceManager.getWhyBind() == 1){
			PreferenceManager.setWhyBind(PreferenceManager.getWhyBind() + 1);
		}

		setContentView(R.layout.activity_bind_scorecard);

		// Separate dialog used for captcha refresh and find-password waits; it is not cancelable,
		// so it closes only through HANDER_REFRESH_HOTEL_PROGRESS or a direct dismiss.
		progress = new ProgressDialog(this);
		progress.setMessage("请稍候");
		progress.setCancelable(false);
	}

	@Override
	protected void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		mClickListener = new BindClickListener();

		mHotelApi = new HotelApi();
		mbtnBind = (Button)findViewById(R.id.btbind);
		mbtnBind.setOnClickListener(mClickListener);

		mFindPwd = (TextView)findViewById(R.id.findpsw);
		mFindPwd.setOnClickListener(mClickListener);

		mApplyVip = (TextView)findViewById(R.id.applyvip);
		mApplyVip.setOnClickListener(mClickListener);

		mHelp = (ImageView)findViewById(R.id.wenhao);
		mHelp.setOnClickListener(mClickListener);

		mLayoutHelp = (RelativeLayout)findViewById(R.id.rl_help);
		scaleopen = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim);
		scaleclose = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim_close);
		mLayoutHelp.setOnClickListener(mClickListener);

		if(PreferenceManager.getWhyBind() == 1){
			mLayoutHelp.setVisibility(View.VISIBLE);
		}

		mIv_help = (ImageView)findViewById(R.id.iv_help);
		// The help image is loaded up front so the overlay is already filled when the
		// question-mark icon opens it.
		mImageLoader.displayImage(helplink,mIv_help);

		mLLFindBack = (LinearLayout) findViewById(R.id.ll_findback);
		mLLFindBack.setOnClickListener(mClickListener);
		mbtnFindUsername = (Button) findViewById(R.id.findusername);
		mbtnFindUsername.setOnClickListener(mClickListener);
		mbtnFindPWD = (Button) findViewById(R.id.findpwd);
		mbtnFindPWD.setOnClickListener(mClickListener);
		mbtnCancelFind = (Button) findViewById(R.id.cancelfind);
		mbtnCancelFind.setOnClickListener(mClickListener);


		mUserPro = (TextView) findViewById(R.id.userprotocol);
		mUserPro.setOnClickListener(mClickListener);

		mCheck = (ImageView) findViewById(R.id.ivcheck);
		mCheck.setOnClickListener(mClickListener);

		mUnbindadd = (TextView) findViewById(R.id.skipbindadd);
		mUnbindadd.setOnClickListener(mClickListener);

		mUnbindTips = (TextView) findViewById(R.id.unbindtips);


		// Skipping the bind only makes sense when adding a new card, so detail callers never see
		// that option.
		if(isFromDetail){
			mUnbindadd.setVisibility(View.GONE);
		}else{
			mUnbindadd.setVisibility(View.VISIBLE);
		}



		mLayoutChecknum = (RelativeLayout) findViewById(R.id.bind_checknum);

		// Returning true consumes every touch on the captcha panel, so taps do not reach the form
		// underneath while the panel is open.
		mLayoutChecknum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		
		mCheckpic = (ImageView) findViewById(R.id.iv_checknum);
		
		mChecknum = (EditText) findViewById(R.id.etchecknum);
		
		mbtnSure = (Button)findViewById(R.id.bt_sure_checknum);
		mbtnSure.setOnClickListener(mClickListener);
		
		mbtnCancel = (Button)findViewById(R.id.bt_cancel_checknum);
		mbtnCancel.setOnClickListener(mClickListener);

		mbtnSeeClear = (Button)findViewById(R.id.bt_cantseeclear);
		mbtnSeeClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				progress.show();
				HotelApi api = new HotelApi();
				api.getCardRefreshCode(Integer.parseInt(mId), new ApiRequestCallback() {
					@Override
					public void onComplete(String Json) {
						// The wait dialog is closed first, so it disappears even when the JSON
						// below fails to parse. A parse error is only printed, and the old captcha
						// image stays.
						mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, Boolean.valueOf(false)).sendToTarget();//提示获取数据的进度条消失
						try {
							JSONObject json = new JSONObject(Json);
							// The new picture URL goes through the handler, so mImageLoader
							// updates mCheckpic on the handler's thread.
							mHandler.obtainMessage(REFRESH_CODE,json.getString("pic")).sendToTarget();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onIOException(IOException exception) {
						mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, Boolean.valueOf(false)).sendToTarget();//提示获取数据的进度条消失
						Utils.showErrorDialog(mContext, mHandler, "刷新验证码失败");
					}

					@Override
					public void onError(ApiException ex) {
						mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, Boolean.valueOf(false)).sendToTarget();//提示获取数据的进度条消失
						Utils.showErrorDialog(mContext, mHandler, "刷新验证码失败");
					}

					@Override
					public String getFromCache() {
						return null;
					}

					@Override
					public void onRequestParameters(String apiUrl, ApiParameters params) {

					}

					@Override
					public void onToastNetworkIssue(int resId) {
						showToast("请检查您的网络");
					}
				});
			}
		});
		Account_Clean = (ImageButton)findViewById(R.id.account_clean);
		Account_Clean.setOnClickListener(mClickListener);
		Password_Clean = (ImageButton)findViewById(R.id.password_clean);
		Password_Clean.setOnClickListener(mClickListener);
		mAccountname = (EditText)findViewById(R.id.score_accountname);
		// Server-supplied hint wins; null or empty falls back to the built-in text.
		if (inputNameTips != null && !"".equals(inputNameTips)){
			mAccountname.setHint(inputNameTips);
		}else{
			mAccountname.setHint("邮箱/数字/字母");
		}

		mAccountname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while there is text. Changing the text, including
				// by setText from the clear button or onActivityResult, re-runs refreshBtn.
				if(!mAccountname.getText().toString().equals("")){
					Account_Clean.setVisibility(View.VISIBLE);
				}else{
					Account_Clean.setVisibility(View.INVISIBLE);
				}
				refreshBtn();
			}

		});
		mpassword = (EditText)findViewById(R.id.score_password);
		if (inputPswTips != null && !"".equals(inputPswTips)){
			mpassword.setHint(inputPswTips);
		}else{
			mpassword.setHint("遗忘请点击");
		}
		mpassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!mpassword.getText().toString().equals("")){
					Password_Clean.setVisibility(View.VISIBLE);
				}else{
					Password_Clean.setVisibility(View.INVISIBLE);
				}
				refreshBtn();
			}
			
		});
		// Sets the initial button state: for example, empty fields give a gray, unclickable button
		// even though the agreement is checked.
		refreshBtn();
	}


	@Override
	protected void initData() {

	}

	/**
	 * Enables binding only when the agreement is ticked and both fields are non-empty. For
	 * example, account "abc" with an empty password stays gray; typing one password character
	 * turns it orange and clickable.
	 */
	private void refreshBtn(){
		if(ischeck && !"".equals(mAccountname.getText().toString()) && !"".equals(mpassword.getText().toString())){
			mbtnBind.setClickable(true);
			mbtnBind.setBackgroundResource(R.drawable.bg_button_orange_round);
		}else{
			mbtnBind.setClickable(false);
			mbtnBind.setBackgroundResource(R.drawable.bg_button_gray_round);
		}
	}

	/**
	 * Handles the second bind, the one sent with a captcha code; no further captcha is handled
	 * here, and success goes straight to the finish path.
	 */
	class BindCard2Callback extends ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard response) {
			bindSuccess = true;
			// New-card flow: the progress dialog stays open while the group is added, and
			// AddCardCallback dismisses it and finishes.
			if(!isFromDetail){
				UserApi api = new UserApi();
				api.addMultipleGroupsAndReturn(groups, new AddCardCallback());
			}else{
				ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			bindSuccess = false;
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// errorType 0 is taken as a server-side failure, shown with the server message or a
			// default; any other value is reported as a network problem.
			if(errorType == 0) {
				message = TextUtils.isEmpty(message) ? "绑定积分卡失败" : message;
			}else{
				message = "请检查您的网络";
			}
			showToast(message);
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
			// A non-empty pic URL means the server wants a captcha. Any value other than "", null
			// included, takes the captcha branch, and bindSuccess is left unchanged.
			mPicurl = response.getPic();
			if(!"".equals(mPicurl)){
				ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
				// Opens the captcha panel and loads mPicurl there; the user continues with
				// bt_sure_checknum.
				mHandler.sendEmptyMessage(HANDLER_CHECK_PIC);
			}else{
				bindSuccess = true;
				if(!isFromDetail){
					UserApi api = new UserApi();
					api.addMultipleGroupsAndReturn(groups, new AddCardCallback());
				}else{
					ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if(errorType == 0) {
				message = TextUtils.isEmpty(message) ? "绑定积分卡失败" : message;
			}else{
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
	
	class BindClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btbind:
				dismissInput();
				// The button is already unclickable while a field is empty, but this check still
				// guards the request.
				if (!mAccountname.getText().toString().equals("") && !mpassword.getText().toString().equals("")) {
					if (mHotelApi != null) {
						// No message object is attached, so the handler shows its default binding
						// text.
						mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
						mHotelApi.bindCard(mAccountname.getText().toString(),
								mpassword.getText().toString(), "all", String.valueOf(mId),
								new bindCardCallback());
					}
				}else {
					new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title_tip)
							.setMessage("账户密码不能为空！").setPositiveButton(R.string.button_ok, null)
							.create().show();
				}
				break;
			case R.id.findpsw:
				TCAgent.onEvent(BindCreditCardActivity.this,
						"添加会员卡",
						"忘记会员卡");
				progress.show();
				// The same rand value is sent here and later forwarded by FindPwdCallBack.
				rand=new Random().nextInt(100);
				HotelApi findpwd = new HotelApi();
				findpwd.findCardPassword(mId, rand+"", "", "", null, new FindPwdCallBack());
				break;
			case R.id.applyvip:
				if (memberlink != null && !"".equals(memberlink)) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.setData(Uri.parse(memberlink));
					startActivity(intent);
				}
				break;
			case R.id.wenhao:
				if (helplink != null && !"".equals(helplink)) {
					mLayoutHelp.setVisibility(View.VISIBLE);
					mLayoutHelp.startAnimation(scaleopen);
				}
				break;
			case R.id.rl_help:
				if (mLayoutHelp.getVisibility() == View.VISIBLE) {
					mLayoutHelp.setVisibility(View.GONE);
					mLayoutHelp.startAnimation(scaleclose);
				}
				break;
			case R.id.userprotocol:
				Intent userintent = new Intent(mContext, UserProtocolActivity.class);
				startActivity(userintent);
				break;
			case R.id.ivcheck:
				if(ischeck){
					ischeck=false;
					mCheck.setImageResource(R.drawable.uncheck);
					refreshBtn();
				}else{
					ischeck=true;
					mCheck.setImageResource(R.drawable.checked);
					refreshBtn();
				}
				break;
			case R.id.skipbindadd:
				if(!isFromDetail){
					// Posting the dialog creation means mProgressDialog is set only when the
					// handler runs it. AddCardCallback closes the dialog through a handler
					// message, which is queued behind this runnable on the same looper.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog = ProgressUtils.showProgressDialog(mContext,
									R.string.add_card_adding, false);
						}
					});
					UserApi api = new UserApi();
					api.addMultipleGroupsAndReturn(groups, new AddCardCallback());
				}
				break;
			case R.id.bt_cancel_checknum:
				mLayoutChecknum.setVisibility(View.GONE);
				break;
			case R.id.bt_sure_checknum:
				dismissInput();
				// A filled-in captcha shows the progress dialog, resends the bind with it and hides
				// the panel.
				if(!mChecknum.getText().toString().equals("")){
					mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
					mHotelApi.bindCard(mAccountname.getText().toString(), mpassword.getText().toString(), "all",
							mChecknum.getText().toString(), String.valueOf(mId), "", "", "", "", "", new BindCard2Callback());
					// Clears the code so a later captcha starts with an empty field.
					mChecknum.setText("");
					mLayoutChecknum.setVisibility(View.GONE);
				}else{
					new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title_tip)
							.setMessage("验证码不能为空！").setPositiveButton(R.string.button_ok, null)
							.create().show();
				}
				break;
			case R.id.ll_findback:
				//找回用户名密码取消
				mLLFindBack.setVisibility(View.GONE);
				break;
			case R.id.findusername:
				//找回用户名
				if (findname != null && !"".equals(findname)) {
					Intent intent1 = new Intent(mContext, WebViewActivity.class);
					intent1.setData(Uri.parse(findname));
					startActivity(intent1);
				}
				mLLFindBack.setVisibility(View.GONE);
				break;
			case R.id.findpwd:
				//找回密码
				if (findPwd != null && !"".equals(findPwd)) {
					Intent intent2 = new Intent(mContext, WebViewActivity.class);
					intent2.setData(Uri.parse(findPwd));
					startActivity(intent2);
				}
				mLLFindBack.setVisibility(View.GONE);
				break;
			case R.id.cancelfind:
				mLLFindBack.setVisibility(View.GONE);
				break;
			case R.id.account_clean:
				mAccountname.setText("");
				break;
			case R.id.password_clean:
				mpassword.setText("");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created in onCreate, so its messages run on the activity's main looper, where touching views
	 * and dialogs is allowed.
	 */
	class BindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHECK_PIC:
				mLayoutChecknum.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(mPicurl,mCheckpic);
				break;

			case HANDLER_DISMISS_ProgressDialog:
				if (mProgressDialog != null) mProgressDialog.dismiss();
				break;
			case HANDLER_SHOW_PROGRESS:
				String message = (String)msg.obj;
				// An open dialog only gets its text replaced, which avoids stacking a second
				// dialog; msg.obj may be null here.
				if (mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.setMessage(message);
				}else {
					if(TextUtils.isEmpty(message)){
						message = "绑定中···";
					}
					mProgressDialog = ProgressUtils.showProgressDialog(mContext, message, false);
				}
				break;

			case REFRESH_CODE:
				String imageUrl = (String) msg.obj;
				mImageLoader.displayImage(imageUrl,mCheckpic);
				break;
			// Closes only the non-cancelable wait dialog used for captcha refresh and
			// find-password.
			case HANDER_REFRESH_HOTEL_PROGRESS:
				progress.dismiss(); //隐藏验证码等待动态框
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			String message;
			switch (requestCode) {
				case RESULT_FINDPASSWORD:
					// Filled in by FindCardPasswordActivity. A non-empty message is toasted before
					// the recovered credentials are written into the fields, which also updates
					// the clear buttons and bind button.
					message = data.getStringExtra("result");
					if(!"".equals(message)){
						showToast(message);
					}
					String username = data.getStringExtra("cardusername");
					String password = data.getStringExtra("cardpassword");
					mAccountname.setText(username);
					mpassword.setText(password);
					break;
				default:
					break;
			}
		}
	}
	
	class FindPwdCallBack extends ApiRequestImpl<GroupFindPwd>{
		@Override
		public TypeReference<GroupFindPwd> getTypeReference() {
			return new TypeReference<GroupFindPwd>() {
			};
		}

		@Override
		public void onSuccess(GroupFindPwd response) {
			// The wait dialog shown by the findpsw click is closed before moving on to the
			// recovery screen.
			mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
			Intent intent = new Intent(mContext,FindCardPasswordActivity.class);
			// The server response, group id and the same rand are handed over; the result comes
			// back under RESULT_FINDPASSWORD.
			intent.putExtra("findpwd", response);
			intent.putExtra("groupid", mId);
			intent.putExtra("rand", rand+"");
			startActivityForResult(intent, RESULT_FINDPASSWORD);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
			if(errorType == 0) {
				message = TextUtils.isEmpty(message) ? getString(R.string.add_card_add_failed) : message;
			}else{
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
			// Marks the search screen as changed so it can react to the new card.
			SearchCardHotelActivity.haveSearchAdded = true;
			// Only the first returned group is put at the front of the card package list, so it
			// appears first in that list.
			if (response.getGroups() != null&&response.getGroups().get(0)!=null) {
				CardPackageFragment.mCardCollections.add(0, response.getGroups().get(0));

			}
			
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
			
			// Closes each still-registered activity in the add-card chain, skipping null entries,
			// and then this screen, so the user lands past the whole add flow.
			for(int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if(AddCardActivity.clainCardActivityList.get(i) != null){
					AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}
			
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Adding the group failed after a successful bind, so the flag is reset and the screen
			// stays open for another try.
			bindSuccess = false;
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);

			if(errorType == 0) {
				message = TextUtils.isEmpty(message) ? getString(R.string.add_card_add_failed) : message;
			}else{
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Closes the screen without setting a result.
	 */
	public void onCancel(View v){
		finish();
	}
    
    private void dismissInput(){
    	InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
    	// The keyboard is hidden only when the input method is active and a focused view still has
    	// a window token; otherwise nothing happens.
    	if (imm.isActive()&&getCurrentFocus()!=null){
    		if (getCurrentFocus().getWindowToken()!=null) {
    			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		}

    	}
	}

}
