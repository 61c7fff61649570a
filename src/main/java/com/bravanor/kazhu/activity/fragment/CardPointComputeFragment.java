/*
 * Presents two tappable rows whose clicks open the hotel or the air point-compute activity, and
 * reports the page's visible period to TCAgent from onResume and onPause. It also declares a
 * handler and a product-fetch callback. The callback dismisses the progress dialog, stores the
 * product list and posts a progress-hide message and a refresh message to mHandler. The handler
 * toggles layoutProgress when it receives a progress message.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.AirPointComputeActivity;
import com.bravanor.kazhu.activity.HotelPointComputeActivity;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.json.GetProducts;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class CardPointComputeFragment extends BaseFragment implements View.OnClickListener{
	private static final int HANDLER_REFRESH_LISTVIEW=1;
	private static final int HANDLER_GET_PRODUCTS_PROGRESS=2;
	private ProgressDialog dialog;
	private ArrayList<GetProducts.Product> products;
	private CardTravelHandler mHandler=null;
	private LinearLayout layoutProgress;
	private RelativeLayout rlHotel,rlAir;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflating with a null root means the layout's own root layout parameters are not
		// resolved against the container; the fragment attaches the returned view itself.
		View view=inflater.inflate(R.layout.fragment_compute, null);
		layoutProgress=(LinearLayout) view.findViewById(R.id.layout_progress);
		rlHotel=(RelativeLayout) view.findViewById(R.id.rlhotel);
		rlHotel.setOnClickListener(this);
		rlAir=(RelativeLayout) view.findViewById(R.id.rlair);
		rlAir.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		// The clicked view's id picks the destination, and any other id falls through with no
		// action.
		switch(v.getId()){
		
		case R.id.rlhotel:
			
			Intent intent = new Intent(mContext, HotelPointComputeActivity.class);
			startActivity(intent);
			
			break;
			
		case R.id.rlair:
			
			Intent intent1 = new Intent(mContext, AirPointComputeActivity.class);
			startActivity(intent1);
			
			break;
			
		}
		
	}
	
	@SuppressLint("HandlerLeak")
    class CardTravelHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// There is no list on this page, so the runnable posted 500 ms later has an empty body
			// and this message changes nothing on screen.
			case HANDLER_REFRESH_LISTVIEW:
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
				break;
			case HANDLER_GET_PRODUCTS_PROGRESS:
				// Senders pass an autoboxed true or false, so msg.obj must be a Boolean or the
				// cast fails.
				boolean progress=(Boolean) msg.obj;
				L.d("progress:"+progress);
				if(progress){
					layoutProgress.setVisibility(View.VISIBLE);
				}else{
					layoutProgress.setVisibility(View.GONE);
				}
				break;
			}

		}

	}
	
	class getProductCallback extends ApiRequestImpl<GetProducts> {

		@Override
		public TypeReference<GetProducts> getTypeReference() {
			return new TypeReference<GetProducts>() {
			};
		}

		@Override
		public void onSuccess(GetProducts response) {
			// Cancel progress dialog
			ProgressUtils.dismissProgressDialog(dialog);
			// The cast assumes getProducts returns an ArrayList. A null list is stored as null
			// here, while onFailed replaces a null field with an empty list.
			products= (ArrayList<GetProducts.Product>) response.getProducts();
			mHandler.obtainMessage(HANDLER_GET_PRODUCTS_PROGRESS,false).sendToTarget();
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// Cancel progress dialog
			ProgressUtils.dismissProgressDialog(dialog);
			if (products==null) {
				products=new ArrayList<GetProducts.Product>();
			}

			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
			mHandler.obtainMessage(HANDLER_GET_PRODUCTS_PROGRESS,false).sendToTarget();
			// With errorType 0, the server's message is shown, or fixed fallback text when that
			// message is empty. Any other errorType replaces the message with a fixed
			// network-check text.
			if (errorType == 0) {

				message = (TextUtils.isEmpty(message) ? "刷新商品信息失败"
						: message);
			} else {
				message = "请检查您的网络";
			}

			showToast(message);
		}
	}
	
	private void initdata() {

	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// The label must match the one passed in onPause so that the start and end of the page are
		// paired.
		TCAgent.onPageStart(getActivity(), "计算页"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(),"计算页"); //统计页面结束
	}
}
