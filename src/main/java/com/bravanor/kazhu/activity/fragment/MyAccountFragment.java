/*
 * Runs the account page: it shows the signed-in user's avatar, name, coins, coupon badge and
 * third-party binding icons, and routes taps on its rows to other screens. onCreate builds a
 * LoginHandler, and every header update goes through it as a HANDLER_REFRESH_LOGIN_INFO message,
 * posted from onCreateView, onResume, refresh() and login results. Every click goes through
 * gotoSecondPage, which blocks repeat taps for 500 ms, turns away experience-mode logins and then
 * opens an activity or stacks a child fragment over this one. Logging out wipes the stored
 * session, then queues a header refresh and a push unbind on the same handler.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.AboutActivity;
import com.bravanor.kazhu.activity.ChangeNickNameActivity;
import com.bravanor.kazhu.activity.CollectionsActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.MyCouponActivity;
import com.bravanor.kazhu.activity.MyInfoActivity;
import com.bravanor.kazhu.activity.ReturnOpinionActivity;
import com.bravanor.kazhu.activity.SysSettingsActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.db.dao.SaveCardDao;
import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.db.entity.ThirdLogin;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.PushBind;
import com.bravanor.kazhu.receiver.PushMessageReceiver;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.TextValueLayout;
import com.tendcloud.tenddata.TCAgent;

/**
 * Account tab fragment; it is its own click listener, so every bound view funnels into onClick and
 * from there into gotoSecondPage.
 */
public class MyAccountFragment extends BaseFragment implements
        View.OnClickListener {

    // UserInfo
    private TextValueLayout mLayoutUserInfo = null;
    private TextValueLayout mLayoutSysSettings = null;
    private TextValueLayout mLayoutCheckIn = null;
    private TextValueLayout mLayoutPushSetting = null;
    private TextValueLayout mLayoutAbout = null;
    private TextValueLayout mLayoutFavorite = null;
    private TextValueLayout mLayoutBaoliao = null;
    private TextValueLayout mLayoutApps = null;
    private TextValueLayout mLayoutOpinion = null;
    private RelativeLayout mLayoutMyCoupon = null;
    private TextView mCouponCount = null;
    private ImageView mIvAvatar = null;
    private TextView mTvLoginName;
    private RelativeLayout mLayoutLogout = null;
    private Button mLogoutBt;
    private Button mCancelBt;
    private LinearLayout mLLLogout = null;
    /**
     * Created in onCreate, before any view exists, so onCreateView and later callers can always
     * post to it.
     */
    private LoginHandler mHandler = null;
    /**
     * Tap guard: gotoSecondPage clears it on entry, and canClick() sets it back after a 500 ms
     * delay.
     */
    private boolean canClick=true;

    /**
     * Message codes for LoginHandler; they never leave this class.
     */
    private static final int HANDLER_REFRESH_LOGIN_INFO = 1;
    private static final int HANDLER_UNBIND_PUSH=2;

    /**
     * Request code for ChangeNickNameActivity; SysSettingsActivity is also started with it, so an
     * OK result from either one runs the nickname branch in onActivityResult.
     */
    private static final int REQUEST_UPDATE_NICKNAME = 3;
    private static final int REQUEST_LOGIN = 0x1111;

    /**
     * Backgrounds for the QQ and Weibo icons: red fill when the account is bound, white stroke
     * when it is not.
     */
    private Drawable mBgRed, mBgNull;
    private ImageView mSinaIcon;
    private ImageView mQQIcon;
    private Button mChangename;

    private TextView mTvCoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler and drawables are built here instead of in onCreateView, so they last as
        // long as the fragment and are not rebuilt each time the view is recreated.
        super.onCreate(savedInstanceState);
        mHandler = new LoginHandler();
        Resources res = getResources();
        mBgRed = res.getDrawable(R.drawable.shape_bg_red_fill);
        mBgNull = res.getDrawable(R.drawable.shape_bg_white_stroke);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params do not apply here; the
        // fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my, null);
        // UserInfo
        mLayoutUserInfo = (TextValueLayout) view.findViewById(R.id.tl_userinfo);
        mLayoutUserInfo.setOnClickListener(this);
        mLayoutSysSettings = (TextValueLayout) view
                .findViewById(R.id.tl_settings);
        mLayoutSysSettings.setOnClickListener(this);
        mLayoutCheckIn = (TextValueLayout) view.findViewById(R.id.tl_qiandao);
        mLayoutCheckIn.setOnClickListener(this);
        mLayoutPushSetting = (TextValueLayout) view.findViewById(R.id.tl_push);
        mLayoutPushSetting.setOnClickListener(this);

        mLayoutAbout = (TextValueLayout) view.findViewById(R.id.tl_about);
        mLayoutAbout.setOnClickListener(this);

        mLayoutFavorite = (TextValueLayout) view
                .findViewById(R.id.tl_favorites);
        mLayoutFavorite.setOnClickListener(this);

        mLayoutBaoliao = (TextValueLayout) view.findViewById(R.id.tl_baoliao);
        mLayoutBaoliao.setOnClickListener(this);

        mLayoutApps = (TextValueLayout) view.findViewById(R.id.tl_apps);
        mLayoutApps.setOnClickListener(this);

        mLayoutOpinion = (TextValueLayout) view.findViewById(R.id.tl_opinion);
        mLayoutOpinion.setOnClickListener(this);

        mLayoutMyCoupon = (RelativeLayout) view.findViewById(R.id.tl_mycoupon);
        mCouponCount = (TextView) view.findViewById(R.id.couponcount);
        mLayoutMyCoupon.setOnClickListener(this);

        mIvAvatar = (ImageView) view.findViewById(R.id.im_avatar);
        mSinaIcon = (ImageView) view.findViewById(R.id.sinaicon);
        // The binding icons, the rename button, the name and the coin count start hidden; only the
        // logged-in branch of the refresh handler shows them.
        mSinaIcon.setVisibility(View.GONE);
        mSinaIcon.setOnClickListener(this);
        mQQIcon = (ImageView) view.findViewById(R.id.qqicon);
        mQQIcon.setVisibility(View.GONE);
        mQQIcon.setOnClickListener(this);
        mChangename = (Button) view.findViewById(R.id.changenickname);
        mChangename.setVisibility(View.GONE);
        mChangename.setOnClickListener(this);

        mTvLoginName = (TextView) view.findViewById(R.id.tv_name);
        mTvLoginName.setVisibility(View.GONE);

        mTvCoin = (TextView) view.findViewById(R.id.tv_coins);
        mTvCoin.setVisibility(View.GONE);

        mLayoutLogout = (RelativeLayout) view.findViewById(R.id.layout_logout);

        // Posted rather than run directly, so the header fills in on a later pass of the main
        // looper, once this view has been returned.
        mHandler.obtainMessage(HANDLER_REFRESH_LOGIN_INFO).sendToTarget();

        return view;
    }

    /**
     * Public entry that queues the same header refresh the lifecycle uses.
     */
    public void refresh() {
        mHandler.obtainMessage(HANDLER_REFRESH_LOGIN_INFO).sendToTarget();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs at error level through L, so the codes show up whatever the log filter level.
        L.e("mycount fragment resultCallback requestCode:" + requestCode
                + "#resultCode:" + resultCode);

        // Only RESULT_OK does anything; cancel and any other code fall to the empty default.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // After a login comes back OK, the header is rebuilt from the newly stored uid and
                // profile.
                if (requestCode == REQUEST_LOGIN) {
                    mHandler.obtainMessage(HANDLER_REFRESH_LOGIN_INFO)
                            .sendToTarget();
                }
                if (requestCode == REQUEST_UPDATE_NICKNAME) {
                    // Reads the extra and drops it; the next two lines read it again, first to
                    // store the name and then to show it.
                    data.getStringExtra("nickname");
                    PreferenceManager.setLoginDisplayName(data
                            .getStringExtra("nickname"));
                    mTvLoginName.setText(data.getStringExtra("nickname"));
                }
                break;
            }
            case Activity.RESULT_CANCELED:
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // CheckInFragment sets this static flag after a check-in succeeds; when that child
        // fragment is popped and this one is shown again, the new coin total is copied in and the
        // flag is reset, so each success updates the text once.
        if (CheckInFragment.isCheckSuccess) {
            mTvCoin.setText(PreferenceManager.getLoginCoinAmount());
            CheckInFragment.isCheckSuccess = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        mHandler.obtainMessage(HANDLER_REFRESH_LOGIN_INFO).sendToTarget();
        // The badge is made visible first, so an empty stored amount (for example after logout)
        // leaves it visible with empty text, while "0" hides it and "3" shows it.
        mCouponCount.setVisibility(View.VISIBLE);
        if (!"".equals(PreferenceManager.getCouponAmount())) {
            // The stored amount must be empty or a decimal integer string; parseInt throws
            // NumberFormatException on anything else.
            if (Integer.parseInt(PreferenceManager.getCouponAmount()) > 0) {
                mCouponCount.setVisibility(View.VISIBLE);
            } else {
                mCouponCount.setVisibility(View.GONE);
            }
        }
        mCouponCount.setText(PreferenceManager.getCouponAmount());
        super.onResume();
        // Page timing for analytics: it starts here and is closed in onPause under the same page
        // name.
        TCAgent.onPageStart(getActivity(), "我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "我的");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each case may log an analytics event, then rejects experience logins, then opens its target.
     * Early returns call canClick() themselves because they skip the shared call after the switch.
     * An unknown id goes straight to that shared call.
     */
    public void gotoSecondPage(int id) {

        // A second tap within 500 ms of the first finds the flag false and is ignored, so one
        // double tap cannot start two activities.
        if (canClick) {
            canClick=false;
            switch (id) {
                case R.id.changenickname: {// 更改昵称
                    TCAgent.onEvent(getActivity(), "我的", "昵称修改");
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    Intent intent = new Intent(mContext,
                            ChangeNickNameActivity.class);
                    startActivityForResult(intent, REQUEST_UPDATE_NICKNAME);

                    break;
                }
                case R.id.im_avatar: {
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    // Started for result so that onActivityResult with REQUEST_LOGIN can refresh
                    // the header when login completes.
                    startActivityForResult(loginIntent, REQUEST_LOGIN);

                    // Called on the hosting activity right after starting the new one, so the new
                    // screen slides in from the right.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                }
                // The settings row and both binding icons lead to the same settings screen.
                case R.id.tl_settings:
                case R.id.sinaicon:
                case R.id.qqicon: {// 系统设置
                    TCAgent.onEvent(getActivity(), "我的", "系统设置");
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }
                    Intent intentsys = new Intent(mContext,
                            SysSettingsActivity.class);
                    startActivityForResult(intentsys, REQUEST_UPDATE_NICKNAME);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                }
                case R.id.tl_userinfo: {// 个人信息
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    Intent userInfoIntent = new Intent(mContext, MyInfoActivity.class);
                    startActivity(userInfoIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                }
                case R.id.tl_favorites: {// 我的收藏
                    TCAgent.onEvent(getActivity(), "我的", "收藏跳转");
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    // checkUserLogin decides whether the screen opens; if it returns false,
                    // nothing is started, but the guard is still released after the switch.
                    if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
                        Intent collectionsIntent = new Intent(mContext,
                                CollectionsActivity.class);
                        startActivity(collectionsIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    break;
                }
                case R.id.tl_baoliao: {// 我要爆料
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
                        // Reporting, check-in and push settings open as child fragments through
                        // showSecondPage, not as activities.
                        showSecondPage(new ReportFragment());
                    }
                    break;
                }
                case R.id.tl_qiandao: {// 签到
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
                        showSecondPage(new CheckInFragment());
                    }

                    break;
                }
                case R.id.tl_apps: {
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }
                    Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                    webViewIntent.setData(Uri.parse("http://www.app-site.example/jinping.html"));
                    startActivity(webViewIntent);
                    break;
                }
                case R.id.tl_opinion: {// 反馈意见
                    TCAgent.onEvent(getActivity(), "我的", "意见反馈");

                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }

                    Intent opinionIntent = new Intent(mContext, ReturnOpinionActivity.class);
                    startActivity(opinionIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                }

                case R.id.tl_push: {// 我的推送
                    TCAgent.onEvent(getActivity(), "我的", "我的推送");

                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }
                    showSecondPage(new PushSettingFragment());
                    break;
                }
                case R.id.tl_mycoupon: {// 我的优惠券
                    TCAgent.onEvent(getActivity(), "我的", "优惠券-可用");
                    if (LoginActivity.isExperienceLogin) {
                        canClick();
                        showExperienceText();
                        return;
                    }
                    Intent myCouponIntent = new Intent(mContext, MyCouponActivity.class);
                    startActivity(myCouponIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                }

                // The only case without the experience-login check, so About opens in every login
                // state.
                case R.id.tl_about: {// 关于
                    TCAgent.onEvent(getActivity(), "我的", "关于卡游");
                    Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                    startActivity(aboutIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    break;
                }
            }
            canClick();
        }
    }
    /**
     * The Handler is created on the calling thread, the main thread for click events, so the reset
     * runs there 500 ms later. Several calls in a row each schedule their own reset.
     */
    private void canClick() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 500);
    }

    /**
     * 二级页面（签到、爆料、推送设置）加在主界面的内容区上、隐藏“我的”并入返回栈，返回键或页面的返回按钮回到“我的”。
     */
    private void showSecondPage(BaseFragment fragment) {
        // hide plus add, rather than replace, keeps this fragment's views and fields alive
        // underneath; popping the back stack shows it again and calls onHiddenChanged.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.hide(this);
        ft.add(R.id.layout_content, fragment);
        // Null back-stack name: a single pop returns to this page.
        ft.addToBackStack(null);
        // commit is asynchronous, so the child fragment appears on a later main-looper pass, not
        // inside this click.
        ft.commit();
    }


    @Override
    public void onClick(View v) {
        // Every bound view is sent by id, so the ids in gotoSecondPage's switch must match the
        // layout ids bound in onCreateView.
        gotoSecondPage(v.getId());
    }

    /**
     * Reverses the logged-in layout: the avatar goes back to an 80 dp square centred in its
     * parent, and the binding icons, rename button and coins are hidden. The name view's
     * visibility is not changed here.
     */
    public void HideUserInfo() {
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Utils.dip2px(80),
                Utils.dip2px(80));
        para.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvAvatar.setLayoutParams(para);

        mSinaIcon.setVisibility(View.GONE);
        mQQIcon.setVisibility(View.GONE);
        mChangename.setVisibility(View.GONE);
        mTvCoin.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH_LOGIN_INFO: {
                    // Whether the logout row is shown depends on the application's isLogin, while
                    // the profile block further down depends on the stored uid; the two checks are
                    // separate.
                    if (KaZhuApplication.getContext().isLogin()) {// 已经登录
                        mLayoutLogout.setVisibility(View.VISIBLE);
                        // A new listener is set on every refresh, replacing the previous one, so
                        // only one confirm dialog opens per tap.
                        mLayoutLogout
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AlertDialog.Builder(mContext)
                                                .setTitle(R.string.dialog_title_tip)
                                                .setMessage("退出后将无法实时更新同步积分，您确定退出吗？")
                                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(mContext,
                                                                LoginActivity.class);
                                                        // Starts the login screen first, and then clears the
                                                        // session; a successful result from it comes back
                                                        // through REQUEST_LOGIN.
                                                        startActivityForResult(intent, REQUEST_LOGIN);

                                                        // Reads the uid before the next line sets it to 0,
                                                        // so the third-party record of the account being
                                                        // left is the one deleted.
                                                        ThirdLoginDao.deleteThirdLogin(PreferenceManager.getUid());
                                                        PreferenceManager.setUid(0);
                                                        PreferenceManager.setToken("");
                                                        PreferenceManager.setTokenExpiry("");
                                                        PreferenceManager.setLoginIconUrl("");
                                                        PreferenceManager.setLoginDisplayName("");
                                                        PreferenceManager.setLoginUserGender("");
                                                        PreferenceManager.setLoginUserBirth("");
                                                        PreferenceManager.setLoginUserTel("");
                                                        PreferenceManager.setLoginUserRealName("");
                                                        PreferenceManager.setLoginCoinAmount("");
                                                        PreferenceManager.setCouponAmount("");
                                                        PreferenceManager.setLoginName("");
                                                        PreferenceManager.setLoginPassword("");
                                                        PreferenceManager.setLoginID("");
                                                        // The wipe resets identity, token, profile, coin,
                                                        // coupon and saved credentials to empty, and uid to
                                                        // 0, so the next refresh takes the logged-out
                                                        // branch.
                                                        PreferenceManager.setIsExperience(false);
                                                        mTvLoginName.setText("");
                                                        HideUserInfo();
                                                        mLayoutLogout.setVisibility(View.GONE);
                                                        showToast("退出成功");
                                                        // The hosting activity is asked to finish, but the
                                                        // lines below still run in this callback, and the
                                                        // queued messages are still handled on the main
                                                        // looper afterwards.
                                                        getActivity().finish();
                                                        // 清除卡片数据
                                                        CardPackageFragment.mCardCollections.clear();
                                                        SaveCardDao.delectAll();
                                                        // The login info refresh is queued before the push
                                                        // unbind, so the header switches to the logged-out
                                                        // state first.
                                                        mHandler.obtainMessage(HANDLER_REFRESH_LOGIN_INFO).sendToTarget();
                                                        // Queued second, so it runs after the refresh, and
                                                        // it clears the stored push content even when no
                                                        // bind data is found.
                                                        mHandler.obtainMessage(HANDLER_UNBIND_PUSH).sendToTarget();
                                                    }
                                                })
                                                .setNegativeButton(R.string.button_cancel, null)
                                                .create().show();
                                    }
                                });
                    } else {
                        mLayoutLogout.setVisibility(View.GONE);
                    }

                    // The profile block keys on a positive uid; logout stores 0, which shows the
                    // placeholder avatar.
                    int uid = PreferenceManager.getUid();
                    if (uid > 0) {
                        // mImageLoader is not declared here and comes from BaseFragment; the
                        // avatar is loaded from the stored icon URL.
                        mImageLoader.displayImage(
                                PreferenceManager.getLoginIconUrl(),
                                mIvAvatar);
                        mTvLoginName.setText(PreferenceManager
                                .getLoginDisplayName());
                        mTvLoginName.setVisibility(View.VISIBLE);

                        // 头像靠左显示
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Utils.dip2px(80),
                                Utils.dip2px(80));
                        para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mIvAvatar.setLayoutParams(para);

                        mSinaIcon.setVisibility(View.VISIBLE);
                        mQQIcon.setVisibility(View.VISIBLE);
                        mChangename.setVisibility(View.VISIBLE);
                        mTvCoin.setVisibility(View.VISIBLE);

                        mTvCoin.setText(PreferenceManager.getLoginCoinAmount());

                        // Looked up by the same uid that logout uses to delete it, so an account
                        // with no record gets the unbound look for both icons.
                        ThirdLogin thirdLogin = ThirdLoginDao
                                .getThirdLogin(PreferenceManager.getUid());
                        if (thirdLogin != null) {
                            // A non-empty QQ key means QQ is bound, shown by the red background
                            // and the logged-in icon; the Weibo check below works the same way
                            // with getKey.
                            if (!thirdLogin.getQqkey().equals("")) {
                                mQQIcon.setBackgroundDrawable(mBgRed);
                                mQQIcon.setImageResource(R.drawable.qq_logined);
                            } else {
                                mQQIcon.setBackgroundDrawable(mBgNull);
                                mQQIcon.setImageResource(R.drawable.qq_login);
                            }

                            if (!thirdLogin.getKey().equals("")) {
                                mSinaIcon.setBackgroundDrawable(mBgRed);
                                mSinaIcon.setImageResource(R.drawable.weibo_logined);
                            } else {
                                mSinaIcon.setBackgroundDrawable(mBgNull);
                                mSinaIcon.setImageResource(R.drawable.weibo_login);
                            }
                        } else {
                            mQQIcon.setBackgroundDrawable(mBgNull);
                            mQQIcon.setImageResource(R.drawable.qq_login);
                            mSinaIcon.setBackgroundDrawable(mBgNull);
                            mSinaIcon.setImageResource(R.drawable.weibo_login);
                        }
                    } else {
                        mTvLoginName.setText("");
                        mTvLoginName.setVisibility(View.GONE);
                        // In the logged-out state the avatar becomes the login entry: a tap
                        // reaches gotoSecondPage with im_avatar and starts LoginActivity for
                        // result.
                        mIvAvatar.setImageResource(R.drawable.ic_login);
                        mIvAvatar.setOnClickListener(MyAccountFragment.this);
                    }
                    break;
                }
                case HANDLER_UNBIND_PUSH:{
                    // Fetches the push bind data held by PushMessageReceiver; if there is none, or
                    // it has no response params, the server unbind is skipped.
                    PushBind responseEntity =PushMessageReceiver.getPushBind();
                    if (responseEntity!=null&&responseEntity.getResponseParams()!=null){
                        Log.i("PushBind responseEntity",responseEntity.getResponseParams().getAppId()+"AppId");
                        Log.i("PushBind responseEntity",responseEntity.getResponseParams().getChannelId()+"channelid");
                        Log.i("PushBind responseEntity",responseEntity.getResponseParams().getUserId()+"userid");

                        UserApi userApi=new UserApi();

                        // Sends the app id, channel id and user id to the unbind call, passing
                        // null as the last argument.
                        userApi.pushUnbinding(responseEntity.getResponseParams().getAppId(),responseEntity.getResponseParams().getChannelId(),responseEntity.getResponseParams().getUserId(),null);
                    }
                    // Runs whether or not the unbind was sent.
                    PreferenceManager.setPushContent("");
                    break;
                }
            }

        }
    }

}
