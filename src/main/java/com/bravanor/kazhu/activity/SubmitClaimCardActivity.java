/*
 * Collects member account details for one hotel group's card and submits them to bind that card,
 * with a server-requested image verification code handled along the way. onCreate reads the group,
 * its AllowBindCard flags and several counters from the launching Intent. initViews uses those
 * flags to show or hide each input row and to display the scanned or typed card number. Submit,
 * skip and the verification-code confirm all call HotelApi.bindCard and report back through
 * bindCardCallback, which does its UI work through BindHandler messages. A finished bind either
 * adds the group to the user's card collection through UserApi, or, when opened from a detail
 * screen, finishes every activity registered in AddCardActivity.clainCardActivityList.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.GroupFindPwd;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;

import java.util.ArrayList;
import java.util.Random;

import org.codehaus.jackson.type.TypeReference;

/**
 * 填写会员信息
 */
public class SubmitClaimCardActivity extends BaseActivity implements OnClickListener {

	Button submit;
	private TextView findpsw;

	/**
	 * Message codes dispatched by BindHandler.handleMessage; they are only compared by value, so
	 * each must stay distinct from the others.
	 */
	private final static int HANDLER_CHECK_PIC = 1;
	private final static int HANDLER_SHOW_PROGRESS = 2;
	private final static int HANDLER_GET_HOTELS_PROGRESS = 3;
	private final static int HANDER_REFRESH_HOTEL_PROGRESS = 4;
	private final static int REFRESH_CODE = 5;
	/**
	 * Used as a startActivityForResult request code rather than a handler message;
	 * onActivityResult matches on it.
	 */
	private static final int RESULT_FINDPASSWORD = 6;
	private final static int HANDLER_DISMISS_ProgressDialog = 7;
	/**
	 * Read from the "group" extra in onCreate; its id is sent with every bind, code-refresh and
	 * password-lookup request.
	 */
	HotelGroups.HotelGroup group;
	/**
	 * Verification image URL from the last bind or refresh response; a non-empty value means the
	 * server wants a code before it binds.
	 */
	private String mPicurl;
	private RelativeLayout mLayoutChecknum;
	private ImageView mCheckpic;
	private EditText mChecknum;
	private Button mbtnSure;
	private Button mbtnCancel;
	private Button mbtnSeeClear;
	/**
	 * Bind progress dialog, created and reused by HANDLER_SHOW_PROGRESS; it is separate from
	 * `progress`, which covers code refresh and password lookup.
	 */
	private ProgressDialog mProgressDialog = null;
	private BindHandler mHandler = null;
	private TextView cardnum;
	private TextView scanNUm;
	private RelativeLayout scannum_reala;
	ProgressDialog progress;
	private TextView tv_skip;
	private TextView usertips;
	HotelGroups.CardPoint cardPoint;
	/**
	 * Random value from 0 to 99 chosen on each find-password click; the same value goes to
	 * findCardPassword and to FindCardPasswordActivity.
	 */
	private int rand = 0;
	private int total = 0;
	/**
	 * 0 labels the card number row "您的卡号"; any other value labels it "扫描成功".
	 */
	private int isScan = 0;
	private static final int RESULT_HOTEL = 0x1003;
	/**
	 * When 1, the skip link is hidden and leaving the screen with any field filled asks for
	 * confirmation first.
	 */
	int skip = 0;
	private HotelGroups.AllowBindCard allowBindCard;
	private ImageView usernameline,passwordline,telline,emailline;
	private RelativeLayout username_relative,password_relative,phone_relative,email_relative;
	private EditText mAccountname, mpassword,mTelphone,mEmail;
	private TextView userprotocol,tv_title;
	/**
	 * When true, a finished bind closes the registered activities directly instead of adding the
	 * group to the card collection.
	 */
	private boolean isFromDetail = false;
	/**
	 * Single-element list holding this group's id, the form addMultipleGroupsAndReturn takes.
	 */
	private ArrayList<String> groups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing int extras default to 0, so a plain launch has total 0, skip 0 and isScan 0.
		total = getIntent().getIntExtra("total", 0);
		skip = getIntent().getIntExtra("skip", 0);
		isScan = getIntent().getIntExtra("isScan", 0);
		// Registers this screen so that a finished bind can close it together with the other
		// screens of the add-card flow.
		AddCardActivity.clainCardActivityList.add(this);
		// The "group" extra is required: the next line dereferences it before any other check.
		group = (HotelGroups.HotelGroup) getIntent().getSerializableExtra("group");
		allowBindCard = group.getAllowbindcard();
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		setContentView(R.layout.submitcardphoto);
		// A Handler made with no arguments binds to the calling thread's looper, here the main
		// thread, so every handler case runs UI work there.
		mHandler = new BindHandler();
		progress = new ProgressDialog(this);
		progress.setMessage("请稍候");
		progress.setCancelable(false);
		groups = new ArrayList<String>();
		groups.add(group.getId());
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_title=(TextView) findViewById(R.id.tv_title);
		// Both halves use total, e.g. total 3 gives "3/3 填写信息".
		tv_title.setText(total + "/" + total + " " + "填写信息");
		cardnum = (TextView) findViewById(R.id.cardnum);
		tv_skip = (TextView) findViewById(R.id.skip);
		usertips = (TextView) findViewById(R.id.usertips);
		// With skip neither 1 nor total above 1, the skip link and tips keep the visibility set in
		// the layout.
		if (skip == 1) {
			tv_skip.setVisibility(View.GONE);
			usertips.setVisibility(View.INVISIBLE);
		} else if (total > 1) {
			tv_skip.setVisibility(View.VISIBLE);
			usertips.setVisibility(View.VISIBLE);
		}
		tv_skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No text is attached, so the handler shows its default "绑定中···" message.
				mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
				// When if_needqcode is "1", the intent's qcode is passed as the seventh argument
				// with the sixth empty; otherwise it is passed as the sixth with the seventh
				// empty. Every bindCard call below uses the same switch. Skipping sends empty
				// username, password, code, email and phone.
				if ("1".equals(allowBindCard.getIf_needqcode())) {
					new HotelApi().bindCard("", "", "all", "", group.getId(),
							"",
							getIntent().getStringExtra("qcode"),
							getIntent().getStringExtra("numcode"), "", "",
							new bindCardCallback());
				} else {
					new HotelApi().bindCard("", "", "all", "", group.getId(),
							getIntent().getStringExtra("qcode"), "",
							getIntent().getStringExtra("numcode"), "", "",
							new bindCardCallback());
				}
			}
		});
		usernameline=(ImageView) findViewById(R.id.templineusername);
		passwordline=(ImageView) findViewById(R.id.templinepwd);
		telline=(ImageView) findViewById(R.id.templinephone);
		emailline=(ImageView) findViewById(R.id.templineemail);
		mAccountname=(EditText) findViewById(R.id.username);
		// The group can supply its own hint text for the account field; an empty string falls back
		// to the default hint.
		if(group!=null&&!"".equals(group.getMember_inputname())){
			mAccountname.setHint(group.getMember_inputname());
		}else{
			mAccountname.setHint("邮箱/数字/字母");
		}
		mpassword=(EditText) findViewById(R.id.password);
		if(group!=null&&!"".equals(group.getMember_inputpsw())){
			mpassword.setHint(group.getMember_inputpsw());
		}else{
			mpassword.setHint("请填写密码");
		}
		mTelphone=(EditText) findViewById(R.id.telphone);
		mEmail=(EditText) findViewById(R.id.email);
		findpsw = (TextView) findViewById(R.id.findpsw);
		findpsw.setOnClickListener(this);
		userprotocol=(TextView) findViewById(R.id.userprotocol);
		userprotocol.setOnClickListener(this);
		username_relative=(RelativeLayout) findViewById(R.id.username_relative);
		password_relative=(RelativeLayout) findViewById(R.id.password_relative);
		phone_relative=(RelativeLayout) findViewById(R.id.phone_relative);
		email_relative=(RelativeLayout) findViewById(R.id.email_relative);
		// Each of the four rows, with its divider line, is hidden only when its flag is exactly
		// "0"; any other value, null included, shows it.
		if("0".equals(allowBindCard.getIf_needusername())){
			username_relative.setVisibility(View.GONE);
			usernameline.setVisibility(View.GONE);
		}else{
			username_relative.setVisibility(View.VISIBLE);
			usernameline.setVisibility(View.VISIBLE);
		}
		if("0".equals(allowBindCard.getIf_needpassword())){
			password_relative.setVisibility(View.GONE);
			passwordline.setVisibility(View.GONE);
		}else{
			password_relative.setVisibility(View.VISIBLE);
			passwordline.setVisibility(View.VISIBLE);
		}
		if("0".equals(allowBindCard.getIf_needmobile())){
			phone_relative.setVisibility(View.GONE);
			telline.setVisibility(View.GONE);
		}else{
			phone_relative.setVisibility(View.VISIBLE);
			telline.setVisibility(View.VISIBLE);
		}
		if("0".equals(allowBindCard.getIf_needemail())){
			email_relative.setVisibility(View.GONE);
			emailline.setVisibility(View.GONE);
		}else{
			email_relative.setVisibility(View.VISIBLE);
			emailline.setVisibility(View.VISIBLE);
		}
		mLayoutChecknum = (RelativeLayout) findViewById(R.id.bind_checknum);
		mCheckpic = (ImageView) findViewById(R.id.iv_checknum);
		mChecknum = (EditText) findViewById(R.id.etchecknum);
		mbtnSure = (Button) findViewById(R.id.bt_sure_checknum);
		mbtnSure.setOnClickListener(this);
		mbtnCancel = (Button) findViewById(R.id.bt_cancel_checknum);
		mbtnCancel.setOnClickListener(this);
		mbtnSeeClear = (Button) findViewById(R.id.bt_cantseeclear);
		mbtnSeeClear.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		scanNUm = (TextView) findViewById(R.id.scan_cardnum);
		scannum_reala = (RelativeLayout) findViewById(R.id.scannum_reala);
		TextView scan_name = (TextView) findViewById(R.id.scan_name);
		
		// A non-empty qcode takes precedence over numcode. Only the text before the first ';' is
		// shown, e.g. "A12;X" shows "A12". With both empty, the row keeps its layout visibility.
		if (getIntent().getStringExtra("qcode") != null && !getIntent().getStringExtra("qcode").equals("")) {
			String[] tempStr = getIntent().getStringExtra("qcode").split(";");
			scanNUm.setText(tempStr[0]);
			if (isScan == 0) {
				scan_name.setText("您的卡号");
			} else {
				scan_name.setText("扫描成功");
			}
			scannum_reala.setVisibility(View.VISIBLE);
		} else if(getIntent().getStringExtra("numcode") != null && !getIntent().getStringExtra("numcode").equals("")){
			scanNUm.setText(getIntent().getStringExtra("numcode"));
			if (isScan == 0) {
				scan_name.setText("您的卡号");
			} else {
				scan_name.setText("扫描成功");
			}
			scannum_reala.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	public void onCancel(View v) {
		// Only when skip is 1 and at least one of the four fields holds text does leaving need
		// confirmation; otherwise the screen closes at once.
		if (skip == 1) {
			if (mAccountname.getText().toString().equals("") && 
					mpassword.getText().toString().equals("") &&
					"".equals(mEmail.getText().toString())&&
					"".equals(mTelphone.getText().toString())) {
				finish();
			} else {
				new AlertDialog.Builder(mContext)
				.setTitle(R.string.dialog_title_tip)
				.setMessage("离开本界面将丢失之前填写的信息")
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.create().show();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors onCancel. super.onBackPressed is not called, so back only closes the screen
		// through these branches.
		if (skip == 1) {
			if (mAccountname.getText().toString().equals("") && 
					mpassword.getText().toString().equals("") &&
					"".equals(mEmail.getText().toString())&&
					"".equals(mTelphone.getText().toString())) {
				finish();
			} else {
				new AlertDialog.Builder(mContext)
				.setTitle(R.string.dialog_title_tip)
				.setMessage("离开本界面将丢失之前填写的信息")
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.create().show();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_checknum:
			// Hides the code overlay without sending anything, which leaves the bind unfinished.
			mLayoutChecknum.setVisibility(View.GONE);
			break;
		case R.id.bt_sure_checknum:
			dismissInput();
			// Resends the current form values together with the typed code, and the server checks
			// them again.
			if(!mChecknum.getText().toString().equals("")){
				mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
				if ("1".equals(allowBindCard.getIf_needqcode())) {
					new HotelApi()
					.bindCard(
							mAccountname.getText().toString(),
							mpassword.getText().toString(),
							"all", 
							mChecknum.getText().toString(),
							group.getId(),
							"",
							getIntent().getStringExtra("qcode"),
							getIntent().getStringExtra("numcode"),
							mEmail.getText().toString(),
							mTelphone.getText().toString(),
							new bindCardCallback());
				} else {
					new HotelApi()
					.bindCard(
							mAccountname.getText().toString(),
							mpassword.getText().toString(),
							"all", 
							mChecknum.getText().toString(),
							group.getId(),
							getIntent().getStringExtra("qcode"),
							"",
							getIntent().getStringExtra("numcode"),
							mEmail.getText().toString(),
							mTelphone.getText().toString(),
							new bindCardCallback());
				}
				// The field is cleared and the overlay hidden as soon as the request is sent; a
				// new image request from the server shows the overlay again.
				mChecknum.setText(""); 
				mLayoutChecknum.setVisibility(View.GONE); 
			}else{
				new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title_tip).setMessage("验证码不能为空！")
				.setPositiveButton(R.string.button_ok, null)
				.create().show();
			}
			break;
		case R.id.bt_cantseeclear:
			progress.show();
			// The group id is parsed as an int here, so it must be numeric; CodeCallback loads the
			// new image URL.
			new HotelApi().getCardRefreshCode(Integer.parseInt(group.getId()),
					new CodeCallback());
			break;
		case R.id.userprotocol:
			Intent intent=new Intent(mContext,UserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.findpsw:
			progress.show();
			// Stored in the field so FindPwdCallBack can forward the same number to the next
			// screen.
			rand = new Random().nextInt(100);
			new HotelApi().findCardPassword(group.getId(), rand + "", "", "",
					null, new FindPwdCallBack());
			break;
		case R.id.submit:
			// Username and password are required when the group shows those fields. The phone and
			// email are optional, but if present they must pass the format checks.
			if(!"0".equals(allowBindCard.getIf_needusername()) && mAccountname.getText().toString().equals("")){
				showToast("用户名不能为空");
			}else if(!"0".equals(allowBindCard.getIf_needpassword()) && mpassword.getText().toString().equals("")){
				showToast("密码不能为空");
			}else{
				dismissInput();
				// The phone is checked only when the user entered one.
				if(!"".equals(mTelphone.getText().toString())&&!StringMatchUtils.isMobileNO(mTelphone.getText().toString())){
					showToast("请输入正确的手机号");
				}else{
					if(!"".equals(mEmail.getText().toString())){
						if(!StringMatchUtils.checkEmail(mEmail.getText().toString())){
							showToast("请输入正确格式的邮箱");
						}else{
							// The email branch and the no-email branch below send the same values
							// except for the email argument.
							mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
							if ("1".equals(allowBindCard.getIf_needqcode())) {
								new HotelApi()
								.bindCard(
										mAccountname.getText().toString(),
										mpassword.getText().toString(),
										"all", 
										"",
										group.getId(),
										"",
										getIntent().getStringExtra("qcode"),
										getIntent().getStringExtra("numcode"),
										mEmail.getText().toString(),
										mTelphone.getText().toString(),
										new bindCardCallback());
							} else {
								new HotelApi()
								.bindCard(
										mAccountname.getText().toString(),
										mpassword.getText().toString(),
										"all", 
										"",
										group.getId(),
										getIntent().getStringExtra("qcode"),
										"",
										getIntent().getStringExtra("numcode"),
										mEmail.getText().toString(),
										mTelphone.getText().toString(),
										new bindCardCallback());
							}
						}
					}else{
						// Email is known to be empty here, so "" is passed in its place.
						mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
						if ("1".equals(allowBindCard.getIf_needqcode())) {
							new HotelApi()
							.bindCard(
									mAccountname.getText().toString(),
									mpassword.getText().toString(),
									"all", 
									"",
									group.getId(),
									"",
									getIntent().getStringExtra("qcode"),
									getIntent().getStringExtra("numcode"),
									"",
									mTelphone.getText().toString(),
									new bindCardCallback());
						} else {
							new HotelApi()
							.bindCard(
									mAccountname.getText().toString(),
									mpassword.getText().toString(),
									"all", 
									"",
									group.getId(),
									getIntent().getStringExtra("qcode"),
									"",
									getIntent().getStringExtra("numcode"),
									"",
									mTelphone.getText().toString(),
									new bindCardCallback());
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class BindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHECK_PIC:
				// The overlay is shown before the image loads, so the code field is available
				// while the picture arrives.
				mLayoutChecknum.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(mPicurl, mCheckpic);
				break;
			case REFRESH_CODE:
				// Reloads the image only; the overlay is already visible from HANDLER_CHECK_PIC.
				mImageLoader.displayImage(mPicurl, mCheckpic);
				break;
			case HANDER_REFRESH_HOTEL_PROGRESS:
				// Dismisses `progress`, the dialog shown for code refresh and password lookup, not
				// the bind dialog.
				progress.dismiss();
				break;
			case HANDLER_GET_HOTELS_PROGRESS:
				break;
			case HANDLER_SHOW_PROGRESS:
				String str = (String) msg.obj;
				// A dialog already showing is reused and only its text changes, so repeated sends
				// do not stack dialogs.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(str);
				} else {
					// sendEmptyMessage leaves obj null, which is how the default "绑定中···" text is
					// chosen.
					if (TextUtils.isEmpty(str)) {
						str = "绑定中···";
					}
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, str, false);
				}
				break;
			case HANDLER_DISMISS_ProgressDialog:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read; a cancelled FindCardPasswordActivity leaves the fields
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_FINDPASSWORD:
				String str = data.getStringExtra("result");
				// A "result" message is shown only when it is not the empty string; the recovered
				// username and password then fill the form.
				if (!"".equals(str)) {
					showToast(str);
				}
				mAccountname.setText(data.getStringExtra("cardusername"));
				mpassword.setText(data.getStringExtra("cardpassword"));
				break;
			default:
				break;
			}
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
			// A non-empty pic is a demand for a verification code, not success: the dialog closes
			// and the overlay appears so the user can resend with the code.
			mPicurl = response.getPic();
			if (!"".equals(mPicurl)) {
				ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
				mHandler.sendEmptyMessage(HANDLER_CHECK_PIC);
			} else {
				// Static flag read by BindCreditCardActivity; it is set before the follow-up
				// collection request finishes.
				BindCreditCardActivity.bindSuccess = true;
				if (!isFromDetail) {
					// AddCardCallback finishes the flow once the group has been added to the
					// user's collection.
					new UserApi().addMultipleGroupsAndReturn(groups,  new AddCardCallback());
				} else {
					ProgressUtils.dismissProgressDialog(mHandler,
							mProgressDialog);
					// The list includes this activity, so the loop closes this screen as well.
					for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
						if (AddCardActivity.clainCardActivityList.get(i) != null)
							AddCardActivity.clainCardActivityList.get(i).finish();
					}
				}
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// errorType 0 is a server-side failure, where the server's message is kept if present;
			// any other type is reported as a network problem.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "绑定卡失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}

	}

	class CodeCallback extends ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard response) {
			// The false payload is ignored: HANDER_REFRESH_HOTEL_PROGRESS only dismisses
			// `progress`.
			mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
			.sendToTarget();
			// The URL must be stored before REFRESH_CODE is sent, because the handler reads
			// mPicurl when it runs.
			mPicurl = response.getPic();
			mHandler.sendEmptyMessage(REFRESH_CODE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
			.sendToTarget();
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "刷新验证码失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}

	}

	/**
	 * Follows the same success path as bindCardCallback's no-image branch, but with no check for a
	 * verification image, and it clears bindSuccess on failure.
	 */
	class BindCard2Callback extends ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {
			};
		}

		@Override
		public void onSuccess(BindCard response) {
			BindCreditCardActivity.bindSuccess = true;
			if (!isFromDetail) {
				new UserApi().addMultipleGroupsAndReturn(groups,  new AddCardCallback());
			} else {
				ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
				for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
					if (AddCardActivity.clainCardActivityList.get(i) != null)
						AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			BindCreditCardActivity.bindSuccess = false;
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "绑定卡失败";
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
			// Puts the first returned group at the front of CardPackageFragment.mCardCollections,
			// so the new card is listed first.
			if (response.getGroups() != null
					&& response.getGroups().get(0) != null)
				CardPackageFragment.mCardCollections.add(0, response.getGroups()
						.get(0));
			// The bind dialog is dismissed through the handler, so the dismissal runs on the main
			// thread.
			mHandler.sendEmptyMessage(HANDLER_DISMISS_ProgressDialog);
			for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if (AddCardActivity.clainCardActivityList.get(i) != null)
					AddCardActivity.clainCardActivityList.get(i).finish();
			}
			// The toast is shown after the registered activities are told to finish; this screen
			// is then finished as well.
			showToast("添加成功!");
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Clears the static flag set by the bind callback, because the card was bound but not
			// added to the collection.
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

	class FindPwdCallBack extends ApiRequestImpl<GroupFindPwd> {
		@Override
		public TypeReference<GroupFindPwd> getTypeReference() {
			return new TypeReference<GroupFindPwd>() {
			};
		}

		@Override
		public void onSuccess(GroupFindPwd response) {
			// Dismisses the lookup progress before FindCardPasswordActivity opens on top.
			mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
			Intent intent = new Intent(mContext,
					FindCardPasswordActivity.class);
			intent.putExtra("findpwd", response);
			intent.putExtra("groupid", group.getId());
			// rand is sent as a string, e.g. 42 becomes "42", matching the value given to
			// findCardPassword.
			intent.putExtra("rand", "" + rand);
			// The recovered credentials come back through onActivityResult under
			// RESULT_FINDPASSWORD.
			startActivityForResult(intent, RESULT_FINDPASSWORD);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Failures fall back to the add-card failure text from resources, or to the network
			// message when errorType is not 0.
			mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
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

	/**
	 * 隐藏软键盘
	 */
	private void dismissInput() {
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
