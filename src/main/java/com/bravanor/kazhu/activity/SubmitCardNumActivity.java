/*
 * Collects a card number for one hotel group passed in the intent, optionally verifies the
 * logged-in phone by SMS code, then either binds the card here when total is 1 or forwards the
 * number to SubmitClaimCardActivity. A bind answer carrying a picture URL opens an image-captcha
 * overlay, and its confirm button repeats the bind with the typed code. On a bind with no picture,
 * the group is added to the user's card list unless the flow came from a detail page, and every
 * activity registered in AddCardActivity.clainCardActivityList is finished. Network callbacks post
 * message codes to BindHandler for dialog, captcha and countdown updates. A 60-second
 * CountDownTimer and the canSend flag keep the SMS button from resending early.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.GroupFindPwd;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * One onClick serves every button registered with this, switching on the view id.
 */
public class SubmitCardNumActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title;
	private TextView cardnum;
	private TextView tv_skip;
	private LinearLayout ll_checknum;
	private EditText mCodeNum;
	private Button mBtnGetChecknum;
	private ProgressDialog mProgressDialog = null;
	private BindHandler handler = null;
	/**
	 * Codes 1 to 5, 7 and 8 are BindHandler message codes; 6 is the request code for the
	 * find-password screen, matched in onActivityResult.
	 */
	private static final int HANDER_PERFORMCLICK = 2;
	private static final int HANDLER_CHECK_PIC = 1;
	private static final int HANDER_REFRESH_SHOW_PROGRESS = 3;
	private static final int HANDER_REFRESH_HOTEL_PROGRESS = 4;
	private static final int REFRESH_CODE = 5;
	private static final int RESULT_FINDPASSWORD = 6;
	/**
	 * Written from response.getPic() by bindCardCallback and CodeCallback, then read by
	 * BindHandler when it loads the captcha image.
	 */
	private String mPicurl;
	// 验证码跳出窗口
	private Button mbtnSure;
	private Button mbtnCancel;
	private Button mbtnSeeClear;
	private EditText mAccountname;
	private EditText mpassword;
	private EditText mEmail;
	private EditText mTelphone;
	private RelativeLayout mLayoutChecknum;
	private ImageView mCheckpic;
	private EditText mChecknum;
	Button submit;
	/**
	 * Its flags are "0"/"1" strings; they pick the submit button text and which bindCard slot
	 * receives the qcode extra.
	 */
	private HotelGroups.AllowBindCard allowBindCard;
	/**
	 * Sent to FindCardPasswordActivity as the string extra "rand"; this file sets it only at its
	 * declaration, to 0.
	 */
	private int rand = 0;
	/**
	 * From the intent, default 0; a value of 1 binds directly on submit, any other value forwards
	 * to SubmitClaimCardActivity.
	 */
	private int total = 0;
	/**
	 * Holds only this group's id, so addMultipleGroupsAndReturn adds exactly one group.
	 */
	private ArrayList<String> groups;
	private static final int HANDLER_COUNTER_TICK = 7;
	private static final int HANDLER_COUNTER_FINISH = 8;
	private MyCount mMyCount;
	/**
	 * True when an SMS may be requested; cleared on click and on each tick, set again by the
	 * finish message.
	 */
	private boolean canSend = true;
	/**
	 * Written by MyCount.onTick and shown by the tick message, so the handler always shows the
	 * latest second count.
	 */
	int seconde;
	/**
	 * 0 means the typed number goes through ZaltevioBarNumInterface.judgeType into the qcode slot;
	 * any other value sends it raw as numcode.
	 */
	private int isnumcode = 0;
	HotelGroups.HotelGroup group;
	private boolean isFromDetail=false;
	HotelGroups.CardPoint cardPoint;
	/**
	 * Reads the flow state from the intent before setContentView, since group and allowBindCard
	 * are needed as soon as the views are set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		total = getIntent().getIntExtra("total", 0);
		// Registered so a later successful bind can finish this screen together with the others in
		// the list.
		AddCardActivity.clainCardActivityList.add(this);
		// group is dereferenced on the next line, so a missing "group" extra throws a
		// NullPointerException here.
		group = (HotelGroups.HotelGroup) getIntent().getSerializableExtra("group");
		allowBindCard = group.getAllowbindcard();
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		isnumcode = getIntent().getIntExtra("isnumcode", 0);
		setContentView(R.layout.submitcardnumactiviy);
		handler = new BindHandler();
		// This dialog is shown by the "can't see clearly" button and dismissed by the
		// HANDER_REFRESH_HOTEL_PROGRESS message.
		progress = new ProgressDialog(this);
		progress.setMessage("请稍候");
		progress.setCancelable(false);
		
		groups = new ArrayList<String>();
		groups.add(group.getId());
		
		// 60000 ms total with a tick every 1000 ms, so the button counts down from about 59
		// seconds.
		mMyCount = new MyCount(60000, 1000);
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_title = (TextView) findViewById(R.id.tv_title);
		// With total 3 the title reads "1/3 填写信息".
		tv_title.setText("1/"+total+" 填写信息");
		cardnum = (TextView) findViewById(R.id.cardnum);
		tv_skip = (TextView) findViewById(R.id.skip);
		ll_checknum = (LinearLayout) findViewById(R.id.ll_checknum);
		mCodeNum = (EditText) findViewById(R.id.et_checknum);
		// Copies each edit into smsCode, which is the value the submit path sends to validCode.
		mCodeNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				smsCode = s.toString();
			}
		});
		mBtnGetChecknum = (Button) findViewById(R.id.btn_getchecknum);
		mBtnGetChecknum.setOnClickListener(this);
		
		// "1" means the card number is the login phone, so the number is prefilled and the SMS row
		// shown; any other value leaves it empty and hides the row.
		if(group.getIf_mobileiscardname().equals("1")){
			cardnum.setText(PreferenceManager.getLoginUserTel());
			ll_checknum.setVisibility(View.VISIBLE);
		}else{
			cardnum.setText("");
			ll_checknum.setVisibility(View.GONE);
		}
		// Skipping forwards with empty qcode and numcode and skip set to 1.
		tv_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SubmitClaimCardActivity.class);
				intent.putExtra("group", group);
				intent.putExtra("qcode", "");
				intent.putExtra("numcode", "");
				intent.putExtra("skip", 1);
				intent.putExtra("total", total);
				intent.putExtra("fromdetail", isFromDetail);
				startActivity(intent);
			}
		});
		// 验证码弹出层
		mLayoutChecknum = (RelativeLayout) findViewById(R.id.bind_checknum);
		mAccountname = (EditText) findViewById(R.id.username);
		mpassword = (EditText) findViewById(R.id.password);
		mEmail = (EditText) findViewById(R.id.email);
		mTelphone = (EditText) findViewById(R.id.telphone);
		mCheckpic = (ImageView) findViewById(R.id.iv_checknum);
		mChecknum = (EditText) findViewById(R.id.etchecknum);
		mbtnSure = (Button) findViewById(R.id.bt_sure_checknum);
		mbtnSure.setOnClickListener(this);
		mbtnCancel = (Button) findViewById(R.id.bt_cancel_checknum);
		mbtnCancel.setOnClickListener(this);
		mbtnSeeClear = (Button) findViewById(R.id.bt_cantseeclear);
		mbtnSeeClear.setOnClickListener(this);
		
		submit = (Button) findViewById(R.id.submit);
		
		// The block below runs afterwards and sets tv_skip again, so its result decides the final
		// visibility; with total 3 and any required field, skip ends up visible.
		if(total>1){
			tv_skip.setVisibility(View.GONE);
		}else{
			tv_skip.setVisibility(View.VISIBLE);
		}
		
		// When no username, password, email or mobile is required, submit finishes the flow here,
		// so skip is hidden and the button reads "提交".
		if ("0".equals(allowBindCard.getIf_needusername()) && "0".equals(allowBindCard.getIf_needpassword())
				&& "0".equals(allowBindCard.getIf_needemail()) && "0".equals(allowBindCard.getIf_needmobile())) {
			tv_skip.setVisibility(View.GONE);
			submit.setText("提交");
		}else{
			tv_skip.setVisibility(View.VISIBLE);
			submit.setText("下一步");
		}
		
		submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}
	
	public void onCancel(View v){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure_checknum://弹出框中确定按钮
			dismissInput();
			if(!mChecknum.getText().toString().equals("")){
				mProgressDialog = ProgressUtils.showProgressDialog(mContext, "加载中，请稍候", false);
				// Both calls differ only in the sixth and seventh arguments: with if_needqcode "1"
				// the qcode extra goes in the seventh slot, otherwise in the sixth, with "" in the
				// other.
				if("1".equals(allowBindCard.getIf_needqcode())){//需要二维码
					new HotelApi().bindCard(mAccountname.getText().toString(), mpassword.getText()
							.toString(), "all", mChecknum.getText().toString(), group.getId(), "", getIntent().getStringExtra("qcode"), getIntent().getStringExtra("numcode"), mEmail.getText().toString(),
							mTelphone.getText().toString(), new bindCardCallback());
				}else{
					new HotelApi().bindCard(mAccountname.getText().toString(), mpassword.getText()
							.toString(), "all", mChecknum.getText().toString(), group.getId(), getIntent().getStringExtra("qcode"),"", getIntent().getStringExtra("numcode"), mEmail.getText().toString(),
							mTelphone.getText().toString(), new bindCardCallback());
				}
				// The overlay is hidden right after the request is sent; if the server answers
				// with another picture, HANDLER_CHECK_PIC shows it again.
				mChecknum.setText("");
				mLayoutChecknum.setVisibility(View.GONE);
			}else{
				new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title_tip).setMessage("验证码不能为空！").setPositiveButton(R.string.button_ok, null).create().show();	
			}
			break;
		case R.id.bt_cantseeclear://看不清按钮
			// CodeCallback dismisses this dialog on success and on failure.
			progress.show();
			// Integer.parseInt throws NumberFormatException if the group id is not numeric.
			new HotelApi().getCardRefreshCode(Integer.parseInt(group.getId()), new CodeCallback());
			break;
		case R.id.bt_cancel_checknum://关闭验证码
			mLayoutChecknum.setVisibility(View.GONE);
			break;
		case R.id.btn_getchecknum:
			// 获取验证码
			// 检查手机号
			if (StringMatchUtils.isMobileNO(cardnum.getText().toString())) {
				// While a countdown runs, extra taps do nothing.
				if (canSend) {
					// 不能再发送
					canSend = false;
					// The timer starts before the request; GetCodeCallback.onFailed cancels it and
					// sends HANDLER_COUNTER_FINISH so the user can retry.
					mMyCount.start();
					mProgressDialog = ProgressUtils.showProgressDialog(mContext, "加载中，请稍候", false);
					new UserApi().generateAndSendCode(cardnum.getText().toString(), "mobile", new GetCodeCallback());
				}
			} else {
				showToast("请您输入正确的手机号");
			}
			
			break;
		case R.id.submit:
			//如果需要验证
				if (group.getIf_mobileiscardname().equals("1")) {
					if(!validecodeok){
						if(!mCodeNum.getText().toString().equals("")){
							new UserApi().validCode(cardnum.getText().toString(), "mobile", smsCode, new valideCodeCallback());
						}else{
							showToast("验证码不能为空！");
						}
						return;
					}
				}
				
				// An empty number is rejected before the ClaimCardTakePhotoActivity.isNumAndchar
				// check runs.
				if(!"".equals(cardnum.getText().toString()) && ClaimCardTakePhotoActivity.isNumAndchar(cardnum.getText().toString())){
				if(total==1){
					// Opens the dialog through the handler; the callback closes it with
					// dismissProgressDialog or the refresh message.
					handler.sendEmptyMessage(HANDER_REFRESH_SHOW_PROGRESS);
					// isnumcode 0 sends the number through ZaltevioBarNumInterface.judgeType in the
					// qcode slot; otherwise the raw number goes in the numcode slot.
					if(isnumcode==0){
						new HotelApi().bindCard("", "", "all","", group.getId(), ZaltevioBarNumInterface.judgeType(cardnum.getText().toString()), "", "",
								"","", new bindCardCallback());
					}else{
						new HotelApi().bindCard("", "", "all","", group.getId(), "", "",cardnum.getText().toString(),
								"","", new bindCardCallback());
					}
				}else{
					// Forwarding passes group, total and fromdetail on; only the qcode/numcode
					// pair depends on isnumcode.
					if(isnumcode==0){
						Intent intent = new Intent(mContext,SubmitClaimCardActivity.class);
						intent.putExtra("group", group);
						intent.putExtra("qcode", ZaltevioBarNumInterface.judgeType(cardnum.getText().toString()));
						intent.putExtra("numcode", "");
						intent.putExtra("total", total);
						intent.putExtra("fromdetail", isFromDetail);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,SubmitClaimCardActivity.class);
						intent.putExtra("group", group);
						// In this branch the qcode extra this activity received is passed through
						// unchanged.
						intent.putExtra("qcode", getIntent().getStringExtra("qcode"));
						intent.putExtra("numcode", cardnum.getText().toString());
						intent.putExtra("total", total);
						intent.putExtra("fromdetail", isFromDetail);
						startActivity(intent);
					}
				}
			}else{
				showToast("请输入正确的卡号~");
			}
			break;
		}
	}
	
	/**
	 * Only the find-password result is handled: it shows any non-empty message and fills the
	 * captcha overlay's username and password fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case RESULT_FINDPASSWORD:
				String result =data.getStringExtra("result");
				if(!"".equals(result)){
					showToast(result);
				}
				mAccountname.setText(data.getStringExtra("cardusername"));
				mpassword.setText(data.getStringExtra("cardpassword"));
				break;
			}
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread, and the network callbacks reach the
	 * views through its messages.
	 */
	@SuppressLint("HandlerLeak")
	class BindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHECK_PIC:
				// 跳到验证码弹出窗口

				mLayoutChecknum.setVisibility(View.VISIBLE);
				// 设定域显示验证码
				mImageLoader.displayImage(mPicurl,mCheckpic);
				break;
			case REFRESH_CODE:
				mImageLoader.displayImage(mPicurl,mCheckpic);
				break;
			// Re-runs the submit case of onClick after the SMS code has been accepted.
			case HANDER_PERFORMCLICK:
				submit.performClick();
				break;
			case HANDER_REFRESH_SHOW_PROGRESS:
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("加载中，请稍候");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				break;
			// mProgressDialog may still be null if no loading dialog was opened, hence the check;
			// progress is always set in onCreate.
			case HANDER_REFRESH_HOTEL_PROGRESS:
				if (null != mProgressDialog) {
					mProgressDialog.dismiss();
				}
				progress.dismiss();
				break;
			// Setting canSend false on every tick keeps sending blocked until the finish message.
			case HANDLER_COUNTER_TICK:
				canSend = false;
				mBtnGetChecknum.setText(seconde + "秒后重发");
				break;
			case HANDLER_COUNTER_FINISH:
				canSend = true;
				mBtnGetChecknum.setText("获取验证码");
				break;
			}
		}
	}
	
	/**
	 * Once true, later submits skip SMS validation; only a failed validation sets it back to
	 * false.
	 */
	private boolean validecodeok = false;

	/**
	 * Handles adding the bound group to the user's card collection after a successful bind.
	 */
	class AddCardCallback extends ApiRequestImpl<CardCollections> {

		@Override
		public TypeReference<CardCollections> getTypeReference() {
			return new TypeReference<CardCollections>() {};
		}

		@Override
		public void onSuccess(CardCollections response) {
			// The first returned group is inserted at the head of
			// CardPackageFragment.mCardCollections.
			if(response.getGroups()!=null && response.getGroups().get(0)!=null){
				CardPackageFragment.mCardCollections.add(0,response.getGroups().get(0));
			}
			handler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);

			// Finishes every registered flow activity, this one included; the later finish() call
			// ends this screen as well.
			for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
				if (AddCardActivity.clainCardActivityList.get(i) != null) {
					AddCardActivity.clainCardActivityList.get(i).finish();
				}
			}
			showToast("添加成功!");
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			BindCreditCardActivity.bindSuccess = false;
			handler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
			// errorType 0 shows the server's message, or a default when it is empty; any other
			// errorType is replaced by a network hint. The other callbacks use the same rule.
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
	 * Same success steps as bindCardCallback's no-picture branch, without checking for a captcha
	 * picture.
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
				new UserApi().addMultipleGroupsAndReturn(groups, new AddCardCallback());
			} else {
				ProgressUtils.dismissProgressDialog(handler, mProgressDialog);
				for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
					if (AddCardActivity.clainCardActivityList.get(i) != null) {
						AddCardActivity.clainCardActivityList.get(i).finish();
					}
				}
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			BindCreditCardActivity.bindSuccess = false;
			ProgressUtils.dismissProgressDialog(handler, mProgressDialog);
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
	
	class bindCardCallback extends ApiRequestImpl<BindCard> {
		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {};
		}

		@Override
		public void onSuccess(BindCard response) {
			mPicurl = response.getPic();
			// An empty pic means the bind succeeded. Any other value, null included since
			// "".equals(null) is false, goes to the captcha branch.
			if("".equals(mPicurl)){
				BindCreditCardActivity.bindSuccess = true;
				// Outside the detail flow the group must also be added to the card list;
				// AddCardCallback then closes the dialog and the screens.
				if (!isFromDetail) {
					new UserApi().addMultipleGroupsAndReturn(groups, new AddCardCallback());
				} else {
					// In the detail flow no group is added, so the dialog is closed here and the
					// registered screens finished directly.
					ProgressUtils.dismissProgressDialog(handler, mProgressDialog);
					for (int i = 0; i < AddCardActivity.clainCardActivityList.size(); i++) {
						if (AddCardActivity.clainCardActivityList.get(i) != null) {
							AddCardActivity.clainCardActivityList.get(i).finish();
						}
					}
				}
			}else{
				ProgressUtils.dismissProgressDialog(handler, mProgressDialog);
				// The loading dialog is closed first, then the overlay is shown with the new
				// picture.
				handler.sendEmptyMessage(HANDLER_CHECK_PIC);
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(handler, mProgressDialog);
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
	
	/**
	 * Loads a fresh captcha picture for the same group into the overlay without hiding it.
	 */
	class CodeCallback extends ApiRequestImpl<BindCard>{

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {};
		}

		@Override
		public void onSuccess(BindCard response) {
			// The false object is ignored by BindHandler; only the what code is used.
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
			mPicurl = response.getPic();
			handler.sendEmptyMessage(REFRESH_CODE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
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
	 * On success it opens FindCardPasswordActivity for a result, whose username and password
	 * return through onActivityResult.
	 */
	class FindPwdCallBack extends ApiRequestImpl<GroupFindPwd> {

		@Override
		public TypeReference<GroupFindPwd> getTypeReference() {
			return new TypeReference<GroupFindPwd>() {
			};

		}

		@Override
		public void onSuccess(GroupFindPwd response) {
			// 获取密码成功，启动找回密码页
			handler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
			Intent intent = new Intent(mContext, FindCardPasswordActivity.class);
			intent.putExtra("findpwd", response);
			intent.putExtra("groupid", group.getId());
			// rand is sent as a string, so with the value 0 the extra is "0".
			intent.putExtra("rand", "" + rand);
			startActivityForResult(intent, RESULT_FINDPASSWORD);
		}

		@Override
		public void onFailed(String message, int errorType) {
			handler.sendEmptyMessage(HANDER_REFRESH_HOTEL_PROGRESS);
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
	 * Handles the reply to an SMS code request; a failure ends the countdown early so the user can
	 * request again.
	 */
	class GetCodeCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
			showToast("请查收短信，获取验证码");
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Cancelling stops further ticks, so the finish message sent next is not overwritten
			// by a later tick.
			mMyCount.cancel();
			handler.sendEmptyMessage(HANDLER_COUNTER_FINISH);
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "验证失败，请重试~";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
	
	/**
	 * Kept in step with the SMS code field by the watcher in initViews.
	 */
	private String smsCode = "";
	
	/**
	 * Handles the SMS code check; success marks it valid and re-triggers submit.
	 */
	class valideCodeCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
			validecodeok = true;
			// Posted after the flag is set, so the repeated click sees validecodeok as true.
			handler.sendEmptyMessage(HANDER_PERFORMCLICK);
		}

		@Override
		public void onFailed(String message, int errorType) {
			validecodeok = false;
			handler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false).sendToTarget();
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "验证失败，请重试~";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
	
	/**
	 * Sends a tick message every second and a finish message at the end, posting them through
	 * BindHandler.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕
			handler.sendEmptyMessage(HANDLER_COUNTER_FINISH);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, which is integer: 59000 ms gives 59.
			seconde = (int) millisUntilFinished / 1000;
			handler.sendEmptyMessage(HANDLER_COUNTER_TICK);
		}
	}
	
	ProgressDialog progress;
	/**
	 * Hides the soft keyboard only when a focused view with a window token exists, so calling it
	 * with nothing focused is a no-op.
	 */
	private void dismissInput(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()&&getCurrentFocus()!=null){
			if (getCurrentFocus().getWindowToken()!=null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
