package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.fragment.BaseFragment;
import com.bravanor.kazhu.activity.fragment.CardDiscountFragment;
import com.bravanor.kazhu.activity.fragment.CardPackageFragment;
import com.bravanor.kazhu.activity.fragment.CardPointComputeFragment;
import com.bravanor.kazhu.activity.fragment.CardTravelDiscountFragment;
import com.bravanor.kazhu.activity.fragment.MyAccountFragment;
import com.bravanor.kazhu.activity.fragment.RedPacketFragment;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.NewAuthUser;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.ImageMenuLayout;
import com.bravanor.kazhu.widget.MyLLayout;
import com.bravanor.kazhu.widget.UpdateDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Main screen: a bottom tab bar switching fragments in R.id.layout_content, plus a sliding menu
 * over a dimmed background view.
 */
public class KazhuActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Tab indexes, also positions in mFragments; selectedMenuByAdd shows the fragment whose list
	 * position equals the index.
	 */
	private static final int MENU_CARD_DISCOUNT = 0;
	private static final int MENU_CARD_PACKAGE = 1;
	private static final int MENU_MY_ACCOUNT = 2;
	private static final int MENU_HOTEL_SHOW = 3;
	private static final int MENU_DISCOUNT_ORDER = 4;
	private static final int MENU_COMPUTE = 5;
	private static final int MENU_REDPACKET = 6;
	private boolean isFristKaBao;


//分页布局
	private MyAccountFragment mMyAccountFragment;
	private CardDiscountFragment mCardDiscountFragment;// 卡折查询fragment
	private CardPackageFragment mCardPackageFragment;
	private CardTravelDiscountFragment mOrderFragment;
	private CardPointComputeFragment mComputeFragment;
	private RedPacketFragment mRedPacketFragment;
	private View mTabView = null;

	public MyLLayout mLayoutMenu;
	private ScrollView mScrollview;
	/**
	 * Static so the out-animation listener can hide it; it is reassigned in each initViews call.
	 */
	public static View tranbg;

	private ImageMenuLayout mMenuCardDiscount;
	private ImageMenuLayout mMenuHotelShow;
	private ImageMenuLayout mMenuCardPackage;
	private ImageMenuLayout mMenuMyAccount;
	private ImageMenuLayout mMenuDiscountOrder;
	private ImageMenuLayout mMenuCompute;
	private ImageMenuLayout mMenuRedPacket;
	private NewAuthUser.BindPlatform mplat;
	private NewAuthUser.BindPlatform mplat1;
	private ImageView newcoupon;

	private long mExitTime = 0;//退出时间
	private boolean isStartingAnimation = false;
	private boolean isMenuOpen = false;
	
	private int mSelectedMenu = -1;
	public static String pushid="";
	/**
	 * 按菜单位置排列的Fragment
	 */
	private List<BaseFragment> mFragments = null;
	public static final int CARD_PACKAGE_LOGIN = 4;

	private Handler mHandler = null;
	/**
	 * 移动动画
	 */
	protected Animation mAnimationIn;
	protected Animation mAnimationOut;
	@SuppressWarnings("unused") private static final int DURATION = 500;

	/**
	 * Static set shared by every instance; entries are added and never removed, and a HashSet
	 * drops duplicates.
	 */
	private static Set<ActivityResultCallback> mCallbacks = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		//判断activity是否为卡券活动传值跳转
		isFristKaBao=getIntent().getBooleanExtra("isfirstkabao", false);
		setContentView(R.layout.activity_content);
	}
	@Override
	protected void initViews() {
		mLayoutMenu = (MyLLayout)findViewById(R.id.layout_menu);
		mScrollview = (ScrollView)findViewById(R.id.scrollview);
		tranbg = (View) findViewById(R.id.main_tranbg);
		mLayoutMenu.setVisibility(View.GONE);
		tranbg.setVisibility(View.GONE);

		mTabView = findViewById(R.id.layout_content_menu);

		newcoupon = (ImageView) findViewById(R.id.newcoupon);
		mMenuCardDiscount = (ImageMenuLayout) findViewById(R.id.layout_card_discount);
		mMenuHotelShow = (ImageMenuLayout) findViewById(R.id.layout_hotel_show);
		mMenuCardPackage = (ImageMenuLayout) findViewById(R.id.layout_card_package);
		mMenuMyAccount = (ImageMenuLayout) findViewById(R.id.layout_my);
		mMenuDiscountOrder = (ImageMenuLayout) findViewById(R.id.layout_discount_order);
		mMenuCompute = (ImageMenuLayout) findViewById(R.id.layout_compute);
		mMenuRedPacket = (ImageMenuLayout) findViewById(R.id.layout_redpacket);
		
		String verName = Utils.getVerName();
		// Debug builds keep only the first three characters, e.g. "1.2-debug" gives "1.2", so that
		// parseFloat succeeds.
		if(verName.contains("-debug")){
			verName = verName.substring(0, 3);
		}
		// Parsing fails if the name is still not a plain number.
		float code= Float.parseFloat(verName);
	
		if(PreferenceManager.getUpdateVersion()>code){
			// The dialog appears only when the stored counter is even.
			if(PreferenceManager.getNeedUpdate()%2==0){
				//只在首页加载时更新弹框。
				new UpdateDialog(mContext).show();
			}
		}
	}


	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.sliding_in);
		mAnimationIn.setDuration(500);
		mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isStartingAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isStartingAnimation = false;
				isMenuOpen = true;
			}
		});

		mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.sliding_out);
		mAnimationOut.setDuration(500);
		mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isStartingAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isStartingAnimation = false;
				isMenuOpen = false;
				KazhuActivity.tranbg.setVisibility(View.GONE);
			}
		});
		initFragment();
		// 默认显示卡包
		selectedMenuByAdd(MENU_CARD_PACKAGE);
	}


	public void onClickMenu(View view) {

		switch (view.getId()) {
		case R.id.im_youhui:
			closeMenu(getString(R.string.menu_youhui));
			break;
		case R.id.im_my_sub:
			if(KaZhuApplication.getContext().checkUserLogin(mContext)){
				closeMenu(getString(R.string.menu_my_sub));
			}
			break;
		case R.id.im_jingxuan:
			closeMenu(getString(R.string.menu_jingxuan));
			break;
		case R.id.im_hotel:
			closeMenu(getString(R.string.menu_jituan));
			break;
		case R.id.im_feike:
			closeMenu(getString(R.string.menu_feike));
			break;
		case R.id.im_luxingse:
			closeMenu(getString(R.string.menu_luxingse));
			break;
		case R.id.im_guike:
			closeMenu(getString(R.string.menu_guike));
			break;
		case R.id.im_saidan:
			closeMenu(getString(R.string.menu_saidan));
			break;
		case R.id.im_fanxian:
			closeMenu(getString(R.string.menu_fanxian));
			break;
		case R.id.im_zekou:
			closeMenu(getString(R.string.menu_zekou));
			break;
		case R.id.im_jiaqi:
			closeMenu(getString(R.string.menu_jiaqi));
			break;
		case R.id.im_mianfei:
			closeMenu(getString(R.string.menu_mianfei));
			break;
		case R.id.im_shenji:
			closeMenu(getString(R.string.menu_shenji));
			break;
		case R.id.im_shihui:
			closeMenu(getString(R.string.menu_shihui));
			break;
		case R.id.im_jinping:
			closeMenu(getString(R.string.menu_jinping));
			break;
		case R.id.im_bindian:
			closeMenu(getString(R.string.menu_bravanor));
			break;
		default:
			break;
		}
	}

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty stored amount leaves the badge as it is; a non-numeric value makes parseInt
		// throw.
		if(!"".equals(PreferenceManager.getCouponAmount())){
			
			if (Integer.parseInt(PreferenceManager.getCouponAmount())>0) {
				newcoupon.setVisibility(View.VISIBLE);
			}else{
				newcoupon.setVisibility(View.GONE);
			}
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction();
			// A flag set in another activity asks this screen to open the compute tab once, so it
			// is cleared after use.
			if(CardHotelDetailsActivity.goComputeFragment){
				selectedMenuByAdd(MENU_COMPUTE);
				CardHotelDetailsActivity.goComputeFragment = false;
			}
		
	}

	@SuppressWarnings("deprecation")
	public void closeMenu(View view) {
		closeMenu();
	}

	/**
	 * Only the card discount tab gets the chosen title; other tabs only close the menu.
	 */
	private void closeMenu(String title) {
		closeMenu();

		if (MENU_CARD_DISCOUNT == mSelectedMenu) {
			mCardDiscountFragment.refreshTag(title);
		}
	}
	/**
	 * 打开菜单
	 */
	public void openMenu() {
		// Ignored while either slide is running, so the in and out animations never overlap and
		// isMenuOpen stays consistent.
		if (!isStartingAnimation) {
			tranbg.setVisibility(View.VISIBLE);
			mLayoutMenu.startAnimation(mAnimationIn);
			mLayoutMenu.setVisibility(View.VISIBLE);
		}
	}

	private void closeMenu() {
		if (!isStartingAnimation) {
			mLayoutMenu.startAnimation(mAnimationOut);
			mLayoutMenu.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		if (mCardDiscountFragment != null) {
			trans.remove(mCardDiscountFragment); // 卡折查询
		}
		try {
			// Commit may throw once state has been saved; the error is swallowed so that teardown
			// continues.
			trans.commit();
		} catch (Exception e) {
			// 忽略提交失败，以防crash
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			closeMenu();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// 统计是否是多次点击退出
		
	
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() == 0) {
			if (isMenuOpen) {
				closeMenu();
			} else {
				long currentTime = System.currentTimeMillis();
				// First Back shows a toast; a second Back within 2000 ms sends the exit broadcast.
				if ((currentTime - mExitTime) > 2000) {
					Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
					mExitTime = currentTime;
				} else {
					sendBroadcast(new Intent("com.icarsclub.android.ACTION_EXIT"));
				}
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 跳转到签到界面
	 */
	public void gotoCheckin() {
		selectedMenuByAdd(MENU_MY_ACCOUNT);
		 mHandler.postDelayed(
				 new Runnable() {
						
						@Override
						public void run() {
							// Polls every 200 ms until the fragment is resumed, because the add
							// done by selectedMenuByAdd is committed asynchronously.
							if (mMyAccountFragment.isResumed()) {
								mMyAccountFragment.gotoSecondPage(R.id.tl_qiandao);
							} else {
								mHandler.postDelayed(this, 200);		
							}
						}
					}, 200);
	
	}
	
	private void refreshMenuStatus(int i){
		// The hotel show tab highlights the card discount button too.
		mMenuCardDiscount.setStatus(i == MENU_CARD_DISCOUNT || i == MENU_HOTEL_SHOW);
		mMenuCardPackage.setStatus(i == MENU_CARD_PACKAGE);
		mMenuMyAccount.setStatus(i == MENU_MY_ACCOUNT);
		mMenuDiscountOrder.setStatus(i == MENU_DISCOUNT_ORDER);
		mMenuCompute.setStatus(i == MENU_COMPUTE);
		mMenuRedPacket.setStatus(i == MENU_REDPACKET);
		
	}
	

	
	/**
	 * List positions match the menu indexes. The hotel show tab has no fragment of its own: its
	 * position holds null and selectedMenuByAdd shows the card discount page for it.
	 */
	private void initFragment() {
		mFragments = new ArrayList<BaseFragment>();

		mCardDiscountFragment = new CardDiscountFragment();
		mCardPackageFragment = new CardPackageFragment();
		mMyAccountFragment = new MyAccountFragment();
		mOrderFragment = new CardTravelDiscountFragment();
		mComputeFragment = new CardPointComputeFragment();
		mRedPacketFragment = new RedPacketFragment();

		mFragments.add(mCardDiscountFragment);
		mFragments.add(mCardPackageFragment);
		mFragments.add(mMyAccountFragment);
		mFragments.add(null);
		mFragments.add(mOrderFragment);
		mFragments.add(mComputeFragment);
		mFragments.add(mRedPacketFragment);
	}
	
	public void selectedMenuByAdd(int status) {
		// Selecting the tab that is already selected does nothing, so no transaction is built.
		if( mSelectedMenu != status){
			// Passing 0 equals View.VISIBLE.
			setTabVisibility(0);
			refreshMenuStatus(status);
			mSelectedMenu = status;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// 晒酒店显示在卡折查询页上（refreshMenuStatus同样点亮卡折按钮）
			int page = status == MENU_HOTEL_SHOW ? MENU_CARD_DISCOUNT : status;
			int i = 0;
			for (BaseFragment fg : mFragments){
				final Fragment fragment = fg;
				// Index i follows list order, so the fragment at position page is shown and
				// every other added fragment is hidden.
				if (i == page){
					if (!fragment.isAdded()) {
						ft.add(R.id.layout_content, fragment);
						ft.show(fragment);
					} else {
						ft.show(fragment);
					}
					if(status != MENU_MY_ACCOUNT  && mCardPackageFragment.isAdded())
					{
					}
					} else if (fragment != null && fragment.isAdded()) {
						ft.hide(fragment);
					}
				i++;
			}
			// Allows state loss so that a switch made after state is saved, for example from
			// onActivityResult, does not throw.
			ft.commitAllowingStateLoss();
		}
	}
	//卡折查询
	public void menuCardDiscount(View btn) {
		selectedMenuByAdd(MENU_CARD_DISCOUNT);
	}
	//视流地图
	public void menuHotelShow(View btn) {
		// Pops the back stack entry that CardDiscountFragment.mfragment sits on before the tab
		// switches.
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		selectedMenuByAdd(MENU_HOTEL_SHOW);
	}
	
	public void menuCardPackage(View btn) {
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		// Refreshes a fragment that is already added before it is shown again; a newly added
		// fragment skips this call.
		BaseFragment fragment = mFragments.get(MENU_CARD_PACKAGE);
		if (fragment.isAdded()) {
			fragment.refresh();
		}
		selectedMenuByAdd(MENU_CARD_PACKAGE);
	}
	
	public void menuMyAccount(View btn) {
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		BaseFragment fragment = mFragments.get(MENU_MY_ACCOUNT);
		if (fragment.isAdded()) {
			fragment.refresh();
		}
		selectedMenuByAdd(MENU_MY_ACCOUNT);
	}
	
	public void menuDiscountOrder(View btn) {
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		
		BaseFragment fragment = mFragments.get(MENU_DISCOUNT_ORDER);
		if (fragment.isAdded()) {
			fragment.refresh();
		}
		selectedMenuByAdd(MENU_DISCOUNT_ORDER);
	}
	
	public void menuCompute(View btn) {
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		
		BaseFragment fragment = mFragments.get(MENU_COMPUTE);
		if (fragment.isAdded()) {
			fragment.refresh();
		}
		selectedMenuByAdd(MENU_COMPUTE);
	}
	
	public void menuRedPacket(View btn) {
		if ((CardDiscountFragment.mfragment != null) && CardDiscountFragment.mfragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		}
		BaseFragment fragment = mFragments.get(MENU_REDPACKET);
		if (fragment.isAdded()) {
			fragment.refresh();
		}
		selectedMenuByAdd(MENU_REDPACKET);
	}

	/**
	 * 根据位置选择打开的菜单，每次替换为新的Fragment
	 * 
	 * @param status
	 */
	@SuppressWarnings("unused")
	protected void selectedMenu(int status) {
		// Unlike selectedMenuByAdd, this builds a new fragment on each switch and replaces the
		// container's contents, tagging it with the class name.
		if( mSelectedMenu != status){
			setTabVisibility(0);
			refreshMenuStatus(status);
			
			mSelectedMenu = status;
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			switch (status) {
			case MENU_CARD_DISCOUNT:
					mCardDiscountFragment = new CardDiscountFragment();
					transaction.replace(R.id.layout_content, mCardDiscountFragment, CardDiscountFragment.class.getName());
			
				break;
			case MENU_CARD_PACKAGE:
				mCardPackageFragment = new CardPackageFragment();
				transaction.replace(R.id.layout_content, mCardPackageFragment, CardPackageFragment.class.getName());
			
				break;
			case MENU_MY_ACCOUNT:
				mMyAccountFragment = new MyAccountFragment();
				transaction.replace(R.id.layout_content, mMyAccountFragment, MyAccountFragment.class.getName());
			
				break;

			case MENU_DISCOUNT_ORDER:
				mOrderFragment = new CardTravelDiscountFragment();
				transaction.replace(R.id.layout_content, mOrderFragment, CardTravelDiscountFragment.class.getName());
			
				break;
			case MENU_HOTEL_SHOW:
				break;
			default:
				break;
			}
			transaction.commit();
		}
	}
	
	/**
	 * Callbacks stay registered for the life of the process and receive every result that reaches
	 * this activity.
	 */
	public static void regiestActivityResult(ActivityResultCallback callback){
		if(mCallbacks == null){
			mCallbacks = new HashSet<ActivityResultCallback>();
		}
		mCallbacks.add(callback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登陆成功 切换至卡包
		
		if (requestCode == CARD_PACKAGE_LOGIN && resultCode == RESULT_OK) {
			selectedMenuByAdd(MENU_CARD_PACKAGE);
		}
		
		if (mCallbacks != null) {
			// Each callback gets the same request code, result code and data; null entries are
			// skipped.
			for (Iterator<ActivityResultCallback> iterator = mCallbacks.iterator(); iterator.hasNext();) {
				ActivityResultCallback dcr = iterator.next();
				if(dcr != null) dcr.resultCallback(requestCode, resultCode, data);
			}
		}
	}
	public interface ActivityResultCallback {
		void resultCallback(int requestCode, int resultCode, Intent data);
	}
	
	public void setTabVisibility(int visibility){
		this.mTabView.setVisibility(visibility);
	}
}
