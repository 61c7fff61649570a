/*
 * Second registration step: takes a verification code and a password for the account name passed
 * in the intent, asks the server for codes, and submits the registration. Edits to either field
 * and taps on the agreement box run refreshBtn, which enables the register button only when all
 * three inputs are ready. AuthApi calls report back through the GetCodeCallback and RegistCallback
 * inner classes. Before each call a HANDLER_SHOW_PROGRESS message opens the shared progress
 * dialog, and each callback dismisses it. A 60-second MyCount timer sets canSend, which gates the
 * get-code button, and a successful registration finishes every screen in LoginActivity's list.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.NewAuthUser;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

public class RegistCodeActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton mToggle;
    private ImageButton mToggleBtn;

    private EditText mCheckNum, mPassword;
    private Button mBtnRegist, mBtnGetChecknum;
    private TextView mUserPro;
    private ImageView mCheck;
    /**
     * Whether the user agreement is ticked; it starts true in onCreate, and refreshBtn needs it
     * together with both non-empty fields.
     */
    private boolean ischeck;

    /**
     * Created by RegistHandler and handed to ProgressUtils by both callbacks to be dismissed.
     */
    private ProgressDialog mProgressDialog = null;
    private AuthApi mAuthApi;
    /**
     * Phone number or email from the previous screen; it is sent with both the code request and
     * the registration, and saved as the login name on success.
     */
    private String registName;

    private static final int HANDLER_SHOW_PROGRESS = 1;
    private static final int HANDLER_SUCCESS = 2;
    private RegistHandler mHandler;

    private MyCount mMycount;
    /**
     * Stays false until the countdown finishes and is reset to false on every tick, so get-code
     * taps do nothing while the timer runs.
     */
    private boolean canSend = false;
    /**
     * Holds either "mobile" or "email" and is passed as the type argument to both AuthApi calls.
     */
    private String type;//手机或邮箱
    private NewAuthUser.BindPlatform mplat, mplat1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The agreement counts as accepted until the user unticks it.
        ischeck = true;
        mAuthApi = new AuthApi();
        mHandler = new RegistHandler();
        registName = getIntent().getStringExtra(RegistActivity.REGISTNAME);
        // The static flag on RegistActivity decides whether the account name is treated as a phone
        // number or an email.
        if (RegistActivity.isTeleReg) {
            type = "mobile";
        } else {
            type = "email";
        }
        setContentView(R.layout.activity_newlogin_regist_checknum);
        // Registers this screen so a successful registration can finish it along with the other
        // login-flow screens; this is skipped when the list is null.
        if (LoginActivity.LoginActivityList != null)
            LoginActivity.LoginActivityList.add(this);
    }

    @Override
    protected void initViews() {
        mToggle = (ToggleButton) findViewById(R.id.toggle_psw);
        mToggleBtn = (ImageButton) findViewById(R.id.toggle_Btn);
        // Reacts to every checked-state change, including those caused by mToggleBtn taps, which
        // only call toggle().
        mToggle.setOnCheckedChangeListener(new ToggleListener(mToggle, mToggleBtn));//给togglebutton设置事件
        mToggleBtn.setOnClickListener(this);

        mBtnRegist = (Button) findViewById(R.id.btn_regist);
        mBtnRegist.setOnClickListener(this);
        mBtnGetChecknum = (Button) findViewById(R.id.btn_getchecknum);
        mBtnGetChecknum.setOnClickListener(this);

        mCheckNum = (EditText) findViewById(R.id.checknum);
        // Only afterTextChanged does work here, so the register button is re-evaluated after each
        // edit.
        mCheckNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtn();
            }
        });

        mPassword = (EditText) findViewById(R.id.password);
        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtn();
            }
        });

        mUserPro = (TextView) findViewById(R.id.userprotocol);
        mUserPro.setOnClickListener(this);
        mCheck = (ImageView) findViewById(R.id.ivcheck);
        mCheck.setOnClickListener(this);

        // 60000 ms with a 1000 ms interval runs for one minute with a tick each second; starting
        // it here keeps the get-code button locked for the first minute on this screen.
        mMycount = new MyCount(60000, 1000);
        mMycount.start();

        // Sets the initial state; both fields start empty, so the button begins gray and
        // unclickable.
        refreshBtn();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivcheck:
                // Flips the agreement flag and its image, then re-evaluates the register button.
                if (ischeck) {
                    ischeck = false;
                    mCheck.setImageResource(R.drawable.uncheck);
                    refreshBtn();
                } else {
                    ischeck = true;
                    mCheck.setImageResource(R.drawable.checked);
                    refreshBtn();
                }
                break;
            case R.id.userprotocol:
                Intent intent = new Intent(mContext, UserProtocolActivity.class);
                startActivity(intent);
                break;

            case R.id.toggle_Btn:
                mToggle.toggle();
                break;
            case R.id.btn_getchecknum:
                // While the countdown runs, canSend is false and the tap is ignored. The empty
                // message carries no text, so the handler falls back to the default loading
                // string.
                if (mAuthApi != null && canSend) {
                    mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
                    mAuthApi.UserRegisterGetCode(registName, type, new GetCodeCallback());
                }
                break;
            case R.id.btn_regist:
                // Shows an alert and stops if either field is empty; the agreement flag is not
                // checked on this path.
                if (mCheckNum.getText().toString().equals("") || mPassword.getText().toString().equals("")) {
                    new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title_tip)
                            .setMessage("验证码/密码 不能为空！")
                            .setPositiveButton(R.string.button_ok, null).create().show();
                    break;
                }
                if (mAuthApi != null) {
                    mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
                    // Sends the fixed platform string "Android" and the stored app id;
                    // RegistCallback clears that id if registration fails.
                    mAuthApi.UserRegister(registName, type, mCheckNum.getText().toString(), mPassword.getText().toString(), "Android", PreferenceManager.getKy_app_id(),
                            new RegistCallback());
                }
                break;
            default:
                break;
        }
    }

    /**
     * For example, with the box ticked, code "1234" and any non-empty password, the button is
     * green and clickable; unticking the box or clearing a field turns it gray and unclickable.
     */
    private void refreshBtn() {
        if (ischeck && !"".equals(mCheckNum.getText().toString()) && !"".equals(mPassword.getText().toString())) {
            mBtnRegist.setClickable(true);
            mBtnRegist.setBackgroundResource(R.drawable.bg_button_green_round);
        } else {
            mBtnRegist.setClickable(false);
            mBtnRegist.setBackgroundResource(R.drawable.bg_button_gray_round);
        }
    }

    class ToggleListener implements CompoundButton.OnCheckedChangeListener {

        private ToggleButton toggle;
        private ImageButton toggle_Button;

        public ToggleListener(ToggleButton toggle, ImageButton toggle_Button) {
            this.toggle = toggle;
            this.toggle_Button = toggle_Button;

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means the password is shown: the image aligns to the toggle's other edge and
            // slides 40 px over 200 ms into place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggle_Button.getLayoutParams();
            if (isChecked) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_psw);
                toggle_Button.setLayoutParams(params);
                toggle_Button.setImageResource(R.drawable.togglebtn);
                toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                TranslateAnimation animation = new TranslateAnimation(40, 0, 0, 0);
                animation.setDuration(200);
                toggle_Button.startAnimation(animation);

                // Changing the input type can move the cursor, so the selection is put back at the
                // end of the text.
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPassword.setSelection(mPassword.getText().toString().length());
            } else {
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_psw);
                params.addRule(RelativeLayout.ALIGN_LEFT, -1);
                toggle_Button.setLayoutParams(params);
                toggle_Button.setImageResource(R.drawable.togglebtn);
                toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                TranslateAnimation animation = new TranslateAnimation(-40, 0, 0, 0);
                animation.setDuration(200);
                toggle_Button.startAnimation(animation);
                // Unchecked restores masked password input.
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPassword.setSelection(mPassword.getText().toString().length());
            }
        }
    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only here does sending become possible again, and the button turns back to the green
            // "get code" label.
            canSend = true;
            mBtnGetChecknum.setText("获取验证码");
            mBtnGetChecknum.setBackgroundResource(R.drawable.bg_button_green_round);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Because every tick clears canSend, restarting the timer relocks the button at once.
            canSend = false;
            // The cast applies before the division, which is harmless at these sizes; for example,
            // 59400 ms left gives 59400 / 1000 = 59 seconds shown.
            int seconde = (int) millisUntilFinished / 1000;
            mBtnGetChecknum.setBackgroundResource(R.drawable.bg_button_gray_round);
            mBtnGetChecknum.setText(seconde + "秒后重发");
        }
    }

    class GetCodeCallback extends ApiRequestImpl<KazhuResponse> {

        @Override
        public TypeReference<KazhuResponse> getTypeReference() {
            return new TypeReference<KazhuResponse>() {
            };
        }

        @Override
        public void onSuccess(KazhuResponse response) {
            // The dialog is dismissed before the toast, and the message depends on whether a phone
            // or an email was registered.
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            if (RegistActivity.isTeleReg) {
                showToast("请查收短信，获取验证码");
            } else {
                showToast("请查收邮件，获取验证码");
            }
            // Restarts the 60-second lock after each code that was sent.
            mMycount.start();
        }

        @Override
        public void onFailed(String message, int errorType) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            // errorType 0 means the server answered with a failure, so its message is shown, or a
            // default if the message is empty; any other errorType is replaced by a network hint.
            if (errorType == 0) {
                if (TextUtils.isEmpty(message)) {
                    message = "注册失败，请稍后再试！";
                }
            } else {
                message = "请检查您的网络";
            }
            showToast(message);
        }
    }

    class RegistCallback extends ApiRequestImpl<NewAuthUser> {

        @Override
        public TypeReference<NewAuthUser> getTypeReference() {
            return new TypeReference<NewAuthUser>() {
            };
        }

        @Override
        public void onSuccess(NewAuthUser response) {
            // The session is stored before the login name and password, so later screens see a
            // logged-in user.
            SplashActivity.storeSession(mContext, response);
            // 登录名和密码用注册时填写的
            PreferenceManager.setLoginName(registName);
            // The password is saved only when the field is non-empty.
            if (!mPassword.getText().toString().equals("")) {
                PreferenceManager.setLoginPassword(mPassword.getText().toString());
            }
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            showToast("注册成功");
            // Push is started only when the user has enabled it, using the api_key read from the
            // application metadata.
            if (PreferenceManager.isOpenPush()) {
                PushManager.startWork(getApplicationContext(), 0, Utils.getApplicationMeta("api_key").toString());
            }
            Intent in = new Intent(mContext, RegistSexSelectActivity.class);
            startActivity(in);

            // This also finishes the current screen, because onCreate added it to the list; null
            // entries are skipped.
            for (Activity activity : LoginActivity.LoginActivityList) {
                if (null != activity)
                    activity.finish();
            }

        }

        @Override
        public void onFailed(String message, int errorType) {
            // Clears the stored app id that was sent with the failed registration before reporting
            // the error.
            PreferenceManager.setKy_app_id("");
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            if (errorType == 0) {
                if (TextUtils.isEmpty(message)) {
                    message = "注册失败，请稍后再试！";
                }
            } else {
                message = "请检查您的网络";
            }
            showToast(message);
        }
    }

    @SuppressLint("HandlerLeak")
    class RegistHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_PROGRESS:
                    // The text comes from msg.obj; the senders in this class pass none, so a new
                    // dialog uses R.string.loading. If a dialog is already showing, only its
                    // message is replaced.
                    String loadingString = (String) msg.obj;
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.setMessage(loadingString);
                    } else {
                        if (TextUtils.isEmpty(loadingString))
                            loadingString = mContext.getString(R.string.loading);
                        mProgressDialog = ProgressUtils.showProgressDialog(
                                mContext, loadingString, false);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Closes only this screen and leaves the other screens in the shared list open.
     */
    public void onCancel(View v) {
        finish();
    }

}
