package com.bravanor.kazhu.activity;

/**
 * Coupon card binding. Nothing in the app starts this screen; what the app uses of it is the
 * bind-success flag, which the card package (CardPackageFragment.onResume) and the card detail
 * (CardHotelDetailsActivity.refreshPoints) clear together with BindCreditCardActivity.bindSuccess
 * once they have taken a newly bound card into account.
 */
public class CouponBindActivity extends BaseActivity {
	/** 绑卡成功标记，读取后由卡包和卡片详情重置 */
	public static boolean bindSuccess = false;
}
