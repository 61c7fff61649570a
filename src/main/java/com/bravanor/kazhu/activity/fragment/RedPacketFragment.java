/*
 * Red packet screen with three images and a history link. Tapping the top image fades in the
 * packet overlay, and two seconds later marks that packet as taken and hides the overlay; the
 * centre and bottom images open the brand sale list and detail activities. onHiddenChanged makes
 * the top packet available again whenever the fragment is shown or hidden.
 */
package com.bravanor.kazhu.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.BrandSellActivity;
import com.bravanor.kazhu.activity.BrandSellDetailActivity;
import com.bravanor.kazhu.activity.RedPacketHistoryActivity;
import com.bravanor.kazhu.util.L;
import com.tendcloud.tenddata.TCAgent;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener{

	private TextView mTvHistory = null;
	private RelativeLayout rlpacket;
	/**
	 * Fade animations loaded in onCreateView from the alpha_enter and alpha_exit resources.
	 */
	Animation animalphain,animalphaout;
	private ImageView top,center,bom;
	private ImageView redpacket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_redpacket, null);
        rlpacket=(RelativeLayout) view.findViewById(R.id.rlredpacket);
		redpacket=(ImageView) view.findViewById(R.id.ivpacket);

		mTvHistory = (TextView) view.findViewById(R.id.tv_right);
		mTvHistory.setOnClickListener(this);
		//top,center,bom设置监听
		top=(ImageView) view.findViewById(R.id.ivtop);
		top.setOnClickListener(this);
		center=(ImageView) view.findViewById(R.id.ivcenter);
		center.setOnClickListener(this);
		bom=(ImageView) view.findViewById(R.id.ivbom);
		bom.setOnClickListener(this);
		animalphain= AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter);
		animalphaout= AnimationUtils.loadAnimation(mContext, R.anim.alpha_exit);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), "红包");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "红包");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.tv_right:
			// Opens the red packet history.
			Intent intent = new Intent(this.mContext, RedPacketHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.ivtop:
			rlpacket.setVisibility(View.VISIBLE);
			rlpacket.startAnimation(animalphain);
			// A Handler made here runs on the main thread, so the delayed block may change views;
			// the top image stays clickable during the 2000 ms, so a second tap meanwhile replays
			// the fade-in and queues another run of this block.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					top.setClickable(false);// 设置按钮不可点击
					top.setImageResource(R.drawable.redpacket_got);// 设置已抢的红包
					rlpacket.setVisibility(View.GONE);// 红包界面不可见
				}
			}, 2000);

			
			break;
		case R.id.ivcenter:
			Intent intent1 = new Intent(this.mContext, BrandSellActivity.class);
			startActivity(intent1);
			
			break;
		case R.id.ivbom:
			Intent intent2 = new Intent(this.mContext, BrandSellDetailActivity.class);
			startActivity(intent2);
			break;
		case R.id.rlredpacket:
			rlpacket.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on both hide and show, so each time the fragment switches visibility the top packet is
	 * clickable again with its initial image.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		top.setClickable(true);// button可以点击
		top.setImageResource(R.drawable.redpacket_toget);// 代表初始化
		super.onHiddenChanged(hidden);
	}
}
