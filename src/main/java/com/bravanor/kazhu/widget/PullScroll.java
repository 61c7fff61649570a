/*
 * A ScrollView for a hotel-group page: a header image that stretches when pulled down from the
 * top, two tabs that switch between the group introduction and a list of brands, and a benefits
 * button that opens a web page. init inflates the layout and finds the child views. The host must
 * call setImage, setGroupBtn and set before scrolling, refresh or the brands tab are used, since
 * those paths read outImage, the group_ buttons, mId and mImageLoader. The brands tab fetches data
 * once through HotelApi, and the callback posts messages to MyHandler, which changes the views on
 * the thread that built this view. imgHeight, imgWidth and defaultMatrix are static, so every
 * instance shares them.
 */
package com.bravanor.kazhu.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.GetBrandData;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class PullScroll extends ScrollView implements View.OnClickListener{

	private LinearLayout brandsLinear,nobrand;
	private List<HotelGroups.Brand> brandlist;
	private EditText officalWeb,officalTel;
	private TextView hotelGroupIntro;
	private Context context;
	private Button btnHotelintro,btnBrands,btnBenefit;
	/**
	 * Set on the first finger down and cleared when a second finger lifts; ACTION_MOVE stretches
	 * the image only while it is set.
	 */
	public static final int  MODE_DRAG= 1;
	/**
	 * Header image size shared across instances; init sets it to the screen width by 150dp.
	 */
	public static float imgHeight,imgWidth;
	private final static int HANDLER_GET_BRAND_PROGRESS = 1;
	private final static int HANDLER_ADDDATA_BRAND = 2;
	private final static int HANDLER_NO_BRANDDATA = 3;
	private final static int HANDLER_GETDATA_FAIL = 4;
	private final static int HANDLER_GETDATA_TRY = 5;
	/**
	 * Scroll offset (115dp) at which outImage becomes visible; switching back to the intro tab
	 * also caps the scroll position at this value.
	 */
	private int scrollBound = Utils.dip2px(115);
	private int mode =0;
    private int displayWidth;
    private int displayHeight;
	private ImageView topImage;
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	/**
	 * The image matrix at rest: identity at first, then the bitmap-fitting matrix from
	 * setImageSrcFromUrl, and restored on each ACTION_UP.
	 */
	public static Matrix defaultMatrix = new Matrix();
	private float startX;
	private float startY;
	private FrameLayout outImage;
	/**
	 * False while the header is being stretched, so the fall-through at the end of onTouchEvent
	 * does not hand the event to the ScrollView.
	 */
	private boolean canScroll = true;
    /**
     * mId holds the first argument of set and is the id sent to GetDataBrand.
     */
    private String mId = "",type = "";
    private LinearLayout hotelIntroLayout;
    private RelativeLayout mLayoutprogress;
    /**
     * Stays empty until a fetch succeeds, and every brands tab click while it is empty starts a
     * new request, so a failed fetch is retried on the next click.
     */
    private List<HotelGroups.Brand> mBrandData = new ArrayList<HotelGroups.Brand>();
    private ImageLoader mImageLoader;
	private Button group_btnhotelintro,group_btnbrands,group_btnbenefits;
	private RelativeLayout layout_header;
	
	private LinearLayout lltele;
	private Button btnTele;
	private Button btnCancel;
	
	/**
	 * Cached on the first onDraw, when layout has run; they are not updated if the intro content
	 * later changes height.
	 */
	int hotelIntroLayoutHeight;
	private MyHandler mHandler;
	private boolean isFirstLoad = true;
	private int notifyHeight = 0;
	/**
	 * True while the intro tab is active; refresh and the upward-drag limit in onTouchEvent both
	 * read it.
	 */
	private boolean isSelected = true;
	
	public PullScroll(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public PullScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}		
	/**
	 * context is cast to Activity here and in getStatusBarHeight, so the view must be created with
	 * an Activity context.
	 */
	private void init(){
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		
		View rootView = inflate(context, R.layout.pullscrollview, null);
		this.addView(rootView);
		
		topImage = (ImageView) rootView.findViewById(R.id.image);
		topImage.setImageMatrix(matrix);
		// Until an image loads, the resting matrix is a copy of this identity matrix.
		defaultMatrix.set(topImage.getImageMatrix());
		
		imgHeight = Utils.dip2px(150);
		imgWidth = displayWidth;
		// 图片宽度铺满屏幕
		FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams((int)imgWidth,(int)imgHeight));
	    topImage.setLayoutParams(relativeLayout);
		
		brandsLinear = (LinearLayout) rootView.findViewById(R.id.brandlist);
		hotelIntroLayout = (LinearLayout) rootView.findViewById(R.id.llhotelintro);
		nobrand = (LinearLayout) rootView.findViewById(R.id.nobrands);
		officalWeb = (EditText) rootView.findViewById(R.id.officalweb);
		officalWeb.setCursorVisible(false);
		officalWeb.setOnClickListener(this);
		
		officalTel = (EditText) rootView.findViewById(R.id.officaltele);
		officalTel.setCursorVisible(false);
		officalTel.setOnClickListener(this);
		hotelGroupIntro = (TextView) rootView.findViewById(R.id.hotelgroupintro);
		btnHotelintro = (Button) rootView.findViewById(R.id.btnhotelintro);
		btnHotelintro.setOnClickListener(this);
		btnBrands = (Button) rootView.findViewById(R.id.btnbrands);
		btnBrands.setOnClickListener(this);
		btnBenefit = (Button) rootView.findViewById(R.id.btnbenefits);
		btnBenefit.setOnClickListener(this);
		
		// These lookups search this view's own tree, which already holds rootView after addView
		// above.
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		mLayoutprogress = (RelativeLayout) findViewById(R.id.layout_progress);
		mLayoutprogress.setVisibility(View.GONE);
		mHandler = new MyHandler();
	}
	/**
	 * Reads the heights here because at init time the views have not been laid out and getHeight
	 * returns 0.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isFirstLoad){
			hotelIntroLayoutHeight = hotelIntroLayout.getHeight();
			notifyHeight = getStatusBarHeight();
			isFirstLoad = false;
		}
	}
	/**
	 * Highlights the active tab on both the in-view buttons and the group_ buttons, so setGroupBtn
	 * must have been called first.
	 */
	public void refresh(){
		if(isSelected){
			btnHotelintro.setBackgroundResource(R.drawable.clickbg);
			btnHotelintro.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnBrands.setBackgroundResource(R.drawable.noclickbg);
			btnBrands.setTextColor(ResourceUtil.getColor(R.color.white));
			
			group_btnhotelintro.setBackgroundResource(R.drawable.clickbg);
			group_btnhotelintro.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			group_btnbrands.setBackgroundResource(R.drawable.noclickbg);
			group_btnbrands.setTextColor(ResourceUtil.getColor(R.color.white));
		}else{
			btnHotelintro.setBackgroundResource(R.drawable.noclickbg);
			btnHotelintro.setTextColor(ResourceUtil.getColor(R.color.white));
			btnBrands.setBackgroundResource(R.drawable.clickbg);
			btnBrands.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			
			group_btnhotelintro.setBackgroundResource(R.drawable.noclickbg);
			group_btnhotelintro.setTextColor(ResourceUtil.getColor(R.color.white));
			group_btnbrands.setBackgroundResource(R.drawable.clickbg);
			group_btnbrands.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
		}
		
	}
	/**
	 * Stores the id, loader and brand list; the type argument is not kept, so the field type stays
	 * "".
	 */
	public void set(String hotelIntro,ImageLoader mImageLoader,List<HotelGroups.Brand> brandlist,String type)
	{
		this.mId = hotelIntro;
		this.mImageLoader = mImageLoader;	
		this.brandlist = brandlist;
		btnHotelintro.setText("集团介绍");
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(t>=scrollBound)
		{
			outImage.setVisibility(View.VISIBLE);
		}else
		{
			outImage.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch(event.getAction()&MotionEvent.ACTION_MASK){  
	        case MotionEvent.ACTION_DOWN: //第一个手指按下事件
	        	mode = MODE_DRAG;
	        	this.canScroll = true;
	      
	        	// Snapshots the matrix at touch-down so each MOVE scales from this state instead
	        	// of compounding the earlier moves.
	        	currentMatrix.set(topImage.getImageMatrix());
	        	startX = event.getX();
	            startY = event.getY();
	            break;   
	    	case MotionEvent.ACTION_POINTER_UP://第二个手指松开事件
	    		mode = 0;
	            break;  
	    	case MotionEvent.ACTION_UP://手指抬起，图片恢复原始大小
	    		// Release always restores the 150dp frame and the default matrix and then passes
	    		// the event to the ScrollView.
	    		FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams((int)imgWidth,(int)imgHeight);
			    topImage.setLayoutParams(relativeLayout);
				matrix.set(defaultMatrix);
				topImage.setImageMatrix(matrix);
				ret = super.onTouchEvent(event);	
				return ret;
	       case MotionEvent.ACTION_MOVE:
	           if (mode == MODE_DRAG) { 
	        	float dy = event.getY() - startY;
                matrix.set(currentMatrix);
                // The image grows by a quarter of the drag distance: with imgHeight 300px and a
                // 200px downward drag, cale = (300 + 50) / 300 ≈ 1.167.
                float cale = (imgHeight+(dy/(float)4))/imgHeight;//图片放大倍数
    	    	// Stretching happens only for a downward drag while the ScrollView is at its top,
    	    	// and the event is consumed without scrolling.
    	    	if(dy>0&&getScrollY()==0)
		    	{
		    		this.canScroll = false;
		    		FrameLayout.LayoutParams relativeLayout2 = new FrameLayout.LayoutParams((int)(imgWidth*cale),(int)(imgHeight*cale));//图片放大，无限放大
		    		topImage.setLayoutParams(relativeLayout2);
		    		// The pivot is the horizontal centre of the top edge, so the image grows
		    		// downward and evenly to both sides.
		    		matrix.postScale(cale, cale,imgWidth/2,0);//从图片的中间放大
		    		topImage.setImageMatrix(matrix);
	    			return true;
		    	}else
		    	{
		    		this.canScroll = true;
		    		
		    		// On the intro tab, upward drags are consumed once the scroll reaches intro
		    		// height + image height + header height − screen height + status bar; for
		    		// example 2000 + 300 + 150 − 1920 + 50 = 580px.
		    		if(this.isSelected&&dy<0&&(hotelIntroLayoutHeight+topImage.getHeight()+layout_header.getHeight()-displayHeight+notifyHeight)<=getScrollY())
	            	{
		    			return true;
	            	}
		    		return super.onTouchEvent(event);
		    	}
	           }
	            // Reached for a MOVE with no drag mode, for example after a second finger lifted,
	            // and then handled by the canScroll check below.
	            break;
	    	default:
	    		break;
	    }
    	// ACTION_DOWN, pointer-up and non-drag moves reach the ScrollView only when no stretch is
    	// in progress.
    	if(this.canScroll)
    	{
    		ret = super.onTouchEvent(event);
    	}
	
    	return ret;
	}

	public void setImage(FrameLayout outImage)
	{
		this.outImage = outImage;
	}
	public void addHotelIntro(String url,String tel,String intro)
	{
		officalWeb.setText(url);
		officalTel.setText(tel);
		hotelGroupIntro.setText(intro);
	}
	/**
	 * Adds one row per entry in list, with the description from list and the name and logo from
	 * brandlist at the same index. brandlist therefore needs at least list.size() entries, and
	 * rows are appended without clearing older ones.
	 */
	public void addBrandData(List<HotelGroups.Brand> list,ImageLoader mImageLoader)
	{
			for(int i = 0;i<list.size();i++)
			{
				View view = inflate(context, R.layout.item_childbrand,null);
				HotelGroups.Brand brand = (HotelGroups.Brand)list.get(i);
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.brandicon = (ImageView) view.findViewById(R.id.brandlogo);
				mViewHolder.brandname = (TextView) view.findViewById(R.id.brandname);
				mViewHolder.brandintro = (TextView) view.findViewById(R.id.brandintro);
				mViewHolder.bottomline = (ImageView) view.findViewById(R.id.line);
				mViewHolder.brandintro.setText(brand.getDesc());
				if(brandlist!=null)
				{
					HotelGroups.Brand mBrand = brandlist.get(i);
					mViewHolder.brandname.setText(mBrand.getName());
					mImageLoader.displayImage(mBrand.getLogo(), mViewHolder.brandicon);			
				}
				brandsLinear.addView(view);
				
				// Hides the divider under the last row only.
				if(i==list.size()-1)
				mViewHolder.bottomline.setVisibility(View.GONE);
				else
					mViewHolder.bottomline.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Holds a row's views only while that row is being filled; it is not kept afterwards.
	 */
	class ViewHolder
	{
		public ImageView brandicon,bottomline;
		public TextView brandname,brandintro;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_btnhotelintro:
		case R.id.btnhotelintro:
			officalWeb.setClickable(true);
			officalTel.setClickable(true);
			nobrand.setVisibility(View.GONE);
			hotelIntroLayout.setVisibility(View.VISIBLE);//打开集团介绍后，即要显示集团介绍，隐藏品牌视图
			brandsLinear.setVisibility(View.INVISIBLE);
			if(!isSelected){
				// Caps the scroll position at scrollBound when returning to the intro tab from the
				// brands tab.
				if(getScrollY()>=scrollBound){
					scrollTo(0, scrollBound);
				}
				isSelected = true;
				refresh();
			}
			break;
		
		case R.id.group_btnbrands:
		case R.id.btnbrands:
			officalWeb.setClickable(false);
			officalTel.setClickable(false);
			hotelIntroLayout.setVisibility(View.INVISIBLE);
			
			// The progress message hides the brand list until the callback posts the progress-off
			// message.
			if(mBrandData.size() == 0)
			{
				mHandler.obtainMessage(HANDLER_GET_BRAND_PROGRESS, true).sendToTarget();
				new HotelApi().GetDataBrand(mId, new GetBrandDataCallBack());
			}
			else
				brandsLinear.setVisibility(View.VISIBLE);
			// refresh runs only on a real tab change, not on repeated clicks of the active tab.
			if(isSelected){
				isSelected = false;
				refresh();
			}
			break;
			
		case R.id.group_btnbenefits:
		case R.id.btnbenefits:
			officalWeb.setClickable(false);
			officalTel.setClickable(false);
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.setData(Uri.parse(CardHotelDetailsActivity.scoreDetail));
			context.startActivity(intent);
			break;
		case R.id.ll_tele:
			lltele.setVisibility(View.GONE);
			break;
			
		case R.id.btn_phone:
			// An empty number skips the call, but the panel is still hidden.
			if (!officalTel.getText().toString().equals("")) {
				Intent num = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ officalTel.getText().toString()));
				context.startActivity(num);
			}
			lltele.setVisibility(View.GONE);
			break;
		
		case R.id.officaltele:
			// Asks before dialling; the number is read again when OK is pressed, and ACTION_CALL
			// needs the CALL_PHONE permission.
			new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_title_tip)
			.setMessage("您确定拨打电话:" + officalTel.getText().toString() + " 吗？")
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!officalTel.getText().toString().equals("")) {
								Intent num = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:"
												+ officalTel.getText().toString()));
								context.startActivity(num);
							}
						}
					}).setNegativeButton(R.string.button_cancel, null)
			.create().show();
			break;
		case R.id.officalweb:
			// A non-empty site text is opened in WebViewActivity as the intent's data URI.
			if (!officalWeb.getText().toString().equals("")) {
				Intent weburl = new Intent(context,WebViewActivity.class);
				weburl.setData(Uri.parse(officalWeb.getText().toString()));
				context.startActivity(weburl);
			}
			break;
		default:
			break;
		}		
	}
	/**
	 * Scales each axis on its own so the bitmap fills imgWidth by 150dp, which can change its
	 * aspect ratio. Example: a 640×320 bitmap with imgWidth 1080 and 150dp = 300px gives scalex
	 * 1.6875 and scaley 0.9375. mImageLoader must already be set through set.
	 */
	public void setImageSrcFromUrl(String url,final ImageView groupImage)
	{
		mImageLoader.loadImage(url,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
				if(loadedImage!=null)
				{
					float scalex = imgWidth/(float)loadedImage.getWidth();
					float scaley = (float)Utils.dip2px(150)/(float)loadedImage.getHeight();
					// postScale multiplies into the current matrix, so the result depends on what
					// matrix held before the image loaded.
					matrix.postScale(scalex, scaley, 0,0);//集团图片缩放到适中的大小
					topImage.setImageMatrix(matrix);
					// Saves the fitted matrix as the resting state restored on ACTION_UP and
					// reused for groupImage.
					defaultMatrix.set(topImage.getImageMatrix());
					topImage.setImageBitmap(loadedImage);
					groupImage.setImageMatrix(defaultMatrix);
					groupImage.setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
	}
	
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case HANDLER_GET_BRAND_PROGRESS: {
					// obj must be a Boolean: true shows the spinner and hides the list, false does
					// the reverse.
					boolean isShow = (Boolean)msg.obj;
					if (isShow) {
						mLayoutprogress.setVisibility(View.VISIBLE);
						brandsLinear.setVisibility(View.GONE);
					} else {
						mLayoutprogress.setVisibility(View.GONE);
						brandsLinear.setVisibility(View.VISIBLE);
					}
				}
					break;
				// Renders mBrandData, which onSuccess replaced before posting this message.
				case HANDLER_ADDDATA_BRAND:
					nobrand.setVisibility(View.GONE);
					addBrandData(mBrandData,mImageLoader);
					break;
				case HANDLER_NO_BRANDDATA:
					nobrand.setVisibility(View.VISIBLE);
					break;
				case HANDLER_GETDATA_FAIL:
					Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_GETDATA_TRY:
					Toast.makeText(context,"获取子品牌介绍失败,请重试！", Toast.LENGTH_SHORT).show();
					break;
			}
			
		}
		
	}
	
	//	网络请求回调
	class GetBrandDataCallBack extends ApiRequestImpl<GetBrandData> {
		
		@Override
		public TypeReference<GetBrandData> getTypeReference() {
			return new TypeReference<GetBrandData>() {
			};
		}
		
		@Override
		public void onSuccess(GetBrandData response) {
			// Both messages go to the same handler, so the progress change is handled before the
			// list is rendered.
			mHandler.obtainMessage(HANDLER_GET_BRAND_PROGRESS, false).sendToTarget();
			mBrandData = response.getBrands();
			mHandler.sendEmptyMessage(HANDLER_ADDDATA_BRAND);
		}
		
		@Override
		public void onFailed(String message, int errorType) {
			// Type 0 with an empty message shows the retry toast, and type 0 with the no-brand
			// text shows the empty panel. Any other type-0 message only hides the progress. A
			// non-zero type shows the network toast. mBrandData stays empty in every case, so the
			// next tab click fetches again.
			mHandler.obtainMessage(HANDLER_GET_BRAND_PROGRESS, false).sendToTarget();
			if(errorType == 0) {
				if(TextUtils.isEmpty(message)) {
					mHandler.sendEmptyMessage(HANDLER_GETDATA_TRY);
				} else if(message.equals("没有旗下品牌")) {
					mHandler.sendEmptyMessage(HANDLER_NO_BRANDDATA);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLER_GETDATA_FAIL);
			}
		}
		
	}
	
	/**
	 * Registers the header's tab buttons with the same click handler as the in-view buttons;
	 * layout_header's height is used in the upward-drag limit.
	 */
	public void setGroupBtn(Button group_btnhotelintro, Button group_btnbrands,Button group_btnbenefits, RelativeLayout layout_header){
		this.group_btnhotelintro = group_btnhotelintro;
		this.group_btnhotelintro.setOnClickListener(this);
		this.group_btnbrands = group_btnbrands;
		this.group_btnbrands.setOnClickListener(this);
		this.group_btnbenefits = group_btnbenefits;
		this.group_btnbenefits.setOnClickListener(this);
		this.layout_header = layout_header;
	}
	// 获取通知栏高度
	private int getStatusBarHeight() {
		// Returns the top of the window's visible display frame, which serves as the status bar
		// offset; it is called from onDraw, after the window has been laid out.
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
	
}
