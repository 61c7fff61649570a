/*
 * Shows one hotel group's membership card: the card face with points and a barcode, QR image or
 * text identifier, point-collection activities, usable coupons and news items, plus actions for
 * refreshing, captcha verification, favoriting, sharing, deleting, calling and opening the group's
 * site. The HotelGroup passed in the intent or saved state seeds every view, and network callbacks
 * hand their results to PostHandler messages, which redraw the affected section. A refresh chains
 * verifyCard, an optional captcha step and getGroupPointsStayinfos. Changes are copied into
 * CardPackageFragment.mCardCollections at cardIndex, and child screens started for a result send
 * back updated point activities and coupons.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.db.dao.FavoriteDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiException;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.BindCard;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.net.json.GetPointAct;
import com.bravanor.kazhu.net.json.GroupPointsStayinfos;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.JsLogin;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.NewsCouponsPointsStayinfos;
import com.bravanor.kazhu.util.AES;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.ShareUtil;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.DrawTriangle;
import com.bravanor.kazhu.widget.SwitchButton;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class CardHotelDetailsActivity extends BaseActivity {
    // 集点卡列表requestCode
    private static final int HANDLER_CHANGE_POINTACT = 32;
    // 集点卡详情requestCode
    private static final int HANDLER_CHANGE_POINTACT_DETAIL = 33;
    // 优惠券列表页面返回时的requestCode
    private static final int HANDLER_CHANGE_COUPONS = 34;
    // 优惠券详情页面返回时的requestCode
    private static final int HANDLER_CHANGE_COUPON = 35;
    /**
     * Static and public, so the value outlives this activity; every onCreate overwrites it with
     * the score detail of the group being opened.
     */
    public static String scoreDetail = "";
    /**
     * Keys for the intent and for saved state; EXTRA_HOTEL carries the Serializable HotelGroup and
     * EXTRA_HOTEL_ID the group id string, and onCreate and onSaveInstanceState use the same keys.
     */
    public static final String EXTRA_HOTEL = "hotel";
    public static final String EXTRA_HOTEL_ID = "hotelid";
    public static final String EXTRA_HOTEL_INDEX = "index";
    public static final String EXTRA_IS_BINDED = "isbinded";
    public static final String EXTRA_IS_ALLGETED = "allgeted";
    /**
     * These member strings are static copies of the current group's fields, filled in onCreate, so
     * each new detail screen replaces the values the previous one left.
     */
    public static String mMemberFindpwd = ""; // 会员忘记密码链接
    public static String mMemberFindname = ""; // 会员忘记卡号链接
    public static String mMemberHelp = "";
    public static String mMemberInputname = "";
    public static String mMemberInputpsw = "";
    public static String mMemberLink = "";
    public static final String EXTRA_MEMBER_INPUTNAME = "member_inputnametip";
    public static final String EXTRA_MEMBER_INPUTPWD = "member_inputpwdtip";
    public static final String EXTRA_MEMBER_FINDNAME = "member_findname"; // 会员忘记卡号链接
    public static final String EXTRA_MEMBER_FINDPWD = "member_findpsw"; // 会员忘记密码链接
    public static final String EXTRA_MEMBER_WARN = "member_warn";
    public static final String EXTRA_MEMBER_GROUPNAME = "member_groupname";
    public static final String EXTRA_MEMBER_MERBERLINK = "memberlink";
    public static final String EXTRA_COUPON_ISFROMHOTELGROUP = "isfromhotelgroup";
    public static final String EXTRA_IS_CHANGE = "changed";
    public static final String EXTRA_COUPON_INDEX = "couponindex";

    /**
     * Reset to false in onCreate and set to true whenever a points response replaces mCardPoint;
     * it is a public static flag other classes can read.
     */
    public static boolean addPointRefreshCardpacket = false;

    /**
     * Extra key that onEdit sets to true when it opens SelectAddCardModeActivity from this screen.
     */
    public static final String FROM_DETAIL = "fromdetail";
    private ScrollView scrollView; // 外层大容器
    private RelativeLayout rlallcontent; // 全部内容
    private RelativeLayout rl_hotelLogo;
    private RelativeLayout rl_JidianPart; // 集点卡部分整体
    private TextView cardnumtype;
    private ImageView erweicode; // 二维码
    private LinearLayout mOuterPointSection; // 积分
    private TextView groupName; // 卡片名称
    private ImageView bigertip;
    private Animation BigerAnim;
    private TextView discount_amount;
    private ImageView iv_HotelCardLogo;
    private RelativeLayout rlCardDetail; // 卡片详情整体
    private RelativeLayout layoutHeader;
    private RelativeLayout rl_PointPart; // 积分部分整体
    private RelativeLayout cardbg; // 卡片背景
    private RelativeLayout rl_pointinfo; // 积分显示信息整体
    private View cardline;
    private RelativeLayout rl_unbind; // 未绑定时显示的视图
    private View jidianline;
    private RelativeLayout memberbenifit;
    private RelativeLayout rl_editcard; // 编辑绑定的卡背景
    private TextView jidianshu;
    private TextView mCardnum; // 卡号
    private ImageView iv_linetop;
    private LinearLayout ll_JidianCards; // 装载多个小单元集点卡的容器
    private LinearLayout ll_coupons; // 装载多个小单元优惠券的容器
    private ImageView couponline;
    private RelativeLayout rlautologin; // 自动登录背景
    private SwitchButton toggleBtn; // 支持自动登录的开关按钮
    private TextView tvAutotips; // 自动登录提示语
    /**
     * Margins are filled in initViews: logoparams gets 16dp top and 10dp left, and showtypeparams
     * gets 10dp right and is aligned to the parent's right edge.
     */
    RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams showtypeparams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    private RelativeLayout rl_AllCouponLayout;
    private ImageButton btn_officalweb; // 官网
    private ImageButton btn_officaltel; // 官方电话
    private TextView tv_Point; // 积分
    private TextView tv_PointType; // 积分类型
    private TextView tv_CouponNum; // 优惠数
    /**
     * Entries 0 and 1 of getButtomBtns; a button type of "0" is treated as a web link and any
     * other type as a phone number, by both initViews and the click handlers.
     */
    private HotelGroups.BottomBtn btnleft;
    private HotelGroups.BottomBtn btnright;
    private TextView tvweb; // 官网
    private TextView tvtel; // 官方电话
    // 优惠券
    private TextView couponamount;
    private LinearLayout ll_discount1;
    private LinearLayout ll_discount2;
    private TextView discount1name;
    private TextView discount2name;
    private ImageView discount1pic;
    private ImageView discount2pic;
    private DrawTriangle triangletop;

    private LinearLayout ll_GroupDiscountLayout; // 集团优惠信息的容器
    private LinearLayout ll_Transparency; // 热线电话拨打浮层
    // 绑定
    private ImageView mCheckpic; // 验证码
    private EditText mChecknum; // 验证输入框
    private Button mbtnSure; // 确定按钮
    private Button mbtnCancel; // 取消按钮
    private Button mbtnPhone; // 电话拨打按钮
    private Button mbtnSeeClear; // 看不清
    private RelativeLayout mLayoutprogress;
    private RelativeLayout mLayoutChecknum;

    private LinearLayout ll_DeleteEdit;
    private TextView mTvTitle = null;
    /**
     * Starts from ifSubscription == "1", flips only after LikeCallback succeeds, and is read again
     * from the card collection entry in onResume.
     */
    private boolean mHaveFavorite = false;
    private RelativeLayout mRLShare;
    private ImageView BtnFriend;
    private ImageView BtnWechat;
    private Button btnCancel;
    private Button btn_Refresh; // 刷新按钮
    /**
     * The intent's data string, used as a prefix of the text in the email share case.
     */
    private String mTag = null;
    /**
     * Group id string sent to most API calls here; onCreate takes it from saved state or the
     * intent.
     */
    private String mId = "";
    /**
     * Image handed to the share calls; shareWay's worker thread writes it, and the HANDLER_SHARE
     * case falls back to the bundled logo when it is still null.
     */
    Bitmap bitmap = null;
    /**
     * Cleared by callers to block repeated taps; canClick() sets it back to true 300 ms later.
     */
    private boolean canClick = true;

    private FrameLayout mOuterCardNum; // 显示会员卡号、条形码、二维码信息的布局
    /**
     * tempBitmap, w and h are written by the barcode worker threads in refreshCardinfo before they
     * send message 4096, and the handler reads them to size and fill the code image.
     */
    Bitmap tempBitmap;
    int w;
    int h;
    private static final int REFRESH_COMPLETE = 8;

    /**
     * Number shown in the hotline overlay by ongoWebsite or onShow; onWillCall dials it and shows
     * a toast when it is empty.
     */
    String phone = "";
    /**
     * Number of news items, set in buildDiscount and read by createSingleDiscount to decide which
     * separator lines to hide.
     */
    int size = 0;

    /**
     * PostHandler message codes; some callers use the literal 3, which is HANDER_SHOW_PROGRESS.
     */
    public static final int HANDER_REFRESH_HOTEL = 1;
    public static final int HANDER_REFRESH_BTN_REFRESH = 16; // 刷新按钮是否显示
    private static final int HANDER_SHOW_PROGRESS = 3;
    private static final int HANDER_REFRESH_HOTEL_PROGRESS = 2;
    private static final int HANDER_REFRESH_POINTS = 4; // 更新积分
    private static final int HANDLER_REFRESH_LIKE = 5;
    private static final int HANDLER_CHECK_PIC = 6;
    private static final int HANDLER_SHARE = 9;
    // 刷新验证码
    private static final int REFRESH_CODE = 7;
    private static final int HANDLER_LOGIN_WEBVIEW = 18;
    private static final int HANDLER_DISMISS_PROGRESS = 19; // 取消progress
    private static final int HANDLER_REFRESH_AUTOLOGIN_SUCCESS = 20; // 自动登录设置成功
    private static final int HANDLER_REFRESH_AUTOLOGIN_FAIL = 21; // 自动登录设置失败
    private static final int HANDER_REFRESH_POINTACTS = 22; // 小卡片的集点列表刷新
    /**
     * onExchange sets this public static flag to true just before finishing when the group type is
     * neither "1" nor "2".
     */
    public static boolean goComputeFragment = false;

    /**
     * Must not be null once onCreate has run, because onCreate and initViews dereference it
     * without checks.
     */
    private HotelGroups.HotelGroup mHotelGroup = null;
    /**
     * Starts as the group's own card point and is replaced by the card point in points responses;
     * the zoom, chart and history screens read it.
     */
    private HotelGroups.CardPoint mCardPoint = null;
    private List<HotelGroups.Change> mPointChangeList = null;
    /**
     * Last response of getGroupPointsStayinfos; its stay info is copied into
     * mNewsCouponsPointsStayinfos when present.
     */
    private GroupPointsStayinfos mGroupPointsStayinfos = null;
    private NewsCouponsPointsStayinfos mNewsCouponsPointsStayinfos = null;
    /**
     * mGroupConpons holds every coupon from the server or the coupon list screen, and
     * mCanGetConpons is the subset that is neither expired nor used, rebuilt by CanGetCouponlist.
     */
    private List<Coupons.Coupon> mGroupConpons;
    private List<Coupons.Coupon> mCanGetConpons;
    private List<Coupons.Coupon> mCanConpons;
    private Animation promptLeft;//积分动画
    private Animation promptRight;
    Animation animationup;
    Animation animationdown;

    /**
     * Captcha image URL from VerifyCardCallback; a non-empty value means the user must enter a
     * code before points can be fetched.
     */
    private String mPicurl;
    private PostHandler mHandler = null;
    /**
     * progress is a single non-cancelable dialog shown or hidden by HANDER_REFRESH_HOTEL_PROGRESS,
     * while mProgressDialog is recreated through ProgressUtils for each operation and closed by
     * HANDLER_DISMISS_PROGRESS.
     */
    private ProgressDialog progress;
    private ProgressDialog mProgressDialog = null;

    private RelativeLayout rlWebview;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Last auto-login state the server accepted; it changes only in the
     * HANDLER_REFRESH_AUTOLOGIN_SUCCESS case, so the failure case can reset the switch to it.
     */
    private boolean mIsAutoLogin;

    LayoutInflater inflater;
    /**
     * Id of the last point-activity card tapped; the detail result updates the matching entry and
     * then clears this back to "".
     */
    private String pointactid = "";

    /**
     * List that refreshPointAct last drew; card click handlers and onActivityResult change its
     * entries in place.
     */
    private List<HotelGroups.PointActInfo> pointActInfoList;
    private HotelGroups.PointAct pointact = null;
    /**
     * Set to 1 when the tapped card still had its new marker, so onResume redraws the cards and
     * then sets it back to -1.
     */
    private int needrefreshnew = -1; // 是否列表If_new已改
    /**
     * Login scripts: getJsLogin stores the response in jsLogin, while onPageFinished and getJs
     * read steps from jss by index.
     */
    private List<JsLogin.SingleJs> jss;
    private JsLogin jsLogin;

    private LayoutInflater mInflater = null;
    /**
     * Restores the group and id from saved state, otherwise from the intent, then copies group
     * fields into fields and statics, creates the handler and empty coupon lists, and sets the
     * layout. The group extra must be present, since it is dereferenced at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        mInflater = LayoutInflater.from(mContext);
        if (savedInstanceState != null) {
            mHotelGroup = (HotelGroups.HotelGroup) savedInstanceState
                    .getSerializable(EXTRA_HOTEL);
        } else {
            mHotelGroup = (HotelGroups.HotelGroup) getIntent()
                    .getSerializableExtra(EXTRA_HOTEL);
        }
        if (savedInstanceState != null) {
            mId = savedInstanceState.getString(EXTRA_HOTEL_ID);
        } else {
            mId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
        }
        // Cleared for each new screen so it only reports points fetched during this visit.
        addPointRefreshCardpacket = false;
        mTag = getIntent().getDataString();
        // The handler is created here, before initViews posts to it, so callbacks have a target.
        mHandler = new PostHandler();
        mCardPoint = mHotelGroup.getCardpoint();
        mPointChangeList = mHotelGroup.getChanges();
        mNewsCouponsPointsStayinfos = new NewsCouponsPointsStayinfos();
        mNewsCouponsPointsStayinfos.setStay(mHotelGroup.getStay());
        // getIfSubscription must not be null; only the exact string "1" counts as subscribed.
        mHaveFavorite = mHotelGroup.getIfSubscription().equals("1");
        scoreDetail = mHotelGroup.getScoreDetail();
        mMemberLink = mHotelGroup.getLink();

        mMemberFindpwd = mHotelGroup.getMember_findpsw();
        mMemberFindname = mHotelGroup.getMember_findname();
        mMemberHelp = mHotelGroup.getMember_warn();
        mMemberInputname = mHotelGroup.getMember_inputname();
        mMemberInputpsw = mHotelGroup.getMember_inputpsw();

        // Created empty so refreshCoupon and CanGetCouponlist never meet null before the first
        // response arrives.
        mGroupConpons = new ArrayList<Coupons.Coupon>();
        mCanGetConpons = new ArrayList<Coupons.Coupon>();
        mCanConpons = new ArrayList<Coupons.Coupon>();
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_card_hotel_details);
        // Shared dialog whose text onDelete later changes to "正在操作" for the rest of the screen's
        // life.
        progress = new ProgressDialog(this);
        progress.setMessage("刷新中···");
        progress.setCancelable(false);

		promptLeft = AnimationUtils.loadAnimation(this, R.anim.detail_in_left);
		promptRight = AnimationUtils.loadAnimation(this, R.anim.detail_in_right);
		animationup = AnimationUtils.loadAnimation(this, R.anim.intent_up);
		animationdown = AnimationUtils.loadAnimation(this, R.anim.intent_down);

	}

    /**
     * Saves the group and id under the keys onCreate reads, so a recreated screen rebuilds from
     * the same data.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_HOTEL, mHotelGroup);
        outState.putString(EXTRA_HOTEL_ID, mId);

    }

    /**
     * Android calls this after onCreate, so it reads the same two values onCreate already took
     * from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mHotelGroup = (HotelGroups.HotelGroup) savedInstanceState
                .getSerializable(EXTRA_HOTEL);
        mId = savedInstanceState.getString(EXTRA_HOTEL_ID);
    }

    /**
     * Binds views, tints the header, fills the bottom buttons, sets up the auto-login switch, the
     * captcha panel and the web view, then draws the card face and, unless the brand card type is
     * "0", the point-activity section. It relies on onCreate having set the layout, mHotelGroup
     * and mHandler.
     */
    @Override
    protected void initViews() {
    	// 优惠券
    	couponamount = (TextView) findViewById(R.id.couponamount);
        rl_hotelLogo = (RelativeLayout) findViewById(R.id.rl_hoteldetail_hotelLogo);
        // The group's color string is turned into the background for both the logo strip and the
        // header.
        rl_hotelLogo.setBackgroundColor(ResourceUtil.praseColor(mHotelGroup
                .getColor()));
        rl_JidianPart = (RelativeLayout) findViewById(R.id.hoteldetail_jidian);
        cardnumtype = (TextView) findViewById(R.id.cardnotip);
        mCardnum = (TextView) findViewById(R.id.cardnum);
        erweicode = (ImageView) findViewById(R.id.erweicode);
        mOuterPointSection = (LinearLayout) findViewById(R.id.outer_pointsection);
        groupName = (TextView) findViewById(R.id.tv_title);
        groupName.setText(mHotelGroup.getName());

        BigerAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.scale_anim);
        BigerAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        discount_amount = (TextView) findViewById(R.id.discount_amount);
        scrollView = (ScrollView) findViewById(R.id.hoteldetails_scrollView);
        rlCardDetail = (RelativeLayout) findViewById(R.id.rlcarddetail);
        layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);
        layoutHeader.setBackgroundColor(ResourceUtil.praseColor(mHotelGroup
                .getColor()));
        rl_PointPart = (RelativeLayout) findViewById(R.id.hoteldetail_memberlayout_outer);
        cardbg = (RelativeLayout) findViewById(R.id.cardbg);
        rl_pointinfo = (RelativeLayout) findViewById(R.id.hoteldetail_pointinfo);
        cardline = (View) findViewById(R.id.cardline);
        jidianline = (View) findViewById(R.id.jidianline);
        rlcardnumlayout = (RelativeLayout) findViewById(R.id.cardnumlayout);
        jidianshu = (TextView) findViewById(R.id.hoteldetail_jidianshu);
        iv_linetop = (ImageView) findViewById(R.id.iv_linetop);
        ll_JidianCards = (LinearLayout) findViewById(R.id.ll_jiidancards);

    	ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
    	couponline = (ImageView) findViewById(R.id.couponline);

         iv_HotelCardLogo = (ImageView)
         findViewById(R.id.hoteldetail_hotelLogo);
        // Utils.dip2px converts these density-independent sizes to pixels for the current screen.
        logoparams.topMargin = Utils.dip2px(16);
        logoparams.leftMargin = Utils.dip2px(10);
        showtypeparams.rightMargin = Utils.dip2px(10);
        showtypeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The logo loads asynchronously through mImageLoader into the card logo view.
        mImageLoader.displayImage(mHotelGroup.getLogo(), iv_HotelCardLogo);
        rl_unbind = (RelativeLayout) findViewById(R.id.rl_unbind);

        bigertip = (ImageView) findViewById(R.id.bigertip);
        validdatetip = (TextView) findViewById(R.id.validdatetip);
        validdate = (TextView) findViewById(R.id.validdate);
        rl_editcard = (RelativeLayout) findViewById(R.id.rl_editcard);
        btn_officalweb = (ImageButton) findViewById(R.id.btn_officalweb);
        btn_officaltel = (ImageButton) findViewById(R.id.btn_officaltel);
        tvweb = (TextView) findViewById(R.id.tvweb);
        tvtel = (TextView) findViewById(R.id.tvtel);
        // When the button list is present it needs at least two entries; index 0 fills the left
        // button and index 1 the right one.
        if (mHotelGroup.getButtomBtns() != null) {
            btnleft = mHotelGroup.getButtomBtns().get(0);
            btnright = mHotelGroup.getButtomBtns().get(1);
            tvweb.setText(btnleft.getBtnname());
            tvtel.setText(btnright.getBtnname());
            // Type "0" shows the web icon, any other type shows the phone icon, matching how
            // ongoWebsite and onShow act on the type.
            if ("0".equals(btnleft.getBtntype())) {
                btn_officalweb
                        .setImageResource(R.drawable.icon_offical_web);
            } else {
                btn_officalweb
                        .setImageResource(R.drawable.icon_offical_tel);
            }
            if ("0".equals(btnright.getBtntype())) {
                btn_officaltel
                        .setImageResource(R.drawable.icon_offical_web);
            } else {
                btn_officaltel
                        .setImageResource(R.drawable.icon_offical_tel);
            }
        }
        tv_Point = (TextView) findViewById(R.id.hoteldetail_memberpoint);
        tv_PointType = (TextView) findViewById(R.id.hoteldetail_pointtype);
        btn_Refresh = (Button) findViewById(R.id.btn_refresh);
        // Visibility of the refresh button is decided in the handler; the same message is sent
        // again after the news and points response.
        mHandler.sendEmptyMessage(HANDER_REFRESH_BTN_REFRESH);


        // 会员权益
        memberbenifit = (RelativeLayout) findViewById(R.id.hoteldetail_memberbenifit);
        // Brand card type "1" hides the member benefits row.
        if ("1".equals(mHotelGroup.getBrandcardtype())) {
            memberbenifit.setVisibility(View.GONE);
        }
        // 自动登录
        rlautologin = (RelativeLayout) findViewById(R.id.rl_autologin);
        tvAutotips = (TextView) findViewById(R.id.autotips);
        toggleBtn = (SwitchButton) findViewById(R.id.btn_switch);
        // The switch is shown only when the group supports script login ("1"); its initial state
        // comes from the allow flag, and otherwise mIsAutoLogin keeps its default of false.
        if ("1".equals(mHotelGroup.getIf_supportjslogin())) {
            tvAutotips.setText("自动登录官网");
            toggleBtn.setVisibility(View.VISIBLE);
            toggleBtn.setChecked("1".equals(mHotelGroup.getIf_allowjslogin()));
            mIsAutoLogin = toggleBtn.isChecked();
        } else {
            tvAutotips.setText("不支持自动登录官网");
            toggleBtn.setVisibility(View.GONE);
        }
        // Each change sends the new state as "1" or "0" to GroupJsLoginSet; AutoLoginCallback
        // decides whether mIsAutoLogin follows it or the switch is reset.
        toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                mProgressDialog = ProgressUtils.showProgressDialog(mContext,
                        "正在操作...", false);
                new HotelApi().GroupJsLoginSet(mId, isChecked ? "1" : "0",
                        new AutoLoginCallback());
            }
        });
        // -----------------验证码----------------
        mLayoutChecknum = (RelativeLayout) findViewById(R.id.bind_checknum);
        mCheckpic = (ImageView) findViewById(R.id.iv_checknum);
        mChecknum = (EditText) findViewById(R.id.etchecknum);
        mLayoutprogress = (RelativeLayout) findViewById(R.id.layout_progress);
        mLayoutprogress.setVisibility(View.GONE);
        mbtnSure = (Button) findViewById(R.id.bt_sure_checknum);
        // Empty input only shows a toast. Otherwise it shows progress, hides the keyboard, submits
        // the code with scope "all" and hides the captcha panel at once, before the result is
        // known.
        mbtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mChecknum.getText().toString().equals("")) {
                    mHandler.obtainMessage(HANDER_SHOW_PROGRESS, "验证中...")
                            .sendToTarget();
                    dismissInput();
                    new HotelApi()
                            .verifyCard(
                                    String.valueOf(mHotelGroup.getId()),
                                    mChecknum.getText().toString(), "all",
                                    new VerifyCardCallback2());
                    mLayoutChecknum.setVisibility(View.GONE);
                } else {
                    showToast("验证码不能为空！");
                }
            }
        });
        mbtnCancel = (Button) findViewById(R.id.bt_cancel_checknum);
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutChecknum.setVisibility(View.GONE);
            }
        });
        mbtnSeeClear = (Button) findViewById(R.id.bt_cantseeclear);
        // Requests a new captcha for the group id parsed as an int; every outcome dismisses the
        // shared progress dialog, and success posts the new image URL as REFRESH_CODE.
        mbtnSeeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                new HotelApi().getCardRefreshCode(
                        Integer.parseInt(mHotelGroup.getId()),
                        new ApiRequestCallback() {

                            @Override
                            public void onToastNetworkIssue(int resId) {

                            }

                            @Override
                            public void onRequestParameters(String taskTag,
                                    ApiParameters params) {

                            }

                            @Override
                            public void onIOException(IOException e) {
                                // Network and API errors both dismiss progress and show the same
                                // error dialog text.
                                mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS,
                                        false).sendToTarget();
                                Utils.showErrorDialog(mContext, mHandler,
                                        "刷新验证码失败");
                            }

                            @Override
                            public void onError(ApiException e) {
                                mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS,
                                        false).sendToTarget();
                                Utils.showErrorDialog(mContext, mHandler,
                                        "刷新验证码失败");
                            }

                            @Override
                            public void onComplete(String response) {
                                mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS,
                                        false).sendToTarget();
                                try {
                                    // The response must be a JSON object with a "pic" field; if
                                    // the field is missing the JSONException is only printed and
                                    // the old image stays.
                                    JSONObject json = new JSONObject(response);
                                    mHandler.obtainMessage(REFRESH_CODE,
                                            json.getString("pic"))
                                            .sendToTarget();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public String getFromCache() {
                                return null;
                            }
                        });

            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        ll_Transparency = (LinearLayout) findViewById(R.id.hoteldetail_transparency);

        mbtnPhone = (Button) findViewById(R.id.btn_phone);
        ll_DeleteEdit = (LinearLayout) findViewById(R.id.ll_deleteedit);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(mHotelGroup.getName());
        ll_GroupDiscountLayout = (LinearLayout) findViewById(R.id.groupdiscount);
        rl_AllCouponLayout = (RelativeLayout) findViewById(R.id.ll_allcoupons);
        mRLShare = (RelativeLayout)findViewById(R.id.rl_share);
        BtnWechat = (ImageView)findViewById(R.id.wechat);
        BtnFriend = (ImageView)findViewById(R.id.friend);
        btnCancel = (Button)findViewById(R.id.cancelshare);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        rlWebview = (RelativeLayout) findViewById(R.id.rl_webview);
        webView = (WebView) findViewById(R.id.loginwebview);
        // 开启JavaScript支持
        initWebView();

        // The card face is drawn from the intent data first; the point-activity section is hidden
        // entirely for brand card type "0".
        refreshCardinfo();
        if (!"0".equals(mHotelGroup.getBrandcardtype())) {
            pointact = mHotelGroup.getPointact();
            refreshPointAct();

        } else {
            jidianline.setVisibility(View.GONE);
            rl_JidianPart.setVisibility(View.GONE);
        }


    }
    /**
     * Holds the text identifier row; it is hidden whenever a barcode or QR image will be drawn
     * instead.
     */
    private RelativeLayout rlcardnumlayout;
    /**
     * Draws the card face from mHotelGroup. An unbound card ("0") hides points, expiry and
     * identifier; a bound card shows points and then one identifier in priority order: barcode, QR
     * code, card number, holder name, mobile, email, or an empty "卡号" row.
     */
    private void refreshCardinfo() {
        if ("0".equals(mHotelGroup.getIf_binded())) {
            tv_Point.setText("");
            tv_PointType.setText("积分");
            bigertip.setVisibility(View.GONE);
            validdatetip.setVisibility(View.GONE);
            validdate.setVisibility(View.GONE);
            mCardnum.setVisibility(View.GONE);
            rl_pointinfo.setVisibility(View.GONE);
            cardline.setVisibility(View.GONE);
            // An unbound card shows the bind prompt unless the brand card type is "1", in which
            // case the whole point area and its separator are hidden.
            if (!"1".equals(mHotelGroup.getBrandcardtype())) {
                rl_unbind.setVisibility(View.VISIBLE);
                rl_PointPart.setVisibility(View.VISIBLE);
            } else {
                rl_unbind.setVisibility(View.GONE);
                rl_PointPart.setVisibility(View.GONE);
                jidianline.setVisibility(View.GONE);
            }

        } else {
            // "-" stays as the point text when a bound group has no card point yet.
            tv_Point.setText("-");
            tv_PointType.setText("积分");
            bigertip.setVisibility(View.VISIBLE);
            rl_PointPart.setVisibility(View.VISIBLE);
            cardline.setVisibility(View.VISIBLE);
            rl_unbind.setVisibility(View.GONE);
            cardnumtype.setVisibility(View.VISIBLE);
            mCardnum.setVisibility(View.VISIBLE);
            rl_pointinfo.setVisibility(View.VISIBLE);
            validdatetip.setVisibility(View.GONE);
            validdate.setVisibility(View.GONE);
            if (mHotelGroup.getCardpoint() != null) {
                tv_Point.setText(mHotelGroup.getCardpoint().getPoints());
                tv_PointType.setText(mHotelGroup.getCardpoint().getPointtype());
                // Expiry is shown unless it is "" or "-".
                if (!"".equals(mHotelGroup.getCardpoint().getExpiredate())
                        && !"-".equals(mHotelGroup.getCardpoint()
                                .getExpiredate())) {
                    validdatetip.setVisibility(View.VISIBLE);
                    validdate.setVisibility(View.VISIBLE);
                    validdate.setText(mHotelGroup.getCardpoint()
                            .getExpiredate());
                } else {
                    validdatetip.setVisibility(View.GONE);
                    validdate.setVisibility(View.GONE);
                }
                if (!"".equals(mHotelGroup.getCardpoint().getBarcode())) {
                    erweicode.setVisibility(View.VISIBLE);
                    rlcardnumlayout.setVisibility(View.GONE);
                    // Renders off the UI thread. The barcode string is "content;number": for
                    // "ABC123;5", str[0] "ABC123" and the parsed 5 go to BarFormatConvert, and 5
                    // is also the last argument of sdBarcodeInt. The result's first two ints are
                    // width and height, and the image is posted via message 4096.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String[] str = mHotelGroup.getCardpoint()
                                    .getBarcode().split(";");
                            int[] zifu = ZaltevioBarNumInterface.sdBarcodeInt(
                                    "",
                                    ZaltevioBarNumInterface.BarFormatConvert(
                                            Integer.parseInt(str[1]),
                                            str[0]), 50,
                                    Integer.parseInt(str[1]));

                            w = zifu[0];
                            h = zifu[1];
                            tempBitmap = ZaltevioBarNumInterface.ClearBackground(zifu, w, h, 255, 255, 255, 0);
                            mHandler.sendEmptyMessage(4096);
                        }
                    }).start();

                } else if (!"".equals(mHotelGroup.getCardpoint().getQcode())) {
                    erweicode.setVisibility(View.VISIBLE);
                    rlcardnumlayout.setVisibility(View.GONE);

                    // Same rendering path as the barcode branch, using the QR code string in the
                    // same "content;number" form.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String[] str = mHotelGroup.getCardpoint()
                                    .getQcode().split(";");
                            int[] zifu = ZaltevioBarNumInterface.sdBarcodeInt(
                                    "",
                                    ZaltevioBarNumInterface.BarFormatConvert(
                                            Integer.parseInt(str[1]),
                                            str[0]), 50,
                                    Integer.parseInt(str[1]));

                            w = zifu[0];
                            h = zifu[1];
                            tempBitmap = ZaltevioBarNumInterface.ClearBackground(zifu, w, h, 255, 255, 255, 0);
                            mHandler.sendEmptyMessage(4096);
                        }
                    }).start();

                } else if (!"".equals(mHotelGroup.getCardpoint().getCardno())) { // 没有就显示会员卡+卡号
                    rlcardnumlayout.setVisibility(View.VISIBLE);
                    erweicode.setVisibility(View.GONE);
                    cardnumtype.setText("会员卡号");
                    mCardnum.setVisibility(View.VISIBLE);
                    mCardnum.setText(mHotelGroup.getCardpoint().getCardno());
                } else if (!"".equals(mHotelGroup.getCardpoint()
                        .getHolder_name())) {
                    rlcardnumlayout.setVisibility(View.VISIBLE);
                    erweicode.setVisibility(View.GONE);
                    cardnumtype.setText("用户名");
                    mCardnum.setVisibility(View.VISIBLE);
                    mCardnum.setText(mHotelGroup.getCardpoint().getHolder_name());
                } else if (!"".equals(mHotelGroup.getCardpoint().getMobile())) {
                    rlcardnumlayout.setVisibility(View.VISIBLE);
                    erweicode.setVisibility(View.GONE);
                    cardnumtype.setText("手机号");
                    mCardnum.setVisibility(View.VISIBLE);
                    mCardnum.setText(mHotelGroup.getCardpoint().getMobile());
                } else if (!"".equals(mHotelGroup.getCardpoint().getEmail())) {
                    rlcardnumlayout.setVisibility(View.VISIBLE);
                    erweicode.setVisibility(View.GONE);
                    cardnumtype.setText("邮箱");
                    mCardnum.setVisibility(View.VISIBLE);
                    mCardnum.setText(mHotelGroup.getCardpoint().getEmail());
                } else { // 都没有
                    rlcardnumlayout.setVisibility(View.VISIBLE);
                    erweicode.setVisibility(View.GONE);
                    cardnumtype.setText("卡号");
                    mCardnum.setVisibility(View.VISIBLE);
                    mCardnum.setText("");
                }
            }
        }
    }
    /**
     * Rebuilds the point-activity cards from mHotelGroup.getPointact(): the valid count goes in
     * the header, then at most three cards are inflated. A null point act leaves the section
     * visible but empty, and an empty list hides the cards and the top line.
     */
    public void refreshPointAct() {
        jidianline.setVisibility(View.VISIBLE);
        rl_JidianPart.setVisibility(View.VISIBLE);
        ll_JidianCards.removeAllViews();
        pointact = mHotelGroup.getPointact();

        if (pointact != null) {
            jidianshu.setText(pointact.getValid_count());

            pointActInfoList = pointact.getPointactinfos();
            if (pointActInfoList != null) {
                // With more than three activities only the first three are shown; OnGoJiDianList
                // passes the complete list.
                if (pointActInfoList.size() > 3) {
                    ll_JidianCards.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        final HotelGroups.PointActInfo info = pointActInfoList
                                .get(i);
                        // Inflated with no parent, so the layout's root params are replaced when
                        // the card is added to ll_JidianCards.
                        View card = (View) inflater.inflate(R.layout.item_jiidancard, null);
                        card.setTag(info);
                        TextView jidiancardname = (TextView) card
                                .findViewById(R.id.jiidancard_name);
                        TextView jidiancardava_time = (TextView) card
                                .findViewById(R.id.ava_time);
                        TextView jidiancount = (TextView) card
                                .findViewById(R.id.jidiancount);
                        TextView addresslimit = (TextView) card
                                .findViewById(R.id.addresslimit);
                        ImageView isnew = (ImageView) card
                                .findViewById(R.id.is_new);
                        ImageView line = (ImageView) card
                                .findViewById(R.id.iv_line);
                        addresslimit.setText(info.getLimit());
                        jidiancardname.setText(info.getPointactname());
                        jidiancardava_time.setText(info.getUseendtime());
                        jidiancount.setText(info.getPoints());
                        if ("1".equals(info.getIf_new())) {
                            // 红点提醒
                            isnew.setVisibility(View.VISIBLE);
                        } else {
                            isnew.setVisibility(View.GONE);
                        }
                        // The separator is hidden on the third card because it is the last one
                        // drawn.
                        if (i == 2) {
                            line.setVisibility(View.GONE);
                        }
                        card.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clearing the new marker here and copying the list into the card
                                // collection entry keeps the card list in step; needrefreshnew
                                // makes onResume redraw the cards without the marker.
                                pointactid = info.getPointactid();
                                Intent intent = new Intent(mContext,
                                        PointActDetailActivity.class);
                                intent.putExtra("groupid", mId);
                                if ("1".equals(info.getIf_new())) {
                                    info.setIf_new("0");
                                    if (CardPackageFragment.cardIndex != -1) {
                                        CardPackageFragment.mCardCollections
                                                .get(CardPackageFragment.cardIndex)
                                                .getPointact()
                                                .setPointactinfos(pointActInfoList);
                                    }
                                    needrefreshnew = 1;
                                } else {
                                    needrefreshnew = -1;
                                }
                                intent.putExtra("pointactid", info.getPointactid());
                                startActivityForResult(intent, HANDLER_CHANGE_POINTACT_DETAIL);
                            }
                        });
                        ll_JidianCards.addView(card);
                    }
                } else if (pointActInfoList.size() > 0) {
                    ll_JidianCards.setVisibility(View.VISIBLE);
                    for (int i = 0; i < pointActInfoList.size(); i++) {
                        final HotelGroups.PointActInfo info = pointActInfoList
                                .get(i);
                        View card = (View) inflater.inflate(R.layout.item_jiidancard, null);
                        TextView jidiancardname = (TextView) card
                                .findViewById(R.id.jiidancard_name);
                        TextView jidiancardava_time = (TextView) card
                                .findViewById(R.id.ava_time);
                        TextView jidiancount = (TextView) card
                                .findViewById(R.id.jidiancount);
                        ImageView isnew = (ImageView) card
                                .findViewById(R.id.is_new);
                        ImageView line = (ImageView) card
                                .findViewById(R.id.iv_line);
                        jidiancardname.setText(info.getPointactname());
                        jidiancardava_time.setText(info.getUseendtime());
                        jidiancount.setText(info.getPoints());
                        if ("1".equals(info.getIf_new())) {
                            // 红点提醒
                            isnew.setVisibility(View.VISIBLE);
                        } else {
                            isnew.setVisibility(View.GONE);
                        }
                        // Hides the separator of the last card, for example the second card (i ==
                        // 1) when there are two.
                        if (pointActInfoList.size() == 1) {
                            line.setVisibility(View.GONE);
                        } else if (pointActInfoList.size() == 2 && i == 1) {
                            line.setVisibility(View.GONE);
                        } else if (pointActInfoList.size() == 3 && i == 2) {
                            line.setVisibility(View.GONE);
                        }
                        card.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pointactid = info.getPointactid();
                                Intent intent = new Intent(mContext,
                                        PointActDetailActivity.class);
                                intent.putExtra("groupid", mId);
                                if ("1".equals(info.getIf_new())) {
                                    info.setIf_new("0");
                                    if (CardPackageFragment.cardIndex != -1) {
                                        CardPackageFragment.mCardCollections
                                                .get(CardPackageFragment.cardIndex)
                                                .getPointact()
                                                .setPointactinfos(pointActInfoList);
                                    }
                                    needrefreshnew = 1;
                                } else {
                                    needrefreshnew = -1;
                                }
                                intent.putExtra("pointactid", info.getPointactid());
                                startActivityForResult(intent, HANDLER_CHANGE_POINTACT_DETAIL);
                            }
                        });
                        ll_JidianCards.addView(card);
                    }

                } else {
                    // No activities: hides the top line and the empty container.
                    iv_linetop.setVisibility(View.GONE);
                    ll_JidianCards.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Experience logins only get a notice. Brand card type "0" runs verifyCard, "1" runs the
     * point-activity request, and any other type runs both, calling verifyCard only when the card
     * is bound.
     */
    public void onRefresh(View v) {
        if (LoginActivity.isExperienceLogin) {
            showExperienceText();
        } else {
            if (mHotelGroup != null) {
                mHandler.obtainMessage(HANDER_SHOW_PROGRESS, "刷新中...")
                        .sendToTarget();
                if ("0".equals(mHotelGroup.getBrandcardtype())) {
                    new HotelApi().verifyCard(mId, "all",
                            new VerifyCardCallback());

                } else if ("1".equals(mHotelGroup.getBrandcardtype())) {
                    new HotelApi().GroupPointActCollect(mId,
                            new PointActCollectCallback());

                } else {
                    if ("1".equals(mHotelGroup.getIf_binded())) {
                        new HotelApi().verifyCard(mId, "all",
                                new VerifyCardCallback());
                    }
                    new HotelApi().GroupPointActCollect(mId,
                            new PointActCollectCallback());
                }

            }
        }

    }

    /**
     * Enables JavaScript, zoom, DOM storage and cache-first loading, keeps every link inside this
     * view, and runs one login script each time a page finishes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 支持缩放
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy when one exists, even if it is stale, and
        // goes to the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);// 允许缩放操作
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // webView加载进度条
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // 设置页面加载处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Returning true after loadUrl keeps navigation inside this web view instead of
            // handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击链接在本地打开
                view.loadUrl(url);
                return true;
            }

            // Each finished page schedules the script at index count and then increments count, so
            // the next finished page runs the next step; once count reaches jss.size(), later
            // pages run nothing.
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("javascriptjavascript", url);
                int size = jss.size();
                if (count < size) {

                    final JsLogin.SingleJs js = getJs(count);
                    // 按wait_time（秒）延迟执行下一段登录脚本
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String ijs = "";
                            // The placeholder ${card_password} is replaced with the card password
                            // decrypted by AES using the key stored in PreferenceManager; other
                            // scripts run unchanged.
                            if (js.getJs().contains("${card_password}")) {
                                ijs = js.getJs().replace("${card_password}", AES.decryptString(jsLogin.getCard_password(), PreferenceManager.getEncryption_key()));
                            } else {
                                ijs = js.getJs();
                            }
                            webView.loadUrl("javascript:" + ijs);
                            Log.i("javascriptjavascript", js.getJs() + "--" + count + "--" + js.getWait_time());

                        }
                    }, Integer.parseInt(js.getWait_time() + "000"));

                    count++;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load when the certificate has an SSL error.
                handler.cancel();
            }
        });
    }

    /**
     * Index of the next login script; onWebview sets it back to 0.
     */
    int count = 0;

    /**
     * Returns null when jss is null or the index is past its end.
     */
    private JsLogin.SingleJs getJs(int index) {
        JsLogin.SingleJs js = null;
        if (jss != null && index < jss.size()) {
            js = jss.get(index);
        }
        return js;
    }

    /**
     * One request loads news, coupons, points and stay info; its callback refreshes every content
     * section.
     */
    @Override
    protected void initData() {
        new HotelApi().getNewsCouponsPointsStayinfos(mId,
                new PointsStayinfosCallback());

    }

    /**
     * The web view is hidden and destroyed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }
    public void onGoStoreInfo(View v) {
        Intent in = new Intent(mContext, StoreAddressListActivity.class);
        startActivity(in);
    }

    /**
     * Sets canClick back to true 300 ms after the call, using a handler on the calling thread.
     */
    private void canClick() {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                canClick = true;
            }
        }, 300);
    }

    private TextView validdatetip;
    private TextView validdate;

    /**
     * Opens the enlarged card for any brand card type except "1", passing "" for each field when
     * mCardPoint is null. The logo URL gets "_color" before ".jpg", so "logo.jpg" becomes
     * "logo_color.jpg".
     */
    public void onBigerCard(View v) {
        if (!"1".equals(mHotelGroup.getBrandcardtype())) {
            TCAgent.onEvent(this, "卡包", "积分放大操作");
            Intent in = new Intent(mContext,
                    CardHotelDetailsPicActivity.class);
            in.putExtra("user",
                    (mCardPoint != null) ? mCardPoint.getHolder_name() : "");
            in.putExtra("cardnum",
                    (mCardPoint != null) ? mCardPoint.getCardno() : "");
            in.putExtra("qcode",
                    (mCardPoint != null) ? mCardPoint.getQcode() : "");
            in.putExtra("barcode",
                    (mCardPoint != null) ? mCardPoint.getBarcode() : "");
            in.putExtra("tel",
                    (mCardPoint != null) ? mCardPoint.getMobile() : "");
            in.putExtra("email",
                    (mCardPoint != null) ? mCardPoint.getEmail() : "");
            if (!"".equals(mHotelGroup.getLogo())) {
                in.putExtra("image", mHotelGroup.getLogo().replace(".jpg",
                        "_color.jpg"));
            } else {
                in.putExtra("image", "");
            }
            in.putExtra("color", mHotelGroup.getColor());
            startActivity(in);
        }
    }

    /**
     * Passes the complete activity list and expects the changed list back under "pointinfos".
     */
    public void OnGoJiDianList(View v) {
        TCAgent.onEvent(this, "卡包", "集点卡活动列表");
        Intent in = new Intent(mContext, PointActListActivity.class);
        in.putExtra("groupid", mId);
        in.putExtra("pointactinfos",
                (Serializable) mHotelGroup.getPointact().getPointactinfos());
        startActivityForResult(in, HANDLER_CHANGE_POINTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave every list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HANDLER_CHANGE_POINTACT:
                    // The returned list replaces the group's list and, when cardIndex is set, the
                    // card collection entry, before the cards are redrawn.
                    mHotelGroup
                            .getPointact()
                            .setPointactinfos(
                                    (List<HotelGroups.PointActInfo>) data
                                            .getSerializableExtra("pointinfos"));
                    if (CardPackageFragment.cardIndex != -1) {
                        CardPackageFragment.mCardCollections
                                .get(CardPackageFragment.cardIndex)
                                .getPointact()
                                .setPointactinfos(
                                        (List<HotelGroups.PointActInfo>) data
                                                .getSerializableExtra("pointinfos"));
                    }
                    refreshPointAct();
                    break;
                case HANDLER_CHANGE_POINTACT_DETAIL:
                    // 用返回的积点数更新本地集点列表
                    for (HotelGroups.PointActInfo info : pointActInfoList) {
                        if (info.getPointactid().equals(pointactid)) {
                            info.setPoints(data.getStringExtra("points"));
                            info.setIf_new("0");
                            pointactid = "";
                        }
                    }
                    mHotelGroup.getPointact().setPointactinfos(pointActInfoList);
                    if (CardPackageFragment.cardIndex != -1) {
                        CardPackageFragment.mCardCollections
                                .get(CardPackageFragment.cardIndex)
                                .getPointact()
                                .setPointactinfos(pointActInfoList);
                    }
                    refreshPointAct();
                    break;
                case HANDLER_CHANGE_COUPONS:
                	// The coupon list screen returns the full list, which replaces the local one
                	// before the usable subset is rebuilt.
                	mGroupConpons = (List<Coupons.Coupon>) data
                            .getSerializableExtra("couponlist");
                    refreshCoupon();
                	break;
                case HANDLER_CHANGE_COUPON:
                	// clickCoupon is the same object held in mGroupConpons, so updating its used,
                	// expired and serial fields in place lets refreshCoupon filter it correctly.
                	if(clickCoupon!=null){
                		Coupons.Coupon coupon = (Coupons.Coupon) data.getSerializableExtra("coupon");
                		clickCoupon.setIf_used(coupon.getIf_used());
                		clickCoupon.setIf_expired(coupon.getIf_expired());
                		clickCoupon.setSeries_num(coupon.getSeries_num());
                    }

                	refreshCoupon();
                	break;
            }
        }
    }
    /**
     * Group types "1" and "2" open HotelPointComputeActivity with that type; any other type sets
     * goComputeFragment and closes this screen.
     */
    public void onExchange(View v){
    	if (mHotelGroup != null) {
            if("1".equals(mHotelGroup.getType())){
            	Intent intent = new Intent(mContext,
    					HotelPointComputeActivity.class);
            	intent.putExtra("type", "1");
    			startActivity(intent);
            }else if("2".equals(mHotelGroup.getType())){
            	Intent intent = new Intent(mContext,
    					HotelPointComputeActivity.class);
            	intent.putExtra("type", "2");
    			startActivity(intent);
            }else{
    			goComputeFragment = true;
    			finish();
            }
			}
    }
    /**
     * Slides up the share panel, except for experience logins.
     */
    public void onShare(View v){
    	if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			if (mHotelGroup != null){
    			mRLShare.setVisibility(View.VISIBLE);
    			mRLShare.startAnimation(animationup);
            }
		}
    }
    public void onCloseShare(View v){
    	mRLShare.setVisibility(View.GONE);
		mRLShare.startAnimation(animationdown);
    }
    /**
     * These three targets map to cases 0, 1 and 2 of the HANDLER_SHARE message.
     */
    public void onShareWeChat(View v){
    	shareWay(0);
    }
    public void onSharePenYou(View v){
    	shareWay(1);
    }
    public void onShareWeiBo(View v){
    	shareWay(2);
    }

    public void onEdit(View v){
    	// A null allow-bind value shows a network warning instead of opening the bind flow.
    	if(mHotelGroup.getAllowbindcard() == null){
			showToast("当前网络环境不稳定,请稍后再试~");
		}else {
			Intent bindcard = new Intent(mContext, SelectAddCardModeActivity.class);
			bindcard.putExtra("group", mHotelGroup);
			bindcard.putExtra(FROM_DETAIL, true);
			startActivity(bindcard);
		}
    }
    /**
     * After the experience and login checks, shows progress (message 3 with no text, so the
     * handler uses the default operating string) and adds or removes the subscription by the
     * current flag; the flag flips only when LikeCallback succeeds.
     */
    public void onFavorite(View v){
    	if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			if (mHotelGroup != null) {
				// 判断是否登录
				if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
					mHandler.sendEmptyMessage(3);
					if (!mHaveFavorite) {
						new UserApi().addSubscription(""+mHotelGroup.getId(),new LikeCallback());

					} else {
						new UserApi().deleteSubscription(""+mHotelGroup.getId(),new LikeCallback());
					}
				}
			}
		}
    }
    /**
	 * 评论
	 * 
	 * @param v
	 */
	public void onComment(View v) {
		if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			if (mHotelGroup != null) {
				// 判断是否登录
				if (KaZhuApplication.getContext().checkUserLogin(mContext)) {
					// Comment list opens with the group id as a string and type 2.
					Intent commentIntent = new Intent(mContext,
							CommentListActivity.class);
					commentIntent.putExtra("id", String.valueOf(mHotelGroup.getId()));
					commentIntent.putExtra("type", 2);
					startActivity(commentIntent);
				}
			}
		}
	}

    /**
     * 取消卡详情
     * 
     * @param v
     */
    public void onCancel(View v) {
        finish();
    }

    /**
     * 卡详情
     * 
     * @param v
     */
    public void onInfo(View v) {
        if (mHotelGroup != null) {
            Intent intent = new Intent(mContext, CardDetailsActivity.class);
            intent.putExtra("hotelid", mId);
            startActivity(intent);
        }
    }

    /**
     * 集团介绍
     * 
     * @param v
     */
    public void onGoGroupIntro(View v) {

        if (mHotelGroup != null) {
            TCAgent.onEvent(this, "卡包", "品牌介绍-集团介绍");
            Intent intent = new Intent(mContext,
                    GroupIntroductionActivity.class);
            intent.putExtra("groupid", mHotelGroup.getId());
            intent.putExtra("groupname",
                    mHotelGroup.getName());
            intent.putExtra("groupcall",
                    mHotelGroup.getCall());
            intent.putExtra("grouptype",
                    mHotelGroup.getType());
            intent.putExtra("groupweb",
                    mHotelGroup.getLink());
            intent.putExtra("desc",
                    mHotelGroup.getDesc());
            intent.putExtra("img",
                    mHotelGroup.getImg());
            intent.putExtra("isadd",
                    mHotelGroup.getIfCollection());
            intent.putExtra("brands",
                    (Serializable) mHotelGroup.getBrands());
            startActivity(intent);
        }
    }

    /**
     * 会员权益打开
     * 
     * @param v
     */
    public void onMemberBenifit(View v) {
        // Opens the benefits screen with a slide-up enter transition.
        TCAgent.onEvent(this, "卡包", "会员权益对比");
        Intent intent = new Intent(mContext, CardDetailsActivity.class);
        intent.putExtra("hotelid", mId);
        intent.putExtra("groupname", mHotelGroup.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.intent_up, R.anim.zeroalpha);
    }

    public void onApply(View v) {
        if (mHotelGroup != null) {
            Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
            // onApply uses the group link, onGoMemberLine the member link.
            webViewIntent.setData(Uri.parse(mHotelGroup.getLink()));
            startActivity(webViewIntent);
        }
    }

    public void onGoMemberLine(View v) {
        if (mHotelGroup != null) {
            Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
            webViewIntent.setData(Uri.parse(mHotelGroup.getMemberlink()));
            startActivity(webViewIntent);
        }
    }

    /**
     * 集团官网打开
     * 
     * @param v
     */
    public void ongoWebsite(View v) {
        if (mHotelGroup != null) {
            // A left button of type "0" opens the site, first fetching login scripts when
            // auto-login is supported and on; any other type fills the hotline overlay with the
            // button value if it is non-empty.
            if (btnleft != null
                    && "0".equals(btnleft.getBtntype())) {
                TCAgent.onEvent(this, "卡包", "官网跳转");
                if ("1".equals(mHotelGroup.getIf_supportjslogin())
                        && mIsAutoLogin) {
                    // 需要自动登录
                    new HotelApi().GroupJsLogin(mHotelGroup.getId(),
                            PreferenceManager.getKy_app_id(), new getJsLogin());
                } else {
                    Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                    webViewIntent.setData(Uri.parse(btnleft.getBtnvalue()));
                    startActivity(webViewIntent);
                }
            } else {
                TCAgent.onEvent(this, "卡包", "电话跳转");

                if (btnleft != null && !"".equals(btnleft.getBtnvalue())) {
                    mbtnPhone.setText("热线电话：" + btnleft.getBtnvalue());
                    phone = btnleft.getBtnvalue();
                    ll_Transparency.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 集团热线电话打开
     * 
     * @param v
     */
    public void onShow(View v) {
    	// The phone event is logged on every tap, and the web event as well when the right button
    	// is a link.
    	TCAgent.onEvent(this, "卡包", "电话跳转");
        if (btnright != null && "0".equals(btnright.getBtntype())) {
            TCAgent.onEvent(this, "卡包", "官网跳转");

            if ("1".equals(mHotelGroup.getIf_supportjslogin())
                    && mIsAutoLogin) {
                // 需要自动登录
                new HotelApi().GroupJsLogin(mHotelGroup.getId(),
                        PreferenceManager.getKy_app_id(), new getJsLogin());
            } else {
                Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                webViewIntent.setData(Uri.parse(btnright.getBtnvalue()));
                startActivity(webViewIntent);
            }
        } else {
            if (btnright != null && !"".equals(btnright.getBtnvalue())) {
                mbtnPhone.setText("热线电话：" + btnright.getBtnvalue());
                phone = btnright.getBtnvalue();
                ll_Transparency.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 热线电话隐藏
     * 
     * @param v
     */
    public void onHide(View v) {
        ll_Transparency.setVisibility(View.GONE);
    }

    /**
     * 热线电话拨出
     * 
     * @param v
     */
    public void onWillCall(View v) {
        if (mHotelGroup != null) {
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.card_details_no_tel);
            } else {
                // ACTION_CALL dials immediately without a confirmation step and needs the
                // CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                callIntent.setData(data);
                startActivity(callIntent);
                ll_Transparency.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除用户集团卡
     * 
     * @param v
     */
    public void onDelete(View v) {
        // The delete event is logged even for experience logins, which are then stopped. Others
        // confirm first, then the shared progress dialog shows while delHotelById runs with the id
        // parsed as a long.
        TCAgent.onEvent(this, "卡包", "会员卡删除");
    	if (LoginActivity.isExperienceLogin) {
			showExperienceText();
		} else {
			if (mHotelGroup != null) {
				new AlertDialog.Builder(mContext)
				.setTitle(R.string.dialog_title_tip)
				.setMessage(R.string.card_details_delete_confirm)
				.setNegativeButton(R.string.button_cancel, null)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progress.setMessage("正在操作");
								mHandler.obtainMessage(
										HANDER_REFRESH_HOTEL_PROGRESS, true)
										.sendToTarget();
								new HotelApi().delHotelById(
										Long.parseLong(mHotelGroup.getId()),
										new DelHotelCallback());

							}
						}).create().show();
			}
		}
    }

    /**
     * Resets the script index so the login sequence starts from its first step; does nothing
     * unless auto-login is on.
     */
    public void onWebview(View v) {
        count = 0;
        if (mHotelGroup != null) {
            if (mIsAutoLogin) {
                // 需要自动登录
                new HotelApi().GroupJsLogin(mHotelGroup.getId(),
                        PreferenceManager.getKy_app_id(), new getJsLogin());
            }
        }
    }

	/**
	 * With a logo, a worker thread downloads the colored logo and the finally block always posts
	 * HANDLER_SHARE, even after an error; without a logo the bundled small logo is used and the
	 * message is posted at once. arg1 carries the share target.
	 */
	private void shareWay(final int which) {
		if (mHotelGroup.getLogo() != null) {
			mProgressDialog = ProgressUtils.showProgressDialog(mContext,
					"正在获取数据", false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// Drops the last four characters and appends "_color.jpg", so "a/b.png"
						// becomes "a/b_color.jpg"; the logo must end in a four-character
						// extension.
						String url = mHotelGroup.getLogo().substring(0, mHotelGroup.getLogo().length()-4)+"_color.jpg";
						URL myFileUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						Message msg = new Message();
						msg.arg1 = which;
						msg.what = HANDLER_SHARE;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_small);

			Message msg = new Message();
			msg.arg1 = which;
			msg.what = HANDLER_SHARE;

			mHandler.sendMessage(msg);

		}

	}
	/**
	 * Lets the user pick one of three targets in a dialog and then follows the same
	 * download-and-post path as shareWay for the chosen index.
	 */
	private void showSelectPictureDialog() {
		String[] items = new String[] { 
				getString(R.string.share_weixin),
				getString(R.string.share_friends),
				getString(R.string.share_weibo) };

		AlertDialog alartDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.share_title))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						if (mHotelGroup.getLogo() != null) {
							mProgressDialog = ProgressUtils.showProgressDialog(mContext,
									"正在获取数据", false);
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {

										String url = mHotelGroup.getLogo().substring(0, mHotelGroup.getLogo().length()-4)+"_color.jpg";
										URL myFileUrl = new URL(url);
										HttpURLConnection conn = (HttpURLConnection) myFileUrl
												.openConnection();
										conn.setDoInput(true);
										conn.connect();
										InputStream is = conn.getInputStream();
										bitmap = BitmapFactory.decodeStream(is);
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										Message msg = new Message();
										msg.arg1 = which;
										msg.what = HANDLER_SHARE;
										mHandler.sendMessage(msg);

									}
								}
							}).start();
						} else {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_small);

							Message msg = new Message();
							msg.arg1 = which;
							msg.what = HANDLER_SHARE;

							mHandler.sendMessage(msg);

						}


					}
				}).create();
		alartDialog.show();

	}

    /**
     * Passes the full news list, the group id, the favorite flag and the group name to the
     * discount list screen.
     */
    public void onGoDiscountList(View v) {
        TCAgent.onEvent(this, "卡包", "查看所有优惠信息");
        Intent intent = new Intent(mContext,
                GroupDiscountListActivity.class);
        intent.putExtra("news",
                (Serializable) mNewsCouponsPointsStayinfos.getNews());
        intent.putExtra("mId", mId);
        intent.putExtra("mHaveFavorite",
                mHaveFavorite);
        intent.putExtra("groupName",
                mHotelGroup.getName());
        startActivity(intent);
    }

    /**
     * Rebuilds the news rows, hiding the container when there is no response or the list is empty;
     * the count text shows the full number while at most two rows are drawn.
     */
    private void buildDiscount() {

        ll_GroupDiscountLayout.removeAllViews();
        if (mNewsCouponsPointsStayinfos == null
                || mNewsCouponsPointsStayinfos.getNews() == null
                || mNewsCouponsPointsStayinfos.getNews().size() == 0) {
            ll_GroupDiscountLayout.setVisibility(View.GONE);
        } else {
            ll_GroupDiscountLayout.setVisibility(View.VISIBLE);
            size = mNewsCouponsPointsStayinfos.getNews().size();
            discount_amount.setText(size + "");
            if (mNewsCouponsPointsStayinfos.getNews().size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    createSingleDiscount(i);

                }
            } else {
                for (int i = 0; i < mNewsCouponsPointsStayinfos.getNews()
                        .size(); i++) {
                    createSingleDiscount(i);
                }
            }

        }

    }

    /**
     * Inflates one news row for index i: title, status text in its status color, source, a logo
     * chosen by type, a time icon chosen by status, and a click that opens the item's URL.
     */
    private void createSingleDiscount(final int i) {
        RelativeLayout discount = (RelativeLayout) mInflater
                .inflate(R.layout.carddetail_discount, null);
        TextView title = (TextView) discount.findViewById(R.id.tv_title);

        ImageView time_iamge = (ImageView) discount
                .findViewById(R.id.time_iamge);
        ImageView detailLogo = (ImageView) discount.findViewById(R.id.detaillogo);
        ImageView line = (ImageView) discount.findViewById(R.id.line);
        TextView activestatus_content = (TextView) discount
                .findViewById(R.id.activestatus_content);
        TextView source = (TextView) discount.findViewById(R.id.source);
        final HotelGroups.News singleNew = mNewsCouponsPointsStayinfos.getNews().get(i);
        title.setText(singleNew.getTitle());
        activestatus_content.setText(singleNew.getActivestatus().getContent());
        // The status color must be hex digits without the "#"; "FF0000" becomes "#FF0000" before
        // parsing.
        activestatus_content.setTextColor(Color.parseColor("#"
                + singleNew.getActivestatus().getColor()));
        source.setText(singleNew.getSource());

        // With two or more items the second row has no separator; a single row never has one.
        if (size >= 2) {
            if (i == 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        } else {
            line.setVisibility(View.GONE);
        }
        // Logo type must parse as an int; 0–4 choose an icon, and other values keep the layout's
        // default image.
        switch (Integer.parseInt(singleNew
                .getLogoUrlType())) {
            case 0:
            	detailLogo
                        .setImageResource(R.drawable.detailother);
                break;
            case 1:
            	detailLogo
                        .setImageResource(R.drawable.detaildiscount);
                break;
            case 2:
            	detailLogo
                        .setImageResource(R.drawable.detailactivity);
                break;
            case 3:
            	detailLogo
                        .setImageResource(R.drawable.detailinfo);
                break;
            case 4:
            	detailLogo
                        .setImageResource(R.drawable.detailexp);
                break;
        }
        time_iamge.setVisibility(View.VISIBLE);
        // Status 0 and unknown values hide the time icon but keep its space; 4 also greys the
        // title.
        switch (singleNew.getActivestatus()
                .getStatus()) {
            case 0:
                time_iamge.setBackgroundDrawable(null);
                time_iamge.setVisibility(View.INVISIBLE);
                break;
            case 1:
                time_iamge.setVisibility(View.VISIBLE);
                time_iamge.setImageResource(R.drawable.icon_time_black);
                break;
            case 2:
                time_iamge.setVisibility(View.VISIBLE);
                time_iamge.setImageResource(R.drawable.icon_time_green);
                break;
            case 3:
                time_iamge.setVisibility(View.VISIBLE);
                time_iamge.setImageResource(R.drawable.icon_time_red);
                break;
            case 4:
                time_iamge.setVisibility(View.VISIBLE);
                time_iamge.setImageResource(R.drawable.icon_time_green);
                title.setTextColor(Color.GRAY);
                break;
            default:
                time_iamge.setBackgroundDrawable(null);
                time_iamge.setVisibility(View.INVISIBLE);
                break;
        }

        discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with an empty URL ignore the click.
                if (!"".equals(singleNew.getUrl())) {
                    // 跳转到webview 页面
                    Intent intent = new Intent(mContext,
                            WebViewActivity.class);
                    intent.setData(Uri.parse(singleNew.getUrl()));
                    startActivity(intent);
                }
            }
        });
        ll_GroupDiscountLayout.addView(discount);
    }

    /**
     * 刷新界面
     */
    private void refreshContent() {
        buildDiscount();
        refreshCoupon();
        refreshPoints();
    }


/**
 * Expects the edited coupon list back under "couponlist".
 */
public void onAllCoupons(View v) {
	TCAgent.onEvent(this, "卡包", "查看所有优惠劵");
	Intent intent = new Intent(mContext,
            CouponListActivity.class);
	intent.putExtra("couponlist",(Serializable) mGroupConpons);
	startActivityForResult(intent, HANDLER_CHANGE_COUPONS);
}
/**
 * Recomputes usable coupons and shows their count; the list appears only when both the full and
 * usable lists are non-empty, and the all-coupons row is shown here but never hidden.
 */
private void refreshCoupon() {

	CanGetCouponlist();
    couponamount.setText(mCanGetConpons.size() + "");
	if (mGroupConpons.size() > 0 && mCanGetConpons.size() > 0) {
		couponline.setVisibility(View.VISIBLE);
		bulidCoupon();

		ll_coupons.setVisibility(View.VISIBLE);
        rl_AllCouponLayout.setVisibility(View.VISIBLE);
	} else {
		couponline.setVisibility(View.GONE);
		ll_coupons.setVisibility(View.GONE);
	}

}

/**
 * Coupon whose detail screen was opened last; onActivityResult and onResume update it in place.
 */
private Coupons.Coupon clickCoupon = null;
/**
 * Draws at most two usable coupons, since the loop breaks at i == 2 before adding that view;
 * tapping a coupon remembers it and opens its detail for a result.
 */
private void bulidCoupon() {
	ll_coupons.removeAllViews();
	for (int i = 0; i < mCanGetConpons.size(); i++) {
		final Coupons.Coupon coupon = mCanGetConpons.get(i);
		View view = (View) inflater.inflate(R.layout.item_coupon, null);
		TextView couponvalue = (TextView) view
				.findViewById(R.id.coupon_value);
		TextView couponname = (TextView) view
				.findViewById(R.id.coupon_title);
		TextView ava_time = (TextView) view.findViewById(R.id.ava_time);
		ImageView coupon_logo = (ImageView) view
				.findViewById(R.id.coupon_logo);
		ImageView line = (ImageView) view.findViewById(R.id.coupon_line);
		ImageView is_new = (ImageView) view.findViewById(R.id.is_new);
		coupon_logo.setVisibility(View.VISIBLE);
		couponvalue.setText(coupon.getCoupon_value());
		mImageLoader.displayImage(coupon.getLogo(), coupon_logo);
		couponname.setText(coupon.getTitle());
		if ("1".equals(coupon.getIf_new())) {
			is_new.setVisibility(View.VISIBLE);
		} else {
			is_new.setVisibility(View.GONE);
		}
		ava_time.setText(coupon.getStart_time()+" - "
				+coupon.getEnd_time());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
                        CouponDetailsActivity.class);
                intent.putExtra("couponid", coupon.getId());
                intent.putExtra("fromcarddetail", "1");
                clickCoupon = coupon;
                startActivityForResult(intent, HANDLER_CHANGE_COUPON);

			}
		});

		// The second row has no separator when two or more are shown; a lone first row never has
		// one.
		if(mCanGetConpons.size() >=2){
			if(i==1){
				line.setVisibility(View.GONE);
			}
		}else{
			if(i==0){
				line.setVisibility(View.GONE);
			}
		}
        if (i == 2) {
            break;
        }
		ll_coupons.addView(view);
	}
}
/**
 * Keeps coupons whose expired and used flags are both "0"; expired "0" with used "1" is left out.
 */
private void CanGetCouponlist() {
	mCanGetConpons.clear();
	for(Coupons.Coupon coupon:mGroupConpons){
        if("0".equals(coupon.getIf_expired()) && "0".equals(coupon.getIf_used())){
            mCanGetConpons.add(coupon);
        }
    }


}


    /**
     * 刷新是否收藏
     */
    private void refreshLike() {
        // Copies the favorite flag as "1" or "0" into the card collection entry when cardIndex is
        // set.
        if (mHaveFavorite) {
            if (CardPackageFragment.cardIndex != -1) {
                CardPackageFragment.mCardCollections
                        .get(CardPackageFragment.cardIndex)
                        .setIfSubscription("1");
            }
        } else {
            if (CardPackageFragment.cardIndex != -1) {
                CardPackageFragment.mCardCollections
                        .get(CardPackageFragment.cardIndex)
                        .setIfSubscription("0");
            }
        }
    }

    /**
     * 跳转至积分详情码表页面
     * 
     * @param v
     */
    public void onGoPointChart(View v) {
        // onGoPointChart and onGoPointHistory send the same extras to GroupPointActivity and
        // differ only in isChart.
        TCAgent.onEvent(this, "卡包", "积分详情码表");
        Intent intent = new Intent(mContext, GroupPointActivity.class);
        intent.putExtra("stay",
                mNewsCouponsPointsStayinfos.getStay());
        intent.putExtra("changes",
                (Serializable) mPointChangeList);
        intent.putExtra("cardpoint", mCardPoint);
        intent.putExtra("tel", mHotelGroup.getCall());
        intent.putExtra("mid", mId);
        intent.putExtra("If_supportpointschange",
                mHotelGroup.getIf_supportpointschange());
        intent.putExtra("isChart", true);
        intent.putExtra("color", mHotelGroup.getColor());
        intent.putExtra("cardimage",
                mHotelGroup.getLogo());
        intent.putExtra("groupname", mHotelGroup.getName());
        startActivity(intent);
    }

    /**
     * 跳转至积分历史页面
     */
    public void onGoPointHistory(View v) {
        Intent intent = new Intent(mContext, GroupPointActivity.class);
        intent.putExtra("stay",
                mNewsCouponsPointsStayinfos.getStay());
        intent.putExtra("changes",
                (Serializable) mPointChangeList);
        intent.putExtra("cardpoint", mCardPoint);
        intent.putExtra("tel", mHotelGroup.getCall());
        intent.putExtra("mid", mId);
        intent.putExtra("If_supportpointschange",
                mHotelGroup.getIf_supportpointschange());
        intent.putExtra("isChart", false);
        intent.putExtra("color", mHotelGroup.getColor());
        intent.putExtra("cardimage",
                mHotelGroup.getLogo());
        intent.putExtra("groupname", mHotelGroup.getName());
        startActivity(intent);
    }

    /**
     * 更新界面
     */
    private void refreshPoints() {
        // Redraws the card face, then, after a successful bind, copies the card point and bound
        // state into the collection entry and clears both bind flags so this runs once.
        refreshCardinfo();
        if (BindCreditCardActivity.bindSuccess) {
            HotelGroups.HotelGroup hotel = CardPackageFragment.cardIndex != -1
                    ? CardPackageFragment.mCardCollections
                    .get(CardPackageFragment.cardIndex) : null;
            if (hotel != null) {
                hotel.setCardpoint(mCardPoint);
                hotel.setIf_binded("1");
            }
            BindCreditCardActivity.bindSuccess = false;
            CouponBindActivity.bindSuccess = false;
        }
    }

    /**
     * Dialog id for the owner call dialog.
     */
    private static final int DIALOG_CALL_OWNER = 65537;

    /**
     * The call dialog shows the group's phone number and dials it with ACTION_CALL on OK; managed
     * dialogs are cached per id, so the text is fixed when the dialog is first created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CALL_OWNER:
                String phone = mHotelGroup.getCall();
                dialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(
                                getString(R.string.card_details_no_tel_content,
                                        phone))
                        .setPositiveButton(R.string.button_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        Intent callIntent = new Intent(
                                                Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:"
                                                + mHotelGroup.getCall());
                                        callIntent.setData(data);
                                        startActivity(callIntent);
                                    }
                                })
                        .setNegativeButton(R.string.button_cancel, null)
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        // Runs every time the screen returns to the foreground, so changes made by child screens
        // appear without a reload.
        super.onResume();
        // The news list may have changed the subscription in the same collection entry.
        if (CardPackageFragment.cardIndex != -1) {
            mHaveFavorite = "1".equals(CardPackageFragment.mCardCollections
                    .get(CardPackageFragment.cardIndex).getIfSubscription());
        }
        // The delete and edit row is shown or made invisible by the card package's canDelete flag.
        if (CardPackageFragment.canDelete) {
            ll_DeleteEdit.setVisibility(View.VISIBLE);
        } else {
            ll_DeleteEdit.setVisibility(View.INVISIBLE);
        }
        // A coupon opened while new lowers the stored coupon count by one, "5" becoming "4", and
        // loses its marker; the stored count must be an integer string.
        if (clickCoupon != null) {
            if ("1".equals(clickCoupon.getIf_new())) {
                PreferenceManager.setCouponAmount(""+(Integer.parseInt(PreferenceManager.getCouponAmount()) - 1));
                clickCoupon.setIf_new("0");
                refreshCoupon();
            }
        }
        // After a bind elsewhere, points are fetched again and the group is marked bound locally
        // before the response arrives.
        if (BindCreditCardActivity.bindSuccess) {
            mHandler.obtainMessage(3, "刷新中...").sendToTarget();
            new HotelApi().getGroupPointsStayinfos(String.valueOf(mId),
                    new GetGroupPointsStayinfosCallback());
            mHotelGroup.setIf_binded("1");
        }
        if ("1".equals(mHotelGroup.getIf_binded())) {
        	rl_editcard.setVisibility(View.VISIBLE);
		} else {
			rl_editcard.setVisibility(View.GONE);
		}
        if (needrefreshnew != -1) { // 如果列表中有红点提示需要更新
            refreshPointAct();
            needrefreshnew = -1;
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread; every callback routes its UI changes
     * through these message cases.
     */
    @SuppressLint("HandlerLeak")
    class PostHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDER_REFRESH_HOTEL:
                    refreshContent();
                    break;
                case HANDER_REFRESH_HOTEL_PROGRESS:
                    // obj must be a Boolean: true shows the shared dialog, false dismisses it.
                    boolean show = (Boolean) msg.obj;
                    if (show) {
                        progress.show();
                    } else {
                        progress.dismiss();
                    }

                    break;
                case HANDLER_DISMISS_PROGRESS://关闭进度条
                	if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
                	break;
                case HANDER_SHOW_PROGRESS: // 显示进度框
                    // A dialog already showing only has its text changed; otherwise a new one is
                    // shown, using the operating string when no text was sent.
                    String message = (String) msg.obj;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.setMessage(message);
                    } else {
                        if (TextUtils.isEmpty(message)) {
                            message = mContext
                                    .getString(R.string.operating);
                        }
                        mProgressDialog = ProgressUtils.showProgressDialog(
                                mContext, message, false);
                    }

                    break;
                case HANDER_REFRESH_POINTS:
                    progress.dismiss();
                    refreshPoints();
                    break;
                case HANDER_REFRESH_POINTACTS:
                    progress.dismiss();
                    refreshPointAct();
                    break;
                case HANDLER_REFRESH_LIKE:
                    refreshLike();
                    break;
                case HANDLER_CHECK_PIC:
                    // Shows the captcha panel with an empty field, closes the shared dialog and
                    // loads the image from mPicurl.
                    mLayoutChecknum.setVisibility(View.VISIBLE);
                    mChecknum.setText("");
                    progress.dismiss();
                    mImageLoader.displayImage(mPicurl, mCheckpic);
                    break;
                case REFRESH_CODE:
                    String pic = (String) msg.obj;
                    mImageLoader.displayImage(pic, mCheckpic);
                    break;
                case HANDER_REFRESH_BTN_REFRESH:
                    // The refresh button is hidden only for an unbound card of brand type "0".
                    if ("0".equals(mHotelGroup.getIf_binded())
                            && "0".equals(mHotelGroup.getBrandcardtype())) {
                        btn_Refresh.setVisibility(View.GONE);
                    } else {
                        btn_Refresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case HANDLER_SHARE:
                	// Closes the download dialog and falls back to the bundled logo when the
                	// download left bitmap null.
                	ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_small);
					}
					// arg1 picks the target: 0, 1 and 2 call the share helpers with the group name
					// and card level, and 3 sends an email whose body is mTag, name and
					// description joined.
					switch (msg.arg1) {
					case 0:
						boolean resultWeixin = ShareUtil.share2Weixin(
								"http://download.example/app",
								mHotelGroup.getName(),
								"我刚在卡游APP上领取了"
										+ mHotelGroup.getName()
										+ "旗下的"+(mHotelGroup.getCardpoint() != null ? mHotelGroup.getCardpoint().getCardlevel() : "")+"会员卡，你还等什么？立即下载："
										+ "http://download.example/app",
								bitmap);
						// 如果分享失败,提示分享失败
						if (!resultWeixin) {
							showToast(R.string.share_failed);
						}
						break;
					case 1:
						boolean resultPengyou = ShareUtil.share2PengYou(
								"http://download.example/app",
								"我刚在卡游APP上领取了" + mHotelGroup.getName()
										+ "旗下的"+(mHotelGroup.getCardpoint() != null ? mHotelGroup.getCardpoint().getCardlevel() : "") + "会员卡，你还等什么？立即下载：http://download.example/app",
								bitmap);
						// 如果分享失败,提示分享失败
						if (!resultPengyou) {
							showToast(R.string.share_weixin_old);
						}
						break;
					case 2:
						String  text = "#卡游在握，得益无穷#我刚在卡游APP上领取"
								+ mHotelGroup.getName() + "旗下的" + (mHotelGroup.getCardpoint() != null ? mHotelGroup.getCardpoint().getCardlevel() : "")+ "会员卡，你还等什么？立即下载：http://download.example/app（我在@示例旅行 发现新精彩）";
						boolean resultWeibo = ShareUtil.share2Weibo(mContext,
								text, bitmap);
						if (!resultWeibo) {
							showToast(R.string.share_failed);
						}
						break;
					case 3:
						ShareUtil
								.share2Email(mContext, mHotelGroup.getName(),
										mTag + mHotelGroup.getName()
												+ mHotelGroup.getDesc());
						break;
					}

					break;
                case HANDLER_LOGIN_WEBVIEW:
                    // Opens the login web screen with the scripts just received.
                    Intent intent = new Intent(mContext, CardDetailWebViewActivity.class);
                    intent.putExtra("JsLogin",jsLogin);
                    startActivity(intent);
                    break;
                case HANDLER_REFRESH_AUTOLOGIN_SUCCESS:
                	if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
                	// The toast is picked before mIsAutoLogin is updated, so a previous state of
                	// true means auto-login was just turned off.
                	if (mIsAutoLogin) {
                		showToast(R.string.card_details_unautologin_success);
					} else {
						showToast(R.string.card_details_autologin_success);
					}

                    // Only now does the confirmed state follow the switch; it is also copied into
                    // the collection entry as "1" or "0".
                    mIsAutoLogin = toggleBtn.isChecked();
                    if (mIsAutoLogin) {
                        if (CardPackageFragment.cardIndex != -1) {
                            CardPackageFragment.mCardCollections
                                    .get(CardPackageFragment.cardIndex)
                                    .setIf_allowjslogin("1");
                        }
                        TCAgent.onEvent(CardHotelDetailsActivity.this, "卡包", "自动登录开");
                    } else {
                        if (CardPackageFragment.cardIndex != -1) {
                            CardPackageFragment.mCardCollections
                                    .get(CardPackageFragment.cardIndex)
                                    .setIf_allowjslogin("0");
                        }
                        TCAgent.onEvent(CardHotelDetailsActivity.this, "卡包", "自动登录关");
                    }
                    break;
                case HANDLER_REFRESH_AUTOLOGIN_FAIL:
                	if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
                	// Resets the switch to the last confirmed state after a rejected change.
                	toggleBtn.setChecked(mIsAutoLogin);
                	if (mIsAutoLogin) {
                		showToast(R.string.card_details_unautologin_fail);
                        TCAgent.onEvent(CardHotelDetailsActivity.this, "卡包", "自动登录开");
					} else {
						showToast(R.string.card_details_autologin_fail);
						TCAgent.onEvent(CardHotelDetailsActivity.this, "卡包", "自动登录关");
					}
                    break;
                case 4096:
                	// Sizes the code view from the width and height the worker produced, scaling
                	// by 1.5 when only a QR code exists: w = 100 gives dip2px(100) × 1.5,
                	// truncated to int. The bitmap is set as the background, centered with 40dp
                	// side margins.
                	erweicode.invalidate();
                	RelativeLayout.LayoutParams layoutParams ;
                    if("".equals(mCardPoint.getBarcode()) && !"".equals(mCardPoint.getQcode())){
                        layoutParams = new RelativeLayout.LayoutParams((int)(Utils.dip2px(w)*1.5), (int)(Utils.dip2px(h)*1.5));
                    }else{
                        layoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(w), Utils.dip2px(h));
                    }
                	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                	layoutParams.setMargins(Utils.dip2px(40), Utils.dip2px(4), Utils.dip2px(40), 0);
            		erweicode.setLayoutParams(layoutParams);
            		erweicode.setVisibility(View.VISIBLE);
            		erweicode.setBackgroundResource(0);
            		erweicode.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * Parses the points and stay info response, then closes progress and redraws the card face.
	 */
	class GetGroupPointsStayinfosCallback extends
			ApiRequestImpl<GroupPointsStayinfos> {

		@Override
		public TypeReference<GroupPointsStayinfos> getTypeReference() {

			return new TypeReference<GroupPointsStayinfos>() {

			};
		}

		@Override
		public void onSuccess(GroupPointsStayinfos response) {
			addPointRefreshCardpacket = true;
			// A null response keeps the earlier card point and changes; a null card point falls
			// back to the group's own.
			if (response != null) {
				mCardPoint = response.getCardpoint();
				mGroupPointsStayinfos = response;
				mPointChangeList = response.getChanges();
			}

			if(mCardPoint == null){
				mCardPoint = mHotelGroup.getCardpoint();
			}else{
			// A non-null card point is copied into the collection entry and the group, so the card
			// list and the next redraw agree.
			HotelGroups.HotelGroup hotel = CardPackageFragment.cardIndex != -1
                    ? CardPackageFragment.mCardCollections
                    .get(CardPackageFragment.cardIndex) : null;
			if (hotel != null) {
				hotel.setCardpoint(mCardPoint);
				hotel.setStay(mGroupPointsStayinfos.getStay());
				hotel.setChanges(mPointChangeList);
			}
			mHotelGroup.setCardpoint(mCardPoint);
			}

			// Only a non-null stay value replaces the stay shown in the chart and history screens.
			if (mGroupPointsStayinfos == null) {
				mGroupPointsStayinfos = new GroupPointsStayinfos();
			} else if (mGroupPointsStayinfos.getStay() != null) {
				mNewsCouponsPointsStayinfos.setStay(mGroupPointsStayinfos
						.getStay());
			}
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			mHandler.sendEmptyMessage(HANDER_REFRESH_POINTS);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			// errorType 0 shows the server message, or a default when it is empty; any other type
			// shows the network message.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_getpoint_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	/**
	 * Verifies the card: a captcha URL in the response opens the captcha panel, and an empty one
	 * goes straight to the points request.
	 */
	class VerifyCardCallback extends ApiRequestImpl<BindCard> {

		@Override
		public TypeReference<BindCard> getTypeReference() {
			return new TypeReference<BindCard>() {

			};
		}

		@Override
		public void onSuccess(BindCard response) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			mPicurl = response.getPic();
			// An empty string, not null, is what means no captcha is needed; a null pic also takes
			// this branch.
			if (!"".equals(mPicurl)) {
				mHandler.sendEmptyMessage(HANDLER_CHECK_PIC);
			} else {
				mHandler.obtainMessage(3, "刷新中...")
						.sendToTarget();
				new HotelApi().getGroupPointsStayinfos(mId,
						new GetGroupPointsStayinfosCallback());
			}

		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_getpoint_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	/**
	 * Runs after a captcha is submitted; any success continues to the points request without
	 * inspecting the response.
	 */
	class VerifyCardCallback2 extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {

			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			mHandler.obtainMessage(3, "刷新中...")
					.sendToTarget();
			new HotelApi().getGroupPointsStayinfos(String.valueOf(mId),
					new GetGroupPointsStayinfosCallback());
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_getpoint_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}

	}

	/**
	 * 关注处理的callback
	 */
	class LikeCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		/**
		 * mHaveFavorite still holds the old value here, so true means an unsubscribe succeeded.
		 * The local record key joins id and name, so "12" and "Foo" give "12Foo".
		 */
		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (mHaveFavorite) {
				FavoriteDao.deleteFavorite(mHotelGroup.getId() + mHotelGroup.getName());
				showToast(R.string.card_details_unsub_success);
			} else {
				FavoriteDao.updateCarHistory(mHotelGroup.getId() + mHotelGroup.getName(), "", "");
				showToast(R.string.card_details_sub_success);
			}

			mHaveFavorite = !mHaveFavorite;
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LIKE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					// The default failure text is chosen from the state that was being changed.
					if (mHaveFavorite) {
						message = getString(R.string.card_details_unsub_failed);
					} else {
						message = getString(R.string.card_details_sub_failed);
					}
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	class PointsStayinfosCallback extends
			ApiRequestImpl<NewsCouponsPointsStayinfos> {

		@Override
		public TypeReference<NewsCouponsPointsStayinfos> getTypeReference() {
			return new TypeReference<NewsCouponsPointsStayinfos>() {
			};
		}

		/**
		 * Takes the combined response. For a bound card with a holder name, the stay from the
		 * intent's group is kept; with an empty holder name, the card point and changes come from
		 * the response and are copied to the group and collection entry. Coupons default to an
		 * empty list.
		 */
		@Override
		public void onSuccess(NewsCouponsPointsStayinfos response) {
			mNewsCouponsPointsStayinfos = response;
			if (mNewsCouponsPointsStayinfos != null && mCardPoint != null
					&& !"".equals(mCardPoint.getHolder_name())
					&& ("1".equals(mHotelGroup.getIf_binded()))) {
				mNewsCouponsPointsStayinfos.setStay(mHotelGroup.getStay());
			}
			if (mNewsCouponsPointsStayinfos != null) {
				// 已绑定但持卡人为空时，以接口返回的cardpoint为准
				if (mCardPoint != null && "".equals(mCardPoint.getHolder_name())
						&& ("1".equals(mHotelGroup.getIf_binded()))) {
					addPointRefreshCardpacket = true;
					mCardPoint = mNewsCouponsPointsStayinfos.getCardpoint();
					mPointChangeList = mNewsCouponsPointsStayinfos
							.getChanges();
					HotelGroups.HotelGroup hotel = CardPackageFragment.cardIndex != -1
							? CardPackageFragment.mCardCollections
							.get(CardPackageFragment.cardIndex) : null;
					if (hotel != null) {
						hotel.setCardpoint(mCardPoint);
						hotel.setStay(mNewsCouponsPointsStayinfos.getStay());
						hotel.setChanges(mPointChangeList);
					}
					mHotelGroup.setCardpoint(mCardPoint);
				}
				mGroupConpons = mNewsCouponsPointsStayinfos.getCoupons();
				if (mGroupConpons == null) {
					mGroupConpons = new ArrayList<Coupons.Coupon>();
				}
			}
			mHandler.sendEmptyMessage(HANDER_REFRESH_BTN_REFRESH);
			mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// On failure only the refresh button is updated; every section keeps what was drawn
			// from the intent.
			mHandler.sendEmptyMessage(HANDER_REFRESH_BTN_REFRESH);
		}
	}

	class PointActCollectCallback extends
			ApiRequestImpl<GetPointAct> {

		@Override
		public TypeReference<GetPointAct> getTypeReference() {
			return new TypeReference<GetPointAct>() {

			};
		}

		/**
		 * Progress is closed here only when this is the only request running (type "1" or unbound
		 * card); otherwise the verify chain closes it. The new point act replaces the group's and
		 * the collection entry's before the cards are redrawn.
		 */
		@Override
		public void onSuccess(GetPointAct response) {
			if ("1".equals(mHotelGroup.getBrandcardtype())
					|| "0".equals(mHotelGroup.getIf_binded())) {
				mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			}
			pointact = response.getPointact();
			mHotelGroup.setPointact(pointact);
			if (CardPackageFragment.cardIndex != -1) {
				CardPackageFragment.mCardCollections.get(CardPackageFragment.cardIndex).setPointact(pointact);
			}
			mHandler.sendEmptyMessage(HANDER_REFRESH_POINTACTS);

		}

		@Override
		public void onFailed(String message, int errorType) {
			if ("1".equals(mHotelGroup.getBrandcardtype())
					|| "0".equals(mHotelGroup.getIf_binded())) {
				mHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
			}
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "刷新失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}
	}

	class DelHotelCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		/**
		 * Marks the card package for deletion handling and closes this screen after a successful
		 * delete.
		 */
		@Override
		public void onSuccess(KazhuResponse response) {
			mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
					.sendToTarget();
			showToast(R.string.card_details_delete_success);
			CardPackageFragment.deleteCard = true;
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
					.sendToTarget();
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_details_delete_failed);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	class getJsLogin extends ApiRequestImpl<JsLogin> {

		@Override
		public TypeReference<JsLogin> getTypeReference() {
			return new TypeReference<JsLogin>() {
			};
		}

		/**
		 * Stores the scripts, then opens the login web screen through the handler.
		 */
		@Override
		public void onSuccess(JsLogin response) {
			jsLogin = response;
            mHandler.sendEmptyMessage(HANDLER_LOGIN_WEBVIEW);
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "自动登录失败!";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	/**
	 * Both outcomes close the dialog, then post a handler case that either accepts the new switch
	 * state or resets the switch.
	 */
	class AutoLoginCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {

			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			mHandler.sendEmptyMessage(HANDLER_REFRESH_AUTOLOGIN_SUCCESS);
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			mHandler.sendEmptyMessage(HANDLER_REFRESH_AUTOLOGIN_FAIL);
		}
	}
    /**
     * Hides the soft keyboard of the focused view, if there is one.
     */
    public void dismissInput() {
        if (getCurrentFocus() != null) {
            if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .isActive()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
