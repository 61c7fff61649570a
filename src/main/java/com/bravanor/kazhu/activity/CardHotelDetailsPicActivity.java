/*
 * Shows an enlarged membership card built entirely from intent extras: background colour, logo
 * loaded through the image loader, holder, card number, phone and email lines, and a barcode or QR
 * code. drawCode generates the code image on a worker thread, stores the bitmap and its size in
 * fields, then posts HANDLER_SHOW_CODE. PicHandler, created in onCreate on the main thread, sizes
 * the image view from those fields and shows it. An empty extra hides its text line, and with
 * neither code the image view is hidden.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.zaltevio.barnuminterface.ZaltevioBarNumInterface;

/**
 * 放大显示会员卡：卡面颜色和标志、持卡人、卡号、手机、邮箱，以及条码或二维码。点击任意处关闭。
 */
public class CardHotelDetailsPicActivity extends BaseActivity {
	/**
	 * Message sent by the drawing thread once mCodeBitmap, w and h are set.
	 */
	private static final int HANDLER_SHOW_CODE = 1;

	private LinearLayout mLayoutCard;
	private ImageView mIvLogo;
	private ImageView mIvCode;
	private TextView mTvUser, mTvCardnum, mTvTel, mTvEmail;

	private Bitmap mCodeBitmap;
	/**
	 * Width and height of the generated code, written on the worker thread before the message is
	 * sent and read by PicHandler when it sizes the view.
	 */
	private int w, h;
	/**
	 * Multiplier applied after the dip conversion: 1 for a barcode, 1.5 for a QR code.
	 */
	private float mScale = 1;
	private PicHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread so its messages are handled there; the drawing thread only
		// posts to it.
		mHandler = new PicHandler();
		setContentView(R.layout.activity_card_hotel_details_pic);
	}

	@Override
	protected void initViews() {
		mLayoutCard = (LinearLayout) findViewById(R.id.layout_card);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		mIvCode = (ImageView) findViewById(R.id.iv_code);
		mTvUser = (TextView) findViewById(R.id.tv_user);
		mTvCardnum = (TextView) findViewById(R.id.tv_cardnum);
		mTvTel = (TextView) findViewById(R.id.tv_tel);
		mTvEmail = (TextView) findViewById(R.id.tv_email);
	}

	@Override
	protected void initData() {
		String color = getIntent().getStringExtra("color");
		if (!TextUtils.isEmpty(color)) {
			mLayoutCard.setBackgroundColor(ResourceUtil.praseColor(color));
		}
		String image = getIntent().getStringExtra("image");
		if (!TextUtils.isEmpty(image)) {
			mImageLoader.displayImage(image, mIvLogo);
		}
		setText(mTvUser, "持卡人：", getIntent().getStringExtra("user"));
		setText(mTvCardnum, "会员卡号：", getIntent().getStringExtra("cardnum"));
		setText(mTvTel, "手机：", getIntent().getStringExtra("tel"));
		setText(mTvEmail, "邮箱：", getIntent().getStringExtra("email"));

		// 与卡片详情相同：有条码时画条码，否则画二维码；二维码放大1.5倍
		String barcode = getIntent().getStringExtra("barcode");
		String qcode = getIntent().getStringExtra("qcode");
		if (!TextUtils.isEmpty(barcode)) {
			drawCode(barcode, 1);
		} else if (!TextUtils.isEmpty(qcode)) {
			drawCode(qcode, 1.5f);
		} else {
			mIvCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Null or empty values hide the line; otherwise label and value are joined, e.g. "会员卡号：" with
	 * "8812" shows "会员卡号：8812".
	 */
	private void setText(TextView view, String label, String value) {
		if (TextUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(label + value);
		}
	}

	/**
	 * code为"号码;码制"，在后台线程生成图片
	 */
	private void drawCode(final String code, float scale) {
		mScale = scale;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The extra is "number;type": the part before the semicolon is the code content
				// and the part after is parsed as an int code type; the first two entries of the
				// returned array are read as width and height.
				String[] str = code.split(";");
				int type = Integer.parseInt(str[1]);
				int[] zifu = ZaltevioBarNumInterface.sdBarcodeInt("",
						ZaltevioBarNumInterface.BarFormatConvert(type, str[0]), 50, type);
				w = zifu[0];
				h = zifu[1];
				mCodeBitmap = ZaltevioBarNumInterface.ClearBackground(zifu, w, h, 255, 255,
						255, 0);
				mHandler.sendEmptyMessage(HANDLER_SHOW_CODE);
			}
		}).start();
	}

	public void onCancel(View v) {
		finish();
	}

	@SuppressLint("HandlerLeak")
	class PicHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_CODE:
				// The code's size is converted from dip to pixels, then scaled and truncated, e.g.
				// width 100 with scale 1.5 becomes (int) (Utils.dip2px(100) * 1.5).
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (Utils.dip2px(w) * mScale), (int) (Utils.dip2px(h) * mScale));
				params.topMargin = Utils.dip2px(16);
				mIvCode.setLayoutParams(params);
				mIvCode.setImageBitmap(mCodeBitmap);
				mIvCode.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
