/*
 * Shows a hotel group's detail screen, with intro, brands and benefits, from data passed entirely
 * through intent extras. onCreate reads the extras, sizes the header picture and its frame to
 * PullScroll's static image size, and hands the id, brand list, type, contact details and section
 * buttons to PullScroll. initViews wires the back and add buttons and sets the title. The add
 * button looks up the group by id in AddCardActivity.mHotelGroups and starts
 * BindCreditCardActivity with that group's member fields.
 */
package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.PullScroll;

import java.util.Iterator;
import java.util.List;

/**
 * 集团详情界面（集团介绍、品牌、优惠）
 */

public class GroupIntroductionActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	RelativeLayout layout_header;
	Button group_btnhotelintro, group_btnbrands, group_btnbenefits;
	private String id;
	private String hotelname;
	

	private ImageButton btnLeft;
	private Button btnAdd;
	
	private TextView tvGroupName;

	private String desc_url;
	private List<HotelGroups.Brand> brandlist;

	/**
	 * This default and the one for isAdd are overwritten in onCreate by getStringExtra, which
	 * gives null when the extra is absent.
	 */
	private String hoteltype = "1";
	private HotelGroups.HotelGroup addHotelGroup;
	private String hotelweb;
	private String hotelTel;
	private String hotelImg;
	private String isAdd = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		id = getIntent().getStringExtra("groupid");
		hotelname = getIntent().getStringExtra("groupname");
		desc_url = getIntent().getStringExtra("desc");
		hoteltype = getIntent().getStringExtra("grouptype");
		hotelweb = getIntent().getStringExtra("groupweb");
		hotelTel = getIntent().getStringExtra("groupcall");
		hotelImg = getIntent().getStringExtra("img");
		isAdd = getIntent().getStringExtra("isadd");
		brandlist = (List<HotelGroups.Brand>) getIntent().getSerializableExtra("brands");

		setContentView(R.layout.activity_addcardhoteldetail);

		layout_header = (RelativeLayout) findViewById(R.id.layout_header);

		group_btnhotelintro = (Button) findViewById(R.id.group_btnhotelintro);
		group_btnhotelintro.setText("集团介绍");
		group_btnbrands = (Button) findViewById(R.id.group_btnbrands);
		group_btnbenefits = (Button) findViewById(R.id.group_btnbenefits);

		ImageView image1 = (ImageView) findViewById(R.id.image1);
		FrameLayout rela = (FrameLayout) findViewById(R.id.rela);

		PullScroll mPullScroll = (PullScroll) findViewById(R.id.scroll);

		// Both the picture and its frame take PullScroll.imgWidth by PullScroll.imgHeight, cast to
		// int.
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				new android.widget.FrameLayout.LayoutParams(
						(int) PullScroll.imgWidth, (int) PullScroll.imgHeight));
		image1.setLayoutParams(imageParams);

		android.widget.RelativeLayout.LayoutParams relaparams = new android.widget.RelativeLayout.LayoutParams(
				new android.widget.RelativeLayout.LayoutParams((int) PullScroll.imgWidth,
						(int) PullScroll.imgHeight));
		// A negative top margin of Utils.dip2px(115) pulls the frame up so part of the picture
		// sits above its normal position.
		relaparams.setMargins(0, -Utils.dip2px(115), 0, 0);
		rela.setLayoutParams(relaparams);

		// Starts the picture with PullScroll's shared default matrix.
		image1.setImageMatrix(PullScroll.defaultMatrix);

		mPullScroll.setImage(rela);
		// Passes the group id, image loader, brand list and group type on to PullScroll.
		mPullScroll.set(id, mImageLoader, brandlist, hoteltype);

		mPullScroll.addHotelIntro(hotelweb, hotelTel, desc_url);

		mPullScroll.setImageSrcFromUrl(hotelImg, image1);

		// Hands the three section buttons and the header to PullScroll, which drives them from
		// then on.
		mPullScroll.setGroupBtn(group_btnhotelintro, group_btnbrands,
				group_btnbenefits, layout_header);
	}

	@Override
	protected void initViews() {

		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);

		btnAdd = (Button) findViewById(R.id.btn_right);
		btnAdd.setOnClickListener(this);

		tvGroupName = (TextView) findViewById(R.id.tv_title);
		tvGroupName.setText(hotelname);

	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_left: {
			finish();

		}
			break;
		case R.id.btn_right: {


			// If no group matches, an empty HotelGroup comes back, so the member extras below get
			// whatever its getters return.
			addHotelGroup = indexHotels(AddCardActivity.mHotelGroups);
			Intent bindcard = new Intent(mContext,
					BindCreditCardActivity.class);
			
			bindcard.putExtra("hotelid", id);
			bindcard.putExtra("member_findpsw", addHotelGroup.getMember_findpsw());
			bindcard.putExtra("member_findname", addHotelGroup.getMember_findname());
			bindcard.putExtra("member_groupname", addHotelGroup.getName());
			bindcard.putExtra("member_inputnametip", addHotelGroup.getMember_inputname());
			bindcard.putExtra("member_inputpwdtip", addHotelGroup.getMember_inputpsw());
			bindcard.putExtra("member_warn", addHotelGroup.getMember_warn());
			bindcard.putExtra("memberlink", addHotelGroup.getMemberlink());
			// Passes false for "fromdetail" to BindCreditCardActivity.
			bindcard.putExtra("fromdetail", false);
			
			startActivity(bindcard);
		}
			break;

		default:
			break;
		}
	}

	private HotelGroups.HotelGroup indexHotels(List<HotelGroups.HotelGroup> hotelgourps) {
		// Checks the shared static list for null while looping over the argument; the only caller
		// passes that same list, so a null list yields an empty group.
		if (AddCardActivity.mHotelGroups != null) {
			for (HotelGroups.HotelGroup hotelGroup : hotelgourps) {
				// The first group whose id equals this screen's id is returned; later duplicates
				// are ignored.
				if (hotelGroup.getId().equals(id)) {
					return hotelGroup;
				}
			}
		}
		return new HotelGroups.HotelGroup();
	}
}
