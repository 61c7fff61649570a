/*
 * Shows one mileage exchange passed in the intent as a MileExchange, together with the departure
 * and arrival city names. initViews fills the header, airline icon and mileage. It shows each
 * season text only when it is non-empty and binds the exchange's details to a list. The methods
 * that take a View can serve as click handlers: onShow and onHide toggle the phone panel, onPhone
 * dials the exchange's number, and ongoWebsite opens its link in WebViewActivity.
 */
package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.AirExchangeDetailAdapter;
import com.bravanor.kazhu.net.json.MilesExchanges;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.DrawColorCircle;

public class AirExchangeDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView departName;
	private TextView arriveName;
	private TextView airlinename;
	private TextView miles;
    private ListView lv_AirExchange;
    private LinearLayout lltele;
    private Button btnTele;
    private Button btnCancel;
    private ImageView iv_AirlineIcon;
    private DrawColorCircle iconBg;
    private AirExchangeDetailAdapter adapter;
	private String depart;
	private String arrival;
	private TextView danji;
	private TextView wangji;
	private MilesExchanges.MileExchange mileExchange;
	
	public static String tel;
	private ImageView iv_tipsTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		depart = getIntent().getStringExtra("departCityName");
		arrival = getIntent().getStringExtra("arrivalCityName");
		mileExchange = (MilesExchanges.MileExchange) getIntent().getSerializableExtra("mileExchange");
		setContentView(R.layout.activity_air_exchange_detail);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		departName = (TextView)findViewById(R.id.departcityname);
		arriveName = (TextView)findViewById(R.id.arrivecityname);
		departName.setText(depart);
		arriveName.setText(arrival);

		iv_tipsTitle = (ImageView)findViewById(R.id.iv_tips);
		// "0" selects the one-way title image; any other value, including a missing extra, selects
		// the round-trip image.
		if ("0".equals(getIntent().getStringExtra("ifreturn"))) {
			// 单程
			iv_tipsTitle.setImageResource(R.drawable.title_oneway);
		}else{
			// 回程
			iv_tipsTitle.setImageResource(R.drawable.title_roundtrip);
		}
		iconBg = (DrawColorCircle) findViewById(R.id.groupiconbg);
		// The background circle is 70 dp converted to pixels and painted with the exchange's
		// colour string.
		iconBg.setWidth(Utils.dip2px(70));
		iconBg.setPaintColor(ResourceUtil.praseColor(mileExchange.getColor()));
		
		iv_AirlineIcon = (ImageView) findViewById(R.id.groupicon);
		mImageLoader.displayImage(mileExchange.getLogo(), iv_AirlineIcon);
		
        airlinename = (TextView)findViewById(R.id.airlinename);
        miles = (TextView)findViewById(R.id.miles);
        airlinename.setText(mileExchange.getName());
        miles.setText(mileExchange.getCard_mileages());
        
        danji = (TextView) findViewById(R.id.tipsdanji);
        wangji = (TextView) findViewById(R.id.tipswangji);
        // An empty season text hides its view instead of leaving a blank line.
        if ((mileExchange != null) && (!"".equals(mileExchange.getOff_season()))) {
        	danji.setText(mileExchange.getOff_season());
        }
        else{
        	danji.setVisibility(View.GONE);
        }
        if ((mileExchange != null) && (!"".equals(mileExchange.getIn_season()))) {
        	wangji.setText(mileExchange.getIn_season());
        }
        else{
        	wangji.setVisibility(View.GONE);
        }
        
        lv_AirExchange = (ListView) findViewById(R.id.exchangedetail);
        // Each list row comes from the exchange's details.
        adapter = new AirExchangeDetailAdapter(this, mileExchange.getDetails());
        lv_AirExchange.setAdapter(adapter);
        
        // The phone panel starts in its layout state and is switched only by onShow and onHide.
        lltele = (LinearLayout)findViewById(R.id.ll_tele);
        btnTele = (Button)findViewById(R.id.btn_phone);
        btnCancel = (Button)findViewById(R.id.canceltele);
	}
	
	public void onShow(View v){
		// An empty number keeps the button's default label while the panel still opens.
		if (!"".equals(mileExchange.getTel())) {
			btnTele.setText("热线电话："+mileExchange.getTel());
		}
		lltele.setVisibility(View.VISIBLE);
	}
	
	public void onHide(View v){
		lltele.setVisibility(View.GONE);
	}
	
	
    public void onPhone(View v){
    	if (!"".equals(mileExchange.getTel())) {
		     // ACTION_CALL dials directly instead of opening the dialer, which on Android needs
		     // the CALL_PHONE permission.
		     Intent callIntent = new Intent(Intent.ACTION_CALL, 
		         Uri.parse("tel:" + mileExchange.getTel()));
		     startActivity(callIntent);
    	}else{
    		// With no number, a toast is shown and no call is made.
    		showToast("暂无酒店电话");
    	}
    }
	
	public void ongoWebsite(View v){
        if(mileExchange != null){
           Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
           // The link is passed as the intent's data URI for WebViewActivity to load.
           webViewIntent.setData(Uri.parse(mileExchange.getLink()));
           startActivity(webViewIntent);
        }
	}
	
	public void onCancel(View view){
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

}
