/*
 * Shows a paged, pull-to-refresh list of posts filtered by two values: the tab label chosen in the
 * ScrollMultiTextView, kept in mTag, and the category chosen from a drop-down menu, kept as the
 * text of tvTitleTag. Ad slots are fetched separately and handed to the list adapter only while
 * mTag is the default tag. The request callbacks store results in the shared fields mPosts, mAds
 * and startCardDiscount, then post message codes to CardDiscountHandler, which updates the views.
 * onCreate must run first so that mTag and the handler exist. onActivityCreated starts the first
 * load only after onCreateView has built every view the callbacks touch.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.CardDiscountDetailsActivity;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.SearchActivity;
import com.bravanor.kazhu.activity.adapter.CardDiscountAdapter;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.PostsApi;
import com.bravanor.kazhu.net.api.SlotApi;
import com.bravanor.kazhu.net.json.Post;
import com.bravanor.kazhu.net.json.Posts;
import com.bravanor.kazhu.net.json.SlotAds;
import com.bravanor.kazhu.util.CacheUtil;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.widget.ScrollMultiTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 优惠，卡片式布局
 */
public class CardDiscountFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for CardDiscountHandler: 1 and 2 report a list result, 3 and 4 an ad result, 5
	 * and 6 close the top progress banner, and 7 shows the empty-content text.
	 */
	private final static int					HANDLER_REFRESH_LISTVIEW			= 1;
	private final static int					HANDLER_REFRESH_LISTVIEW_ERROR		= 2;
	private final static int					HANDLER_REFRESH_COVERS				= 3;
	private final static int					HANDLER_REFRESH_COVERS_ERROR		= 4;
	private final static int					HANDLER_REFRESH_PROGRESS_SUCCESS	= 5;
	private final static int					HANDLER_REFRESH_PROGRESS_FAIL		= 6;
	private final static int					HANDLER_NO_CONTENT					= 7;

	/**
	 * Set to null in onDestroy; every callback checks it before touching state, so responses that
	 * arrive after destruction are dropped.
	 */
	private CardDiscountHandler					mHandler							= null;
	private PullToRefreshListView				mPullToRefreshListView				= null;
	private LinearLayout						mLayoutProgress						= null;
	private CardDiscountAdapter					mCardDiscountAdapter				= null;
	private ImageButton							mBtnMenu							= null;
	private EditText							mEtSearch							= null;
	private ImageButton							mBtnSignIn							= null;
	private ImageButton							mBtnCamera							= null;
	/**
	 * Null means no list result has arrived yet, and onPullDownToRefresh then shows the
	 * full-screen progress. A first-page response replaces the list and a later page is appended
	 * to it.
	 */
	private List<Post>							mPosts								= null;
	/**
	 * While null, onPullDownToRefresh and refreshTag request ads; the handler gives this list to
	 * the adapter only when mTag is the default tag.
	 */
	private List<SlotAds.Ad>					mAds								= null;
	// 加载下一页数据
	private int									startCardDiscount					= 0;
	// 列表状态: 0未加载, 1成功, -1失败
	private int									mListStatus							= 0;
	// 广告状态: 0未加载, 1成功, -1失败
	private int									mCoversStatus						= 0;

	/**
	 * Sent as the second tag of every post request and set as the Uri data of the details intent;
	 * starts as the menu_youhui string and is replaced by tab labels in refreshTag.
	 */
	private String								mTag								= null;
	/**
	 * Written by CardDiscountCallback: true after a first-page load, false after an appended page,
	 * so paging keeps the scroll position.
	 */
	private boolean								needScrollToTop						= true;
	private ProgressDialog						mProgressDialog						= null;
	/**
	 * Holds only the callback of the latest post request; getCardDiscount stops the previous one
	 * before replacing it.
	 */
	private CardDiscountCallback				mGetPostCallback					= null;

	private ScrollMultiTextView					mTab								= null;
	/**
	 * Screen width from onCreate, passed to mTab.setInitParameter.
	 */
	private int									mWidth								= 0;
	/**
	 * Filled with the measured width of mLeftIv on each pre-draw pass.
	 */
	private int									mletf								= 0;
	/**
	 * Filled once with the width of mRightIv after its first layout.
	 */
	private int									mright								= 0;
	private ImageView							mLeftIv								= null;
	private ImageView							mRightIv							= null;
	/**
	 * Static check-in fragment, recreated in each onCreate and added to the activity when the
	 * sign-in button is tapped.
	 */
	public static CheckInFragment				mfragment;
	//下拉列表
	private RelativeLayout						rlSuoYou, rlJiTuan, rlFeiKe, rlLuxing, rlGuiKe, rlZuche, rlLive, rlChaoshi,
			rlOthers;
	/**
	 * mLayoutMenubg is the full-screen dimmed overlay that holds topMenu, the drop-down list of
	 * category rows.
	 */
	private LinearLayout						mLayoutMenubg, topMenu;
	private TextView							tvJiTuan, tvSuoYou, tvFeiKe, tvLuxing, tvGuiKe, tvZuche, tvLive, tvChaoshi,
			tvOther;
	private ImageView							ivJiTuan, ivSuoYou, ivFeiKe, ivLuxing, ivGuiKe, ivZuche, ivLive, ivChaoshi,
			ivOther;
	/**
	 * Its text is also the category filter: getCardDiscount reads it at call time as the first tag
	 * of the request.
	 */
	private TextView							tvTitleTag							= null;
	private TextView							tvNoContent							= null;
	/**
	 * menuDown and menuUp slide topMenu in and out; the rotate animations turn the title arrow and
	 * keep their end position because of setFillAfter.
	 */
	private Animation							menuDown, menuUp, rotateup, rotatedown;
	private ProgressBar							mProgressBar;
	private TextView							mProgressText;
	private RelativeLayout						mRLayoutProgress;
	private ImageButton							btnSearch;
	private ImageView							titleArrow;
	// 上一个tag,包括所有的9种tag
	private int									preTag								= 0;
	// 当前tag,包括所有的9种tag
	private int									nowTag								= 0;
	//标题
	private String								titleTag							= "所有";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mPosts, mAds and the adapter across configuration changes
		// while onCreateView builds new views, which is why the handler may find an adapter with
		// no list view attached.
		setRetainInstance(true);
		// Starting from the default tag makes isDefaultTag true on the first load, so ads are
		// mixed into the list.
		mTag = getString(R.string.menu_youhui);
		mHandler = new CardDiscountHandler();
		mfragment = new CheckInFragment();
		// The screen width is read once here and reused when the tab strip is set up.
		WindowManager wm = (WindowManager) mContext.getWindowManager();
		mWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * True only while mTag equals the same resource string assigned in onCreate; once refreshTag
	 * stores a tab label, the result depends on that label.
	 */
	private boolean isDefaultTag(String tag) {
		String defaultTag = getString(R.string.menu_youhui);
		return defaultTag.equals(tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_card_discount, null);
		mBtnMenu = (ImageButton) view.findViewById(R.id.btn_left);
		mBtnMenu.setOnClickListener(this);

		mRLayoutProgress = (RelativeLayout) view.findViewById(R.id.rl_progress);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		mProgressText = (TextView) view.findViewById(R.id.progresstext);

		mTab = (ScrollMultiTextView) view.findViewById(R.id.tab);
		mLeftIv = (ImageView) view.findViewById(R.id.leftiv);
		mRightIv = (ImageView) view.findViewById(R.id.rightiv);
		ViewTreeObserver vto = mLeftIv.getViewTreeObserver();
		// This listener is never removed and returns true so drawing continues, so mletf is
		// re-read before every frame.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mletf = mLeftIv.getMeasuredWidth();
				return true;
			}
		});

		btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		tvTitleTag = (TextView) view.findViewById(R.id.titleTag);
		tvTitleTag.setOnClickListener(this);
		titleArrow = (ImageView) view.findViewById(R.id.titlearrow);

		mLayoutMenubg = (LinearLayout) view.findViewById(R.id.llmenubg);
		mLayoutMenubg.setOnClickListener(this);
		menuDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slidingdown);
		menuUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slidingtop);
		// Making the overlay transparent at the start and hiding it at the end removes the dim
		// background at once and lets taps reach the list after the menu has slid away.
		menuUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mLayoutMenubg.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLayoutMenubg.setVisibility(View.GONE);

			}
		});
		rotateup = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_up);
		rotateup.setFillAfter(true);
		rotatedown = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_down);
		rotatedown.setFillAfter(true);
		// Giving topMenu its own click listener makes it consume taps, so a tap inside the menu
		// does not reach mLayoutMenubg, whose click closes the menu.
		topMenu = (LinearLayout) view.findViewById(R.id.lltopmenu);
		topMenu.setOnClickListener(this);
		// 下拉菜单标签
		rlSuoYou = (RelativeLayout) view.findViewById(R.id.rlsuoyou);
		rlSuoYou.setOnClickListener(this);
		rlJiTuan = (RelativeLayout) view.findViewById(R.id.rljituan);
		rlJiTuan.setOnClickListener(this);
		rlFeiKe = (RelativeLayout) view.findViewById(R.id.rlfeike);
		rlFeiKe.setOnClickListener(this);
		rlLuxing = (RelativeLayout) view.findViewById(R.id.rlluxing);
		rlLuxing.setOnClickListener(this);
		rlGuiKe = (RelativeLayout) view.findViewById(R.id.rlguike);
		rlGuiKe.setOnClickListener(this);
		rlZuche = (RelativeLayout) view.findViewById(R.id.rlzuche);
		rlZuche.setOnClickListener(this);
		rlLive = (RelativeLayout) view.findViewById(R.id.rllive);
		rlLive.setOnClickListener(this);
		rlChaoshi = (RelativeLayout) view.findViewById(R.id.rlchaoshi);
		rlChaoshi.setOnClickListener(this);
		rlOthers = (RelativeLayout) view.findViewById(R.id.rlothers);
		rlOthers.setOnClickListener(this);
		// 下拉菜单textview
		tvSuoYou = (TextView) view.findViewById(R.id.suoyou);
		tvJiTuan = (TextView) view.findViewById(R.id.jituan);
		tvFeiKe = (TextView) view.findViewById(R.id.feike);
		tvLuxing = (TextView) view.findViewById(R.id.luxing);
		tvGuiKe = (TextView) view.findViewById(R.id.guike);
		tvZuche = (TextView) view.findViewById(R.id.zuche);
		tvLive = (TextView) view.findViewById(R.id.live);
		tvChaoshi = (TextView) view.findViewById(R.id.chaoshi);
		tvOther = (TextView) view.findViewById(R.id.others);
		//对应的勾勾
		ivSuoYou = (ImageView) view.findViewById(R.id.suoyougou);
		ivJiTuan = (ImageView) view.findViewById(R.id.jituangou);
		ivFeiKe = (ImageView) view.findViewById(R.id.feikegou);
		ivLuxing = (ImageView) view.findViewById(R.id.luxinggou);
		ivGuiKe = (ImageView) view.findViewById(R.id.guikegou);
		ivZuche = (ImageView) view.findViewById(R.id.zuchegou);
		ivLive = (ImageView) view.findViewById(R.id.livegou);
		ivChaoshi = (ImageView) view.findViewById(R.id.chaoshigou);
		ivOther = (ImageView) view.findViewById(R.id.othersgou);

		tvNoContent = (TextView) view.findViewById(R.id.tv_nocontent);

		ViewTreeObserver rightVto = mRightIv.getViewTreeObserver();
		// The listener removes itself on its first call, so the width is read once, after layout
		// has given the view a real size.
		rightVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mRightIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mright = mRightIv.getWidth();
			}
		});
		// Tab indexes 0 to 7 each map to a label passed to refreshTag, which reloads only when the
		// label differs from mTag; index 0 is not reported to TCAgent, and any other index does
		// nothing.
		mTab.setInitParameter(null, true, mWidth, mLeftIv, mRightIv, new ScrollMultiTextView.OnTextClickListener() {

			@Override
			public void click(int selectedID) {
				tvNoContent.setVisibility(View.GONE);
				switch (selectedID) {
					case 0:
						refreshTag("全部");
						break;
					case 1:
						refreshTag("我的");
						TCAgent.onEvent(getActivity(), "优惠", "我的订阅");
						break;
					case 2:
						refreshTag("已开始");
						TCAgent.onEvent(getActivity(), "优惠", "已开始");
						break;
					case 3:
						refreshTag("将结束");
						TCAgent.onEvent(getActivity(), "优惠", "将结束");
						break;
					case 4:
						refreshTag("已结束");
						TCAgent.onEvent(getActivity(), "优惠", "已结束");
						break;
					case 5:
						refreshTag("活动");
						TCAgent.onEvent(getActivity(), "优惠", "活动");
						break;
					case 6:
						refreshTag("经验");
						TCAgent.onEvent(getActivity(), "优惠", "经验");
						break;
					case 7:
						refreshTag("咨询");
						TCAgent.onEvent(getActivity(), "优惠", "咨询");
						break;
					default:
						break;
				}
			}
		});

		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		// The search intent starts on ACTION_UP; returning false lets the EditText handle the same
		// touch as well.
		mEtSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						Intent searchIntent = new Intent(mContext, SearchActivity.class);
						startActivity(searchIntent);
				}
				return false;
			}
		});

		mBtnSignIn = (ImageButton) view.findViewById(R.id.btn_sign_in);
		mBtnSignIn.setOnClickListener(this);
		mBtnCamera = (ImageButton) view.findViewById(R.id.btn_camera);
		mBtnCamera.setOnClickListener(this);

		// 设置listview
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH enables pull-down refresh and pull-up paging; CardDiscountCallback narrows this to
		// pull-down only when a page has fewer than 10 items.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored and the rest are shifted by one, so tapping position 3
				// opens adapter item 2; items that are not Post, such as ads, open nothing here.
				if (position == 0) {
					return;
				}
				Object object = mCardDiscountAdapter.getItem(position - 1);
				if (object instanceof Post) {
					Intent detailsIntent = new Intent(mContext, CardDiscountDetailsActivity.class);
					detailsIntent.putExtra("post", (Post) object);
					// The current tab tag travels to the details screen as the intent's data Uri.
					detailsIntent.setData(Uri.parse(mTag));
					startActivity(detailsIntent);
				}
			}
		});

		mLayoutProgress = (LinearLayout) view.findViewById(R.id.layout_progress);
		// Hidden until onPullDownToRefresh finds mPosts still null.
		mLayoutProgress.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment closes an open category menu at once, without the slide animation.
		if (mLayoutMenubg.getVisibility() == View.VISIBLE) {
			mLayoutMenubg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here because it needs mPullToRefreshListView and the other views
		// created in onCreateView.
		this.onPullDownToRefresh(mPullToRefreshListView);
	}

	/**
	 * Stopping the previous callback keeps a slow, older response from overwriting newer results,
	 * for example when the category changes while page two is still loading. The title text must
	 * be set before this call, because the request reads it here.
	 */
	private void getCardDiscount(int start, String tag) {
		if (mGetPostCallback != null) {
			mGetPostCallback.stop();
			mGetPostCallback = null;
		}
		mGetPostCallback = new CardDiscountCallback(tag, start);
		// start is the number of posts to skip; the request reads the current category text and
		// sends tag as the second filter.
		new PostsApi().getPostsTwoTag(start, 0, tvTitleTag.getText().toString(), tag, mGetPostCallback);
	}

	private void getCardDiscountAds() {
		// Each call uses a new SlotAdsCallback, and no earlier ad request is stopped.
		new SlotApi().getAds(new SlotAdsCallback());
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), "优惠页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "优惠页面");
	}

	@Override
	public void onDestroy() {
		// Only codes 1 to 4 are removed here; nulling mHandler afterwards makes every callback
		// that arrives later skip its work.
		mHandler.removeMessages(HANDLER_REFRESH_LISTVIEW);
		mHandler.removeMessages(HANDLER_REFRESH_COVERS);
		mHandler.removeMessages(HANDLER_REFRESH_LISTVIEW_ERROR);
		mHandler.removeMessages(HANDLER_REFRESH_COVERS_ERROR);
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		tvNoContent.setVisibility(View.GONE);
		// Resetting the offset to 0 makes the callback replace mPosts instead of appending to it.
		startCardDiscount = 0;
		// 广告尚未加载时一并加载
		if (mPosts == null) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		if (mAds == null) {
			getCardDiscountAds();
		}
		L.e("onPullDownToRefresh");
		getCardDiscount(startCardDiscount, mTag);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		tvNoContent.setVisibility(View.GONE);
		L.e("onPullUpToRefresh");
		// startCardDiscount was set to mPosts.size() after the last successful load, so with 20
		// posts shown the next page starts at 20.
		getCardDiscount(startCardDiscount, mTag);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		// 处理其余的点击事件
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// The transaction is committed only in the sign-in branch.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		switch (v.getId()) {
			case R.id.btn_left:
				openMenu(v);
				break;
			case R.id.llmenubg:
				// Only the animations start here; menuUp's listener hides the overlay when the
				// slide ends.
				if (mLayoutMenubg.getVisibility() == View.VISIBLE) {
					topMenu.startAnimation(menuUp);
					titleArrow.startAnimation(rotateup);
				}
				break;
			case R.id.rlsuoyou:
				// Each category row follows the same steps: move the highlight if the row differs
				// from the current one, close the menu, set the title text that becomes the
				// filter, and reload from offset 0. Choosing the same row again still reloads.
				if (nowTag != 0) {
					preTag = nowTag;
					nowTag = 0;
					RefreshMenu(preTag, nowTag);
				}
				// performClick sends the click back through onClick's overlay case, which animates
				// the menu closed only while the overlay is visible.
				mLayoutMenubg.performClick();
				tvTitleTag.setText("所有");
				getCardDiscount(0, mTag);
				break;
			case R.id.rljituan:
				if (nowTag != 1) {
					preTag = nowTag;
					nowTag = 1;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-饕餮美食");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("饕餮美食");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlfeike:
				if (nowTag != 2) {
					preTag = nowTag;
					nowTag = 2;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-休闲娱乐");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("休闲娱乐");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlluxing:
				if (nowTag != 3) {
					preTag = nowTag;
					nowTag = 3;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-疯狂购物");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("疯狂购物");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlguike:
				if (nowTag != 4) {
					preTag = nowTag;
					nowTag = 4;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-时尚佳人");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("时尚佳人");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlzuche:
				if (nowTag != 5) {
					preTag = nowTag;
					nowTag = 5;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-度假旅行");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("度假旅行");
				getCardDiscount(0, mTag);
				break;
			case R.id.rllive:
				if (nowTag != 6) {
					preTag = nowTag;
					nowTag = 6;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-品质生活");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("品质生活");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlchaoshi:
				if (nowTag != 7) {
					preTag = nowTag;
					nowTag = 7;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-超市便利");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("超市便利");
				getCardDiscount(0, mTag);
				break;
			case R.id.rlothers:
				if (nowTag != 8) {
					preTag = nowTag;
					nowTag = 8;
					RefreshMenu(preTag, nowTag);
				}
				TCAgent.onEvent(getActivity(), "优惠", "筛选-其他活动");
				mLayoutMenubg.performClick();
				tvTitleTag.setText("其他活动");
				getCardDiscount(0, mTag);
				break;
			case R.id.titleTag:
				tvNoContent.setVisibility(View.GONE);
				if (mLayoutMenubg.getVisibility() == View.GONE) {
					// 0x20000000 is black at alpha 0x20, a light dim behind the menu that menuUp
					// later clears.
					mLayoutMenubg.setBackgroundColor(0x20000000);
					mLayoutMenubg.setVisibility(View.VISIBLE);
					topMenu.startAnimation(menuDown);
					titleArrow.startAnimation(rotatedown);
				} else {
					topMenu.startAnimation(menuUp);
					titleArrow.startAnimation(rotateup);
				}
				break;
			case R.id.btn_sign_in:
				// A session started through LoginActivity's experience login shows a message
				// instead of opening the check-in screen.
				if (LoginActivity.isExperienceLogin) {
					showExperienceText();
				} else {
					// The shared static fragment is added over layout_content and pushed on the
					// back stack, so Back removes it.
					fragmentTransaction.add(R.id.layout_content, mfragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}

				break;
			case R.id.btn_search:
				TCAgent.onEvent(getActivity(), "优惠", "搜索关键词");
				Intent searchIntent = new Intent(mContext, SearchActivity.class);
				startActivity(searchIntent);
				if (mLayoutMenubg.getVisibility() == View.VISIBLE) {
					mLayoutMenubg.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_camera:
				((KazhuActivity) this.getActivity()).menuHotelShow(v);
				break;
			default:
				break;
		}

	}

	/**
	 * The first switch turns the row at index pre back to dark gray and hides its check mark; the
	 * second colours the row at index now orange and shows its mark. For pre 2 and now 5, the
	 * FeiKe row is reset and the Zuche row is highlighted; an index outside 0 to 8 changes
	 * nothing.
	 */
	private void RefreshMenu(int pre, int now) {
		switch (pre) {
			case 0:
				tvSuoYou.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivSuoYou.setVisibility(View.GONE);
				break;
			case 1:
				tvJiTuan.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivJiTuan.setVisibility(View.GONE);
				break;
			case 2:
				tvFeiKe.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivFeiKe.setVisibility(View.GONE);
				break;
			case 3:
				tvLuxing.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivLuxing.setVisibility(View.GONE);
				break;
			case 4:
				tvGuiKe.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivGuiKe.setVisibility(View.GONE);
				break;
			case 5:
				tvZuche.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivZuche.setVisibility(View.GONE);
				break;
			case 6:
				tvLive.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivLive.setVisibility(View.GONE);
			case 7:
				tvChaoshi.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivChaoshi.setVisibility(View.GONE);
				break;
			case 8:
				tvOther.setTextColor(ResourceUtil.getColor(R.color.darkgray));
				ivOther.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		switch (now) {
			case 0:
				tvSuoYou.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivSuoYou.setVisibility(View.VISIBLE);
				break;
			case 1:
				tvJiTuan.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivJiTuan.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvFeiKe.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivFeiKe.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvLuxing.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivLuxing.setVisibility(View.VISIBLE);
				break;
			case 4:
				tvGuiKe.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivGuiKe.setVisibility(View.VISIBLE);
				break;
			case 5:
				tvZuche.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivZuche.setVisibility(View.VISIBLE);
				break;
			case 6:
				tvLive.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivLive.setVisibility(View.VISIBLE);
				break;
			case 7:
				tvChaoshi.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivChaoshi.setVisibility(View.VISIBLE);
				break;
			case 8:
				tvOther.setTextColor(ResourceUtil.getColor(R.color.orange));
				ivOther.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		L.e("onItemClick AdapterView:" + position);
		L.e("adapter:" + adapter.getId());
		// Only a click coming from the view with id viewflow_cover is matched, and that case just
		// logs.
		switch (adapter.getId()) {
			case R.id.viewflow_cover:
				L.e("viewflow_cover");
				break;
		}
	}

	// Listener callback
	public void onRetry(View v) {
		// Only the parts whose status is -1 are requested again; a part that loaded successfully
		// is left as it is.
		if (mCoversStatus == -1) {
			getCardDiscountAds();
		}

		if (mListStatus == -1) {
			this.onPullDownToRefresh(mPullToRefreshListView);
		}
	}

	public void openMenu(View v) {
		// Assumes the host activity is a KazhuActivity.
		KazhuActivity activity = (KazhuActivity) this.getActivity();
		activity.openMenu();
	}

	@SuppressLint("HandlerLeak")
	private class CardDiscountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_REFRESH_LISTVIEW:
					// A list result arrived, so mListStatus becomes 1 and onRetry will not request
					// the list again.
					mListStatus = 1;

					mLayoutProgress.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					if (mCardDiscountAdapter == null) {
						// The adapter is created on the first successful load and reused
						// afterwards, so later loads swap in the post list and attach the adapter
						// to a recreated list view.
						mCardDiscountAdapter = new CardDiscountAdapter(getActivity(), mPosts, mImageLoader);
						mPullToRefreshListView.setAdapter(mCardDiscountAdapter);
					} else {
						mCardDiscountAdapter.setPosts(mPosts);
						if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
							mPullToRefreshListView.setAdapter(mCardDiscountAdapter);
						}
					}
					// Ads are shown only under the default tag; any other tab clears them from the
					// adapter.
					if (!isDefaultTag(mTag)) {
						mCardDiscountAdapter.setAds(null);
					} else {
						mCardDiscountAdapter.setAds(mAds);
					}

					if (needScrollToTop) {
						((ListView) mPullToRefreshListView.getRefreshableView()).setSelection(0);
					}

					// Ends the pull indicator for whichever direction started the load.
					mPullToRefreshListView.onRefreshComplete();

					// The next page offset is the number of posts held, so two pages of 10 make
					// the next request start at 20.
					startCardDiscount = mPosts.size();
					break;
				case HANDLER_REFRESH_LISTVIEW_ERROR:
					mListStatus = -1;
					// The full-screen progress is hidden here only when nothing has ever been
					// loaded; otherwise the old list stays visible.
					if (mPosts == null) {
						mLayoutProgress.setVisibility(View.GONE);
					}
					mPullToRefreshListView.onRefreshComplete();
					break;
				case HANDLER_REFRESH_COVERS:
					mCoversStatus = 1;
					// Ads that arrive after the posts rerun the list refresh so the adapter
					// receives them; if posts are not there yet, the later list message attaches
					// mAds anyway.
					if (mPosts != null) {
						sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
					}
					break;
				case HANDLER_REFRESH_COVERS_ERROR:
					mCoversStatus = -1;
					break;
				case HANDLER_REFRESH_PROGRESS_SUCCESS:
					mRLayoutProgress.setVisibility(View.GONE);
					break;
				case HANDLER_REFRESH_PROGRESS_FAIL:
					mProgressBar.setVisibility(View.GONE);
					mProgressText.setText("加载失败");
					// The failure text stays in the banner for 3000 ms before the banner hides.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							mRLayoutProgress.setVisibility(View.GONE);
						}
					}, 3000);
					break;
				case HANDLER_NO_CONTENT:
					tvNoContent.setVisibility(View.VISIBLE);
					// The "我的" tab gets its own empty-state text.
					if ("我的".equals(mTag)) {
						tvNoContent.setText("暂无订阅内容，请查看其它板块");
					} else {
						tvNoContent.setText("暂无内容，请查看其它板块 ");
					}
					break;
			}
		}
	}

	/**
	 * Remembers the tag and offset of one request. Offset 0 marks a first page, which may be read
	 * from the cache when there is no network and is saved to the cache afterwards; later pages
	 * skip the cache in both directions.
	 */
	class CardDiscountCallback extends ApiRequestImpl<Posts> {

		private String	mRequestTag;
		private int		mRequestCount;

		public CardDiscountCallback(String tag, int startCount) {
			mRequestTag = tag;
			mRequestCount = startCount;
		}

		@Override
		public String getFromCache(String url, ApiParameters params) {
			// 翻页处理,不用本地缓存
			return mRequestCount > 0 ? null : CacheUtil.getFromCacheIfNoNetWork(url, params);
		}

		@Override
		public void saveToCache(String url, ApiParameters params, String content) {
			// Only first pages are cached, matching getFromCache, so a cached entry never holds a
			// partial page.
			if (mRequestCount == 0) {
				boolean ret = CacheUtil.saveToCache(url, params, content);
				if (!ret) {
					L.e("save error");
				}
			}

		}

		@Override
		public void onSuccess(Posts response) {
			if (mHandler != null) {
				// The offset is set back to this request's start here, and the handler later moves
				// it to mPosts.size(); the empty check below therefore sees 0 only for a
				// first-page request.
				startCardDiscount = mRequestCount;
				if (mRequestCount == 0) {
					mPosts = response.getPosts();
					needScrollToTop = true;
				} else {
					mPosts.addAll(response.getPosts());
					needScrollToTop = false;
				}
				//如果返回的成员<10, 不再上拉翻页
				final boolean hasMore = response.getCount() >= 10;
				// The mode change is posted through mHandler so it runs on the handler's thread,
				// like the other view updates.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				});

				// Queued in this order, the banner closes and the list refreshes before any
				// empty-content message is handled.
				mHandler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS_SUCCESS);
				mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
				// An empty first page shows the empty-content text, and an empty later page shows
				// a "no more" toast; this check uses the post list size, while hasMore uses
				// getCount.
				if (response.getPosts().size() == 0) {
					if (startCardDiscount == 0) {
						mHandler.sendEmptyMessage(HANDLER_NO_CONTENT);
					} else {
						//显示没有更多了
						showToast("没有更多了");
					}
				}

			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (mHandler != null) {
				// A failed first page leaves an empty list, so the list message that follows finds
				// non-null mPosts and sets the next offset to 0. A failed later page keeps the
				// posts already shown.
				if (mRequestCount == 0) {
					mPosts = new ArrayList<Post>();
				}
				mHandler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS_FAIL);
				mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
				// errorType 0 shows the server message, or a default string when that message is
				// empty; any other type shows the network hint.
				if (errorType == 0) {
					if (TextUtils.isEmpty(message)) {
						message = getString(R.string.card_discount_get_error);
					}
				} else {
					message = "请检查您的网络";
				}
				showToast(message);
			}
		}

		@Override
		public TypeReference<Posts> getTypeReference() {
			// The anonymous subclass keeps the generic type Posts available at runtime, so the
			// response can be parsed into it.
			return new TypeReference<Posts>() {
			};
		}
	}

	class SlotAdsCallback extends ApiRequestImpl<SlotAds> {

		@Override
		public String getFromCache(String url, ApiParameters params) {
			// Unlike the post callback, ad responses are read from the cache without regard to
			// paging.
			return CacheUtil.getFromCacheIfNoNetWork(url, params);
		}

		@Override
		public void saveToCache(String url, ApiParameters params, String content) {
			boolean ret = CacheUtil.saveToCache(url, params, content);
			if (!ret) {
				L.e("save error");
			}
		}

		@Override
		public void onSuccess(SlotAds response) {
			if (mHandler != null) {
				// The ads are stored before the message is sent, so the handler reads the new list
				// when it reattaches ads.
				mAds = response.getAds();
				mHandler.sendEmptyMessage(HANDLER_REFRESH_COVERS);
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(HANDLER_REFRESH_COVERS_ERROR);
			}
		}

		@Override
		public TypeReference<SlotAds> getTypeReference() {
			return new TypeReference<SlotAds>() {
			};
		}
	}

	public void refreshTag(String tag) {

		// The offset resets even when the tag is unchanged; the reload below runs only for a new
		// tag.
		startCardDiscount = 0;
		if (!tag.equals(mTag)) {
			// The top banner shows loading text until the callback sends a success or failure
			// message that closes it.
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressText.setText("正在刷新");
			mRLayoutProgress.setVisibility(View.VISIBLE);
			mTag = tag;
			// Registers this fragment as the refresh listener again before loading the new tag.
			mPullToRefreshListView.setOnRefreshListener(this);
			// Ads are requested only if none have been loaded yet, and only the first page of the
			// new tag is fetched.
			if (mAds == null) {
				getCardDiscountAds();
			}
			getCardDiscount(0, tag);
		}

	}
}
