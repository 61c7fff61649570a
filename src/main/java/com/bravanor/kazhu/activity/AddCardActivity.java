/*
 * Lets the user pick a group to add a membership card for, from eight category partitions or from
 * a name search. onCreate requests the group list from the server; the callback stores it in the
 * static mHotelGroups and posts messages to CardHandler, so loading-dialog and view updates run in
 * handleMessage on the main thread. divideFourPart clears the "new" flag for groups recorded in
 * NewGroupDao for the current uid, buckets groups by type into eight lists and gives per-partition
 * counts to AddCardView. A partition click opens AddCardPartListActivity with that list, and its
 * result replaces the list and refreshes that partition's new marker. A search click opens the
 * profile-supplement or card-mode screen for the chosen group.
 */
package com.bravanor.kazhu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.HotelGroupAdapter;
import com.bravanor.kazhu.db.dao.NewGroupDao;
import com.bravanor.kazhu.db.entity.NewGroup;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.AddCardPart;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.HotelGroups.HotelGroup;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.widget.AddCardView;
import com.bravanor.kazhu.widget.CustomScrollView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 添加会员卡
 */
public class AddCardActivity extends BaseActivity implements AddCardView.ClickCallback,View.OnClickListener,CustomScrollView.DismissKeyBoard,HotelGroupAdapter.AddClickCallback{
	/**
	 * Message codes for CardHandler; HANDLER_GET_HOTELS_PROGRESS carries a Boolean in obj, true to
	 * show the loading dialog and false to dismiss it.
	 */
	private static final int HANDLER_GET_HOTELS_PROGRESS = 3;
	public static final int HANDLER_REFRESH_HOTELS = 1;
	public static final int HANDLER_REFRESH_VIEW = 2;
	public static final int HANDLER_REFRESH_FOURAREA = 4;
	public static final int HANDLER_REFRESH_FOURAREA_FAIL =5;
	public static final int HANDLER_REFRESH_FOURAREA_FAIL_NET = 6;
	/**
	 * Also used as the request code when starting AddCardPartListActivity, and matched as such in
	 * onActivityResult.
	 */
	private static final int HANDLER_REFRESH_NEW = 8;
	private ListView mListView = null;
	/**
	 * Created in onCreate before getAllHotels, which posts to it at once.
	 */
	public CardHandler mHandler = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Holds the dialog shown for a true progress message so that a later false message can dismiss
	 * it.
	 */
	private ProgressDialog dialog;
	/**
	 * Filled by the keyboard search action; it is also the list that indexHotels scans when a
	 * search result is clicked.
	 */
	private List<HotelGroup> mSearchList = new ArrayList<HotelGroup>();//搜索列表
	private RelativeLayout mLayoutContent ,mLayoutSearch;
	private LinearLayout mLayoutprogress;
	private ImageButton mBtsearch,mBtback,mEditClean;
	//开通的集团
	public static List<HotelGroup> mHotelGroups = new ArrayList<HotelGroup>();
    public static boolean haveAdded = false;
    public static boolean isBackformOneKey = false;
    public static boolean isRefreshNew = false;
    //开卡接口请求成功后用于关闭当前activityr
    public static List<Activity> clainCardActivityList = new ArrayList<Activity>();
    /**
     * Request code for SearchCardHotelActivity; an OK result sets haveAdded and re-partitions the
     * groups.
     */
    private static final int RESULT_HOTEL = 0x1003;
    public static final int REQUEST_BIND_CREDIT = 0x1001;
    /**
     * Per-category counts of groups whose if_new is "1", reset and recounted by each
     * divideFourPart call; only whether a count is above zero is passed to AddCardPart.
     */
    public static int hotel_Newnum,shop_Newnum,flight_Newnum,food_Newnum,leisure_Newnum,sport_Newnum,beauty_Newnum,market_Newnum;
    private ImageView mIvsearch,mSearchIcon;
    private EditText mSearch;
    private HotelGroup addHotelGroup;
    private String cardUnlock;
    /**
     * Records for the current uid; a record whose groupid equals a group's id clears that group's
     * new flag.
     */
    private List<NewGroup> recordGroups = new ArrayList<NewGroup>();
    /**
     * Id of the last search result clicked, set by onClick and onIntro before indexHotels reads
     * it.
     */
    public static String mid;
    private CustomScrollView mScrollView;
    private AddCardView addcardView;
    /**
     * While this is 0, the clean button also hides the result list.
     */
    private int clickWhichpart = 0;//0为搜索 1为分类
    private List<HotelGroup> shopList = new ArrayList<HotelGroup>();//集团类型为8
    private List<HotelGroup> foodList = new ArrayList<HotelGroup>();//集团类型为5
    private List<HotelGroup> flightList = new ArrayList<HotelGroup>();//集团类型为2
    private List<HotelGroup> hotelGroupList = new ArrayList<HotelGroup>();//集团类型为1
    private List<HotelGroup> leisureList = new ArrayList<HotelGroup>();//集团类型为7
    private List<HotelGroup> sportsList = new ArrayList<HotelGroup>();//集团类型为10
    private List<HotelGroup> beautyList = new ArrayList<HotelGroup>();//集团类型为9
    private List<HotelGroup> marketList = new ArrayList<HotelGroup>();//集团类型为11
    //用于匹配listview和实体类
    private List<AddCardPart> cardnumdata = new ArrayList<AddCardPart>();
    /**
     * Set by onPartClick and read in onActivityResult; Android delivers onActivityResult before
     * onResume, so the index is still valid there and is reset only afterwards.
     */
    private int whichpart = -1;//点击的分区
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cardnew);
		mHandler = new CardHandler();
		// Registered before the request starts so the instance is in the list for its whole life.
		clainCardActivityList.add(this);
		getAllHotels();
	}

	@Override
	public void onResume() {
		whichpart =-1;
		super.onResume();
	}
    @Override
    protected void initViews() {
        addcardView = (AddCardView) findViewById(R.id.partview);
        addcardView.setCallBack(this);
        mListView = (ListView)findViewById(R.id.listview_district);
        mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
        mLayoutprogress.setVisibility(View.GONE);
        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mLayoutSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mIvsearch = (ImageView) findViewById(R.id.iv_search);
        mIvsearch.setOnClickListener(this);
        mBtsearch = (ImageButton) findViewById(R.id.btn_right);
        mBtsearch.setOnClickListener(this);
        mBtback = (ImageButton) findViewById(R.id.btn_left);
        mBtback.setOnClickListener(this);
        mScrollView = (CustomScrollView) findViewById(R.id.scrollview);
        mScrollView.setDismissKeyBoard(this);
        mSearchIcon = (ImageView) findViewById(R.id.searchicon);

        mEditClean = (ImageButton) findViewById(R.id.searchclean);
        mEditClean.setOnClickListener(this);
        mSearch = (EditText) findViewById(R.id.searchbox);
        mSearch.setOnClickListener(this);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clean button is shown only while the box holds text.
                if(!mSearch.getText().toString().equals("")){
                    mEditClean.setVisibility(View.VISIBLE);
                }else {
                    mEditClean.setVisibility(View.GONE);
                }
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key acts, and an empty box does nothing; the match is a
                // substring test on the name with the trimmed query, so a query of only spaces
                // trims to an empty string, which every name contains.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!"".equals(mSearch.getText().toString())){
                        dismissInput();
                        mSearchList.clear();
                        for (HotelGroup hg : mHotelGroups) {
                            if (hg.getName().contains(mSearch.getText().toString().trim())) mSearchList.add(hg);
                        }
                       // With no match, the toast appears only if groups were loaded; otherwise
                       // nothing is shown. Returning false leaves the editor's default handling in
                       // place.
                       if(mSearchList.size()>0){
                           setAdapterData(mSearchList);
                           mScrollView.scrollTo(0,0);
                           mLayoutContent.setVisibility(View.VISIBLE);
                       }else if(mHotelGroups.size()>0){
                           showToast("集团不存在：该集团尚未收录，但我们已经了解您的需求，敬请期待！");
                       }
                    }
                }
                return false;
            }
        });

        mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the icon moves to the left edge with the long hint; on losing focus it
                // returns to the centre with the short hint.
                if(hasFocus){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mSearchIcon.setLayoutParams(params);
                    mSearch.setHint("搜索“酒店、航空、租车、旅行公司”");
                } else{
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mSearchIcon.setLayoutParams(params);
                    mSearch.setHint("搜索");
                }
            }
        });
    }

	@Override
	protected void initData() {
		super.initData();
	}
	

	/**
	 * 总接口，获取集团列表
	 */
	private void getAllHotels() {
		// Shows the loading dialog; both the success and the failure path post false to dismiss
		// it.
		mHandler.obtainMessage(HANDLER_GET_HOTELS_PROGRESS,true).sendToTarget();
		new HotelApi().GetGroupInfoByPages(0, 100, "0", new SyncHotelsCallback());
	}

	
	/**
	 * Jackson parses the response into HotelGroups using the type reference below.
	 */
	class SyncHotelsCallback extends ApiRequestImpl<HotelGroups> {
		@Override
		public TypeReference<HotelGroups> getTypeReference() {
			return new TypeReference<HotelGroups>() {
			};
		}

		@Override
		public void onSuccess(HotelGroups response) {
			// Dismisses the dialog first. recordGroups is loaded before the refresh message is
			// posted, so divideFourPart sees the current records.
			mHandler.obtainMessage(HANDLER_GET_HOTELS_PROGRESS,false).sendToTarget();
			cardUnlock = response.getCardunlocked();
			mHotelGroups = response.getGroups();
			recordGroups = NewGroupDao.getNewGroups(PreferenceManager.getUid() + "");
			mHandler.sendEmptyMessage(HANDLER_REFRESH_FOURAREA);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// For errorType 0 the server message is shown, or a default when it is empty; any
			// other type shows the network hint. The group list is emptied either way.
			mHandler.obtainMessage(HANDLER_GET_HOTELS_PROGRESS,false).sendToTarget();
			mHotelGroups.clear();
			if (errorType == 0 ){
                message = TextUtils.isEmpty(message) ? "获取会员卡失败" : message;
            }else {
                message = "请检查您的网络";
            }
			showToast(message);
		}
		
	}
	
	class CardHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 2 and 4 both rebuild the partitions; code 1 only dismisses the dialog and
			// shows the content.
			case HANDLER_REFRESH_HOTELS :
				mHandler.obtainMessage(HANDLER_GET_HOTELS_PROGRESS,false).sendToTarget();
				mLayoutContent.setVisibility(View.VISIBLE);
				break;
			case HANDLER_REFRESH_VIEW :
				divideFourPart();
                break;
			case HANDLER_REFRESH_FOURAREA :
				divideFourPart();
                break;
			case HANDLER_GET_HOTELS_PROGRESS :
				// Unboxing needs a non-null Boolean in obj; every sender in this class passes one.
				boolean show = (Boolean) msg.obj;
				L.d("progress:"+show);
                if (show){
                    dialog = ProgressUtils.showProgressDialog(mContext, "正在加载", true);
                }else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Clears the shared activity list before the normal back handling finishes this screen.
		clainCardActivityList.clear();
		super.onBackPressed();
	}

    @Override
    public void onClick(View v) {
        L.e("onClick:"+v.getId());
        switch (v.getId()) {
            case R.id.iv_search:
                // Hides the search icon, makes the box focusable, focuses it and toggles the soft
                // keyboard.
                mIvsearch.setVisibility(View.GONE);
                mSearch.setFocusable(true);
                mSearch.setFocusableInTouchMode(true);
                mSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_left:
                clainCardActivityList.clear();
                finish();
                break;
            case R.id.btn_right:
                Intent searchHotelIntent = new Intent(mContext, SearchCardHotelActivity.class);
                startActivityForResult(searchHotelIntent, RESULT_HOTEL);
                break;
            case R.id.searchclean:
                mSearch.setText("");
                // Clearing the text also hides the search results while clickWhichpart is 0.
                if(clickWhichpart == 0)mLayoutContent.setVisibility(View.GONE);
                break;
            case R.id.searchbox:
                mSearch.setCursorVisible(true);
                break;
            default:
                break;
        }
    }
	/**
	 * 设置显示的集团 按新开通排序
	 * @param hotelgroups
	 */
	private void sortHotels(List<HotelGroup> hotelgroups){
		// Sorts in place: descending by if_new string, so "1" comes before "0", and ties are
		// ordered ascending by ifCollection using its own compareTo.
		Collections.sort(hotelgroups, new Comparator<HotelGroup>(){
			@Override
			public int compare(HotelGroup object1, HotelGroup object2) {
					if(object1.getIf_new().compareTo(object2.getIf_new()) == 0){
						return (object1.getIfCollection()).compareTo(object2.getIfCollection());
					}
					return object2.getIf_new().compareTo(object1.getIf_new());
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any non-OK result is ignored, including the user backing out of the child screen.
		if (resultCode != RESULT_OK) {// 如果结果失败
			return;
		}
		switch (requestCode) {
			case RESULT_HOTEL:
				haveAdded = true;
				mHandler.sendEmptyMessage(HANDLER_REFRESH_VIEW);
				break;
			case HANDLER_REFRESH_NEW :
                // Partition indexes map 0 shop, 1 food, 2 market, 3 leisure, 4 beauty, 5 sports, 6
                // flight, 7 hotel, in the same order as onPartClick and divideFourPart. The list
                // sent back replaces the partition's list, and ifhasnew gives the marker as 1 or
                // 0.
                switch (whichpart){
                    case 0 :
                        shopList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(shopList));
                        break;
                    case 1 :
                        foodList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(foodList));
                        break;
                    case 2:
                        marketList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(marketList));
                        break;
                    case 3:
                        leisureList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(leisureList));
                        break;
                    case 4:
                        beautyList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(beautyList));
                        break;
                    case 5:
                        sportsList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(sportsList));
                        break;
                    case 6:
                        flightList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(flightList));
                        break;
                    case 7:
                        hotelGroupList = (List<HotelGroup>) intent.getSerializableExtra("list");
                        addcardView.refreshView(whichpart,ifhasnew(hotelGroupList));
                        break;
                }
				break;
		}
	}
	/**
	 * 集团按类型分为八个分区
	 */
	private void divideFourPart(){
        // Counters and lists are reset on each call so repeated refreshes do not add groups twice.
        shop_Newnum = 0;hotel_Newnum=0;flight_Newnum =0;food_Newnum= 0;leisure_Newnum=0;sport_Newnum=0;beauty_Newnum=0;market_Newnum=0;
		cardnumdata.clear();
		shopList.clear();foodList.clear();flightList.clear();hotelGroupList.clear();leisureList.clear();sportsList.clear();beautyList.clear(); marketList.clear();
		if(mHotelGroups != null){
			// Each group is checked against every record, so the cost grows with groups times
			// records.
			for(HotelGroup hg:mHotelGroups){
				// A group whose introduction was opened is no longer new.
				for (NewGroup ng : recordGroups) {
					if (ng.getGroupid().equals(hg.getId())) hg.setIf_new("0");
				}
				// The type string must parse as an int, or parseInt throws NumberFormatException;
				// types other than 1, 2, 5, 7, 8, 9, 10 and 11 fall to default and land in no
				// partition.
				switch (Integer.parseInt(hg.getType())) {
					case 1:
						hotelGroupList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            hotel_Newnum ++;
                        }
                        continue;
					case 2:
						flightList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            flight_Newnum++;
                        }
                        continue;
					case 5:
						foodList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            food_Newnum++;
                        }
						continue;
					case 7:
						leisureList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            leisure_Newnum++;
                        }
						continue;
					case 8:
						shopList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            shop_Newnum++;
                        }
						continue;
					case 9:
						beautyList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            beauty_Newnum++;
                        }
						continue;
					case 10:
						sportsList.add(hg);
                        if("1".equals(hg.getIf_new())){
                            sport_Newnum++;
                        }
						continue;
					case 11:
						marketList.add(hg);
                        if("1".equals(hg.getIf_new())){
                           market_Newnum++;
                        }
						continue;
					default:
						continue;
				}
			}
            // Arguments are partition index, number added, total and a 1/0 new flag. For example,
            // 5 shop groups with 2 having ifCollection "1" and one new give (0, 2, 5, 1). Adding
            // order must match the index mapping used on click.
            cardnumdata.add(new AddCardPart(0,getAddedNum(shopList),shopList.size(),shop_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(1,getAddedNum(foodList),foodList.size(),food_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(2,getAddedNum(marketList),marketList.size(),market_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(3,getAddedNum(leisureList),leisureList.size(),leisure_Newnum > 0?1:0));
			cardnumdata.add(new AddCardPart(4,getAddedNum(beautyList),beautyList.size(),beauty_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(5,getAddedNum(sportsList),sportsList.size(),sport_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(6,getAddedNum(flightList),flightList.size(),flight_Newnum>0?1:0));
			cardnumdata.add(new AddCardPart(7,getAddedNum(hotelGroupList),hotelGroupList.size(),hotel_Newnum>0?1:0));
		}
        // When mHotelGroups is null the view receives an empty list.
        addcardView.initData(cardnumdata);
	}

    /**
     * 获取已经添加的会员卡数量
     * @param list
     * @return
     */
	private int getAddedNum(List<HotelGroup> list){
		int sum = 0;
		for(HotelGroup hotelGroup : list ){
			// The value is concatenated with "" so it is compared as text; a null becomes "null"
			// and is not counted.
			if("1".equals(hotelGroup.getIfCollection()+"")){
			  sum ++;
			}
		}
		return sum;
	}
	private void setAdapterData(List<HotelGroup> lists) {
		// A new adapter is built for each search, with this activity as its add and intro
		// callback.
		HotelGroupAdapter adapter = new HotelGroupAdapter(mContext, lists, mImageLoader);
		adapter.setAddClickCallback(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(String id) {
		// The clicked group is looked up in the search results. SupplementInfoActivity opens when
		// the stored real name, birth date or phone is an empty string; otherwise
		// SelectAddCardModeActivity opens directly.
		mid = id;
		addHotelGroup = indexHotels(mSearchList);
		// As in a category's list: the profile step first when a detail is missing.
		Intent bindcard = new Intent(mContext, PreferenceManager.getLoginUserRealName().equals("")
				|| PreferenceManager.getLoginUserBirth().equals("") || PreferenceManager.getLoginUserTel().equals("")
				? SupplementInfoActivity.class : SelectAddCardModeActivity.class);
		bindcard.putExtra("hotelid", id);
		bindcard.putExtra("group", addHotelGroup);
		bindcard.putExtra("fromdetail", false);
		startActivity(bindcard);
	}

	@Override
	public void onIntro(String id) {
		// Passes the matching search result to the current adapter's clickTask, which expects the
		// list view to hold a HotelGroupAdapter.
		mid = id;
		((HotelGroupAdapter) mListView.getAdapter()).clickTask(indexHotels(mSearchList));
	}

    /**
     * 索引集团对象
     * @param mSearchList
     * @return
     */
	private HotelGroup indexHotels(List<HotelGroup> mSearchList){
		// Returns a new empty HotelGroup instead of null when mHotelGroups is null or no id in the
		// list matches mid.
		if(mHotelGroups != null){
			for(HotelGroup hotelGroup : mSearchList){
				if((hotelGroup.getId()).equals(mid)){
					return hotelGroup;
				}
			}
		}
		return new HotelGroup();
	}
	private void dismissInput(){
		// Hides the keyboard only when the input method is active and the focused view has a
		// window token.
		if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive() && getCurrentFocus() != null)
		{
			if (getCurrentFocus().getWindowToken() != null) 
			{
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						AddCardActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}   
		}
	}
	@Override
	public void dismiss() {
		// Called through the DismissKeyBoard callback registered on the scroll view in initViews.
		dismissInput();
	}
    private int ifhasnew(List<HotelGroup> list){
        // Returns 1 at the first group with if_new "1", otherwise 0; an empty list gives 0.
        int hasnew = 0;
        for (HotelGroup hotelGroup:list){
            if("1".equals(hotelGroup.getIf_new())){
                hasnew = 1;
                break;
            }
        }
        return hasnew;
    }
    @Override
    public void onPartClick(int whichpart) {
        // Stored so onActivityResult knows which list the result replaces. Each case logs a
        // TalkingData event with the category label and passes the list as Serializable; an index
        // outside 0 to 7 sends only the type extra.
        this.whichpart = whichpart;
        Intent in  = new Intent(mContext,AddCardPartListActivity.class);
        switch (whichpart){
            case 0 :
                TCAgent.onEvent(this,"添加会员卡","购物");
                in.putExtra("list", (Serializable) shopList);
                break;
            case 1 :
                TCAgent.onEvent(this,"添加会员卡","美食");
                in.putExtra("list",(Serializable) foodList);
                break;
            case 2:
                TCAgent.onEvent(this,"添加会员卡","超市");
                in.putExtra("list",(Serializable) marketList);
                break;
            case 3:
                TCAgent.onEvent(this,"添加会员卡","休闲");
                in.putExtra("list",(Serializable) leisureList);
                break;
            case 4:
                TCAgent.onEvent(this,"添加会员卡","佳人");
                in.putExtra("list",(Serializable) beautyList);
                break;
            case 5:
                TCAgent.onEvent(this,"添加会员卡","生活");
                in.putExtra("list",(Serializable) sportsList);
                break;
            case 6:
                TCAgent.onEvent(this,"添加会员卡","航空");
                in.putExtra("list",(Serializable) flightList);
                break;
            case 7:
                TCAgent.onEvent(this,"添加会员卡","酒店");
                in.putExtra("list",(Serializable) hotelGroupList);
                break;
        }
        in.putExtra("type",whichpart);
        startActivityForResult(in,HANDLER_REFRESH_NEW);
    }
}
