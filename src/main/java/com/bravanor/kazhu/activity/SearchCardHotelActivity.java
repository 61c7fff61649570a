/*
 * Lets the user search hotel groups by keyword and pick one to bind a card to. Each edit of the
 * search box stores the text in key, starts a group search when it is not empty, and posts a
 * refresh. The search callback stores the returned groups in mHotels and posts another refresh, so
 * the handler rebuilds the list on the main thread. Tapping a group finds it in mHotels and opens
 * BindCreditCardActivity with that group's member fields. When the static haveSearchAdded flag is
 * set on resume, the tapped group is marked as collected, and hasAdded makes back navigation
 * return RESULT_OK.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.HotelGroupAdapter;
import com.bravanor.kazhu.activity.adapter.SearchHotelGroupAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.util.L;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchCardHotelActivity extends BaseActivity implements HotelGroupAdapter.AddClickCallback {

    private static final int HANDLER_REFRESH = 1;
    private static final int HANDLER_REFRESH_PROGRESS = 3;
    private ListView mFooterListView = null;
    private LinearLayout mLayoutprogress;
    private SearchHotelGroupAdapter mHotelGroupAdapter = null;
    private EditText mEtSearch = null;
    private HotelLocationHander mHandler = null;
    private List<HotelGroups.HotelGroup> mHotels = null;
    private String key;
    private SearchHotelCallback mSearchHotelCallback = null;
    private ProgressDialog mProgressDialog = null;
    private boolean hasAdded;// 是否添加了新集团在主页刷新
    /**
     * Public and static, and set only to false here; onResume takes a true value as a sign that a
     * group was added.
     */
    public static boolean haveSearchAdded = false;
    /**
     * The last tapped group, kept so onResume can mark it as collected on return.
     */
    private HotelGroups.HotelGroup hotelgroup;
    /**
     * Id of the tapped group, which indexHotels matches against.
     */
    private String mid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new HotelLocationHander();
        // Both flags start cleared for each new instance, so a true value seen in onResume comes
        // from after this screen opened.
        hasAdded = false;
        haveSearchAdded = false;
        setContentView(R.layout.activity_search_card_hotel);
    }


    @Override
    protected void initViews() {
        mFooterListView = (ListView) findViewById(R.id.listview);
        mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
        mLayoutprogress.setVisibility(View.GONE);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in the field so onCancel can tell whether there is text to clear.
                key = s.toString();
                if (!TextUtils.isEmpty(key)) {
                    searchGroup(key);
                }
                // Posted even for empty text. After a search starts, mHotels has just been
                // replaced by an empty list, so the list blanks at once while the request runs.
                // For empty text, the current mHotels is redrawn unchanged.
                mHandler.sendEmptyMessage(HANDLER_REFRESH);

            }
        });
    }

    @Override
    protected void initData() {
        // The first refresh builds the adapter while mHotels is still null, since no search has
        // run yet.
        mHandler.obtainMessage(HANDLER_REFRESH).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (haveSearchAdded) {
            hasAdded = true;
            // The flag is cleared only when a group was tapped earlier; with hotelgroup null, the
            // flag stays set but hasAdded is still turned on.
            if (hotelgroup != null) {
                hotelgroup.setIfCollection("1");
                // When the box held text, clearing it fires afterTextChanged with an empty key.
                // That skips the search and redraws the current results, which now show the group
                // as collected.
                mEtSearch.setText("");
                mHandler.obtainMessage(HANDLER_REFRESH).sendToTarget();
                // 如果已经搜索并添加了其它群，但是没有刷新界面显示已添加
                haveSearchAdded = false;
            }

        }
    }

    public void onCancel(View v) {
        // With a non-empty key, the first cancel only clears the search; only an empty box lets
        // cancel leave the screen.
        if (!TextUtils.isEmpty(key)) {
            mEtSearch.setText("");
        } else {
            onBackPressed();
        }
    }

    public void onBackPressed() {
        // An empty intent with RESULT_OK tells the caller a group was added; otherwise the default
        // back handling applies.
        if (hasAdded) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("HandlerLeak")
    class HotelLocationHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH:
                    mLayoutprogress.setVisibility(View.GONE);
                    mFooterListView.setVisibility(View.VISIBLE);
                    // The adapter is created once, on the first refresh, with this activity as its
                    // add-click callback; after that it only receives new lists.
                    if (mHotelGroupAdapter == null) {
                        mHotelGroupAdapter = new SearchHotelGroupAdapter(mContext, mHotels);
                        mHotelGroupAdapter.setAddClickCallback(SearchCardHotelActivity.this);
                        mFooterListView.setAdapter(mHotelGroupAdapter);
                    } else {
                        mHotelGroupAdapter.setHotels(mHotels);
                    }
                    break;
                case HANDLER_REFRESH_PROGRESS:
                    // msg.obj must be a Boolean, because unboxing null would throw.
                    boolean progress = (Boolean) msg.obj;
                    L.d("progress:" + progress);
                    if (progress) {
                        mLayoutprogress.setVisibility(View.VISIBLE);
                        mFooterListView.setVisibility(View.INVISIBLE);
                    } else {
                        mLayoutprogress.setVisibility(View.GONE);
                        mFooterListView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    class SearchHotelCallback extends ApiRequestImpl<HotelGroups> {
        @Override
        public TypeReference<HotelGroups> getTypeReference() {
            return new TypeReference<HotelGroups>() {
            };
        }

        @Override
        public void onSuccess(HotelGroups response) {
            if (mHandler == null) {
                return;
            }
            // Replaces the list outright; the refresh then hands it to the adapter on the main
            // thread.
            mHotels = response.getGroups();
            mHandler.obtainMessage(HANDLER_REFRESH).sendToTarget();
        }

        @Override
        public void onFailed(String message, int errorType) {
            if (mHandler == null) {
                return;
            }
            // For errorType 0 the server message is kept, falling back to a default string when it
            // is empty; any other type is shown as a network problem.
            if (errorType == 0) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.search_hotel_search_feailed);
                }
            } else {
                message = "请检查您的网络";
            }
            showToast(message);
            mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false).sendToTarget();
        }
    }

    private void searchGroup(String key) {
        // The list is emptied before the request, so the refresh posted right after this call
        // shows no stale results.
        mHotels = new ArrayList<HotelGroups.HotelGroup>();
        // A new callback is made for each search and kept in the field.
        mSearchHotelCallback = new SearchHotelCallback();
        new HotelApi().searchGroupByKey(key, 0, 0, mSearchHotelCallback);
    }

    @Override
    public void onIntro(String id) {
    }

    @Override
    public void onClick(String id) {
        mid = id;
        // Kept in the field so onResume can set its collection flag after the bind screen closes;
        // indexHotels returns null when the id is not in mHotels.
        hotelgroup = indexHotels();
        Intent bindcard = new Intent(mContext, BindCreditCardActivity.class);
        bindcard.putExtra("hotelid", id);
        bindcard.putExtra("member_findpsw", hotelgroup.getMember_findpsw());
        bindcard.putExtra("member_findname", hotelgroup.getMember_findname());
        bindcard.putExtra("member_groupname", hotelgroup.getName());
        bindcard.putExtra("member_inputnametip", hotelgroup.getMember_inputname());
        bindcard.putExtra("member_inputpwdtip", hotelgroup.getMember_inputpsw());
        bindcard.putExtra("member_warn", hotelgroup.getMember_warn());
        bindcard.putExtra("memberlink", hotelgroup.getMemberlink());
        bindcard.putExtra("fromdetail", false);
        startActivity(bindcard);

    }

    /**
     * Scans the current results for the first group whose id equals mid, and returns null when
     * mHotels is null or has no match.
     */
    private HotelGroups.HotelGroup indexHotels() {
        if (mHotels != null) {
            for (HotelGroups.HotelGroup hotel : mHotels) {
                // Every entry's getId() must be non-null, because equals is called on it.
                if (hotel.getId().equals(mid)) {
                    return hotel;
                }
            }
        }
        return null;
    }
}
