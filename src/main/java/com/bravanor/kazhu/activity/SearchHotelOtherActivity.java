/*
 * Lets the user search individual hotels by keyword and return one to the screen that opened it.
 * Typing two or more characters schedules a HANDLER_GET_HOTELS message 500 ms later. The handler
 * stops any earlier request, clears the old results, shows the progress layout and starts a new
 * search. The search callback stores the hotels in mHotels and posts a refresh that swaps the
 * progress layout for the list. A tap stores the chosen hotel in PostHotelActivity.mHotel and
 * finishes with RESULT_OK.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.HotelLocationAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.HotelLocation;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.widget.FooterRefreshListView;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchHotelOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int HANDLER_REFRESH = 1;
    private static final int HANDLER_REFRESH_PROGRESS = 3;
    private static final int HANDLER_GET_HOTELS = 4;
    private FooterRefreshListView mFooterListView = null;
    private LinearLayout mLayoutprogress;
    private HotelLocationAdapter mLocationAdapter = null;
    private EditText mEtSearch = null;
    private HotelLocationHander mHandler = null;
    /**
     * Results of the latest search; null from the start of a new search until its response, and
     * read by position in onItemClick.
     */
    private List<HotelLocation.Hotel> mHotels = null;
    /**
     * Callback of the current request, kept so the next search can stop it.
     */
    private SearchHotelCallback mSearchHotelCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new HotelLocationHander();
        setContentView(R.layout.activity_search_hotel_other);
    }


    @Override
    protected void initViews() {
        mFooterListView = (FooterRefreshListView) findViewById(R.id.listview);
        mFooterListView.setOnItemClickListener(this);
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
                String key = s.toString();
                // Keys shorter than two characters schedule nothing, so earlier results and any
                // pending search stay in place.
                if (!TextUtils.isEmpty(key) && key.length() >= 2) {
                    // A newer text replaces the search still waiting: the last text is searched.
                    mHandler.removeMessages(HANDLER_GET_HOTELS);
                    Message msg = mHandler.obtainMessage(HANDLER_GET_HOTELS, key);
                    // For example, typing "ab" and then "abc" within 500 ms leaves only the "abc"
                    // message, handled 500 ms after the last keystroke.
                    mHandler.sendMessageDelayed(msg, 500);
                }
            }
        });
    }

    /**
     * Nothing loads on open; the adapter is only created by the refresh that follows the first
     * successful search.
     */
    @Override
    protected void initData() {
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
    }

    public void onCancel(View v) {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    @SuppressLint("HandlerLeak")
    class HotelLocationHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH:
                    mLayoutprogress.setVisibility(View.GONE);
                    mFooterListView.setVisibility(View.VISIBLE);
                    // The adapter is built on the first refresh; later refreshes only hand it the
                    // new list.
                    if (mLocationAdapter == null) {
                        mLocationAdapter = new HotelLocationAdapter(mContext, mHotels);
                        mFooterListView.setAdapter(mLocationAdapter);
                    } else {
                        mLocationAdapter.setHotels(mHotels);
                    }
                    break;
                case HANDLER_REFRESH_PROGRESS:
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
                case HANDLER_GET_HOTELS:
                    // The previous request is stopped and its progress hidden before the new one
                    // starts.
                    if (mSearchHotelCallback != null) {
                        mSearchHotelCallback.stop();
                        // This false is queued ahead of the true posted below, so the progress
                        // layout ends up shown.
                        mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false).sendToTarget();
                        mSearchHotelCallback = null;
                    }
                    if (mHotels != null) {
                        // The old list is emptied and then dropped; mHotels stays null until the
                        // new response arrives.
                        mHotels.clear();
                        mHotels = null;
                    }
                    mSearchHotelCallback = new SearchHotelCallback();
                    String key = (String) msg.obj;
                    mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, true).sendToTarget();
                    new HotelApi().searchByKey(key, 0, 0, mSearchHotelCallback);
                    break;
            }
        }
    }

    class SearchHotelCallback extends ApiRequestImpl<HotelLocation> {
        @Override
        public TypeReference<HotelLocation> getTypeReference() {
            return new TypeReference<HotelLocation>() {
            };
        }

        @Override
        public void onSuccess(HotelLocation response) {
            if (mHandler == null) {
                return;
            }
            // The refresh that follows hides the progress layout and passes this list to the
            // adapter.
            mHotels = response.getHotels();
            mHandler.obtainMessage(HANDLER_REFRESH).sendToTarget();
        }

        @Override
        public void onFailed(String message, int errorType) {
            if (mHandler == null) {
                return;
            }
            // Every errorType is handled the same way; only an empty message is replaced by the
            // default string.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.search_hotel_search_feailed);
            }
            showToast(message);
            mHandler.obtainMessage(HANDLER_REFRESH_PROGRESS, false).sendToTarget();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mHotels directly, so it relies on the list showing mHotels in the same
        // order.
        HotelLocation.Hotel group = mHotels.get(position);
        // The caller (PostHotelActivity) reads the picked hotel from its static field.
        PostHotelActivity.mHotel = group;

        Intent intent = new Intent();

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
