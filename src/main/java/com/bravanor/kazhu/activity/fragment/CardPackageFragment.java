/*
 * Shows the user's saved cards in a pull-to-refresh list that can be filtered by category tabs. A
 * load starts in syncData, which posts to CardHandler; the handler asks the server through
 * UserApi, and SyncCardsCallback replaces the static mCardCollections, saves it through
 * SaveCardDao and posts messages back. Those messages rebuild the filtered mCardTaglist and rebind
 * CardPacketAdapter. If a normal load fails, the list is read back from the database instead.
 * Swiping an item pins or deletes that card through callbacks that edit the shared list and report
 * the result. Static flags set by other screens are read in onResume to apply their changes.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.AddCardActivity;
import com.bravanor.kazhu.activity.BindCreditCardActivity;
import com.bravanor.kazhu.activity.CardHotelDetailsActivity;
import com.bravanor.kazhu.activity.CouponBindActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.adapter.CardPacketAdapter;
import com.bravanor.kazhu.db.dao.SaveCardDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.CardCollections;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.widget.MyPullRefreshListView;
import com.bravanor.kazhu.widget.ScrollMultiTextView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.type.TypeReference;

/**
 * Serves as the click listener for both add buttons and as the tab listener of the category bar,
 * whose selections arrive in click().
 */
public class CardPackageFragment extends BaseFragment implements
        View.OnClickListener, ScrollMultiTextView.OnTextClickListener {

    View view;
    /**
     * 添加按钮
     */
    private ImageButton mBtnAdd = null;
    /**
     * 添加修改提示
     */
    private Button mBtnNoAdd = null;
    /**
     * 没卡提示界面
     */
    private RelativeLayout mLayoutCardNo = null;

    private RelativeLayout mLayout;

    /**
     * Message codes handled in CardHandler.handleMessage. Each must stay distinct because the
     * switch there picks its branch by this value alone.
     */
    private static final int HANDLER_GET_CARDS = 1;
    private static final int HANDLER_GET_CARDS_PROGRESS = 2;
    private static final int HANDLER_NO_CARD = 3;
    private static final int HANDLER_REFRESH_CARDS = 4;
    private static final int HANDLER_UPDATE_CARDS = 5;
    private static final int HANDLER_UPDATE_FAIL = 6;
    private static final int HANDLER_NETWORK_ERROR = 7;
    private static final int HANDLER_DISMIS_PULLREFRESH = 8;

    /**
     * This code and the three after it belong to the pin and delete flows: they hide the dialog,
     * redraw the list and show the result toasts.
     */
    private static final int HANDER_REFRESH_HOTEL_PROGRESS = 9;

    private static final int HANDER_REFRESH_HOTEL = 16;

    private static final int HANDER_TIPS_TOP = 17;

    private static final int HANDER_TIPS_DELETE = 18;

    /**
     * 有卡的显示界面
     */
    private RelativeLayout mLayoutContent;

    private LinearLayout mLayoutprogress;

    private RelativeLayout mPointsProgressLayout;
    private RelativeLayout mPointsLayout;

    /**
     * Created in onCreate. Because Handler() binds to the creating thread's Looper, every UI
     * change posted here by callbacks and worker threads runs on the main thread.
     */
    private CardHandler mHandler = null;

    public static int addedCardNum = 0;

    /**
     * Assigned in onCreate, so it points to the most recently created instance.
     */
    public static CardPackageFragment mfragment;

    /**
     * Argument key passed as true to OneKeyGetCardsFragment in onActivityCreated.
     */
    public static String IMPORTSHOW = "importshow";

    /**
     * 缓存卡包数据
     */
    public static List<HotelGroups.HotelGroup> mCardCollections = new ArrayList<HotelGroups.HotelGroup>();

    /** 保存按标签分类的卡包数据 **/
    public static List<HotelGroups.HotelGroup> mCardTaglist = new ArrayList<HotelGroups.HotelGroup>();

    /**
     * 是否是下拉刷新请求
     */
    private boolean isPullRefresh = false;

    private CardPacketAdapter adapter;

    public static boolean canDelete = true;

    private MyPullRefreshListView swipeListView;

    private ScrollMultiTextView scrollTextView;

    /**
     * Tab labels in display order. Each index must match its case in click(), which turns the
     * index into a card type code.
     */
    private String[] scrollTextStr = { "全部", "购物", "美食", "超市", "休闲", "佳人",
            "生活", "航空", "酒店", };

    /**
     * Read and cleared only in onResume.
     */
    public static boolean needRefreshCards = false;

    public static int cardIndex = -1;

    /**
     * Size of mCardCollections when it was last filtered. onResume re-filters when the shared
     * list's size no longer matches, for example after another screen adds a card.
     */
    private int cardcount = 0;

    /**
     * Card type code of the selected tab. 0 means the full, unfiltered list.
     */
    private int mTag = 0;

    /** 辨别点击添加按钮 **/
    private int clickadd = 0;
    int progresTemp = 0;
    /**
     * Set to 1 by the pin or delete success callback. The matching HANDER_TIPS_* message shows its
     * toast only while the flag is 1, then resets it to 0.
     */
    int top = 0;
    int delete = 0;

    /**
     * When onResume finds deleteCard true, it removes clickCard from both lists and from the
     * database, then clears the flag.
     */
    public static boolean deleteCard = false;
    public static com.bravanor.kazhu.net.json.HotelGroups.HotelGroup clickCard;

    /**
     * Card chosen by a left swipe. DelHotelCallback reads it after the user confirms, to drop it
     * from the list and the database.
     */
    private com.bravanor.kazhu.net.json.HotelGroups.HotelGroup deleteGroup;

    /**
     * One dialog serves both pin and delete. Its message is set again before each show.
     */
    private ProgressDialog progressbar;
    /**
     * Card chosen by a right swipe. TopHotelCallback moves it to the front of the list.
     */
    private com.bravanor.kazhu.net.json.HotelGroups.HotelGroup topCard;

    private ArrayList<String> emails = new ArrayList<String>();

    /**
     * The handler, executor and dialog are built here so they exist before onCreateView calls
     * syncData. mContext comes from BaseFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new CardHandler();
        mfragment = this;
        // A single worker thread runs tasks one at a time in submission order, so a list save and
        // a later row delete reach SaveCardDao in that order.
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        progressbar = new ProgressDialog(mContext);
        progressbar.setMessage("正在删除...");
        progressbar.setCancelable(false);

    }

    /**
     * Inflates the layout, wires the buttons, pull-refresh listener and tab bar, and starts the
     * first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_card_package, null);
        mLayout = (RelativeLayout) view.findViewById(R.id.mycardpackage);
        /** 添加按钮 */
        mBtnAdd = (ImageButton) view.findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);

        float mScreenRatio = getResources().getDisplayMetrics().widthPixels;

        swipeListView = (MyPullRefreshListView) view
                .findViewById(R.id.swipelistview);

        /** 下拉加载监听器 */
        swipeListView
                .setonRefreshListener(new MyPullRefreshListView.OnRefreshListener() {
                    // Hides the empty hint and marks the request as a pull refresh, so
                    // SyncCardsCallback takes the update path on success and the spinner-only path
                    // on failure.
                    @Override
                    public void onRefresh() {
                        mLayoutCardNo.setVisibility(View.GONE);
                        isPullRefresh = true;
                        TCAgent.onEvent(mContext, "卡包", "下拉刷新功能");
                        new UserApi()
                                .GetUserCollectionsGroups(new SyncCardsCallback());
                    }
                });
        mLayoutprogress = (LinearLayout) view
                .findViewById(R.id.layout_progress);
        mLayoutprogress.setVisibility(View.GONE);

        mLayoutContent = (RelativeLayout) view
                .findViewById(R.id.layout_content);

        /** 点击添加信息 */
        mLayoutCardNo = (RelativeLayout) view
                .findViewById(R.id.layout_content_no);
        mBtnNoAdd = (Button) mLayoutCardNo.findViewById(R.id.btn_no_add);
        mBtnNoAdd.setOnClickListener(this);

        // Every view the handler touches is assigned above. The posted message is handled only
        // after this method returns.
        syncData();

        // 获得屏幕宽度
        WindowManager wm = mContext.getWindowManager();

        // Screen width in pixels, passed to the tab bar for its layout.
        int mWidth = wm.getDefaultDisplay().getWidth();

        scrollTextView = (ScrollMultiTextView) view
                .findViewById(R.id.tab);

        // Passing this makes tab selections call click().
        scrollTextView.setInitParameter(
                scrollTextStr, false, mWidth, null, null, this);
        

        return view;
    }

    /**
     * Maps a tab index to a card type code, filters into mCardTaglist and redraws. Example: index
     * 2 calls divideList(5) and sets mTag to 5, then refreshCards(2) takes the non-zero branch and
     * shows mCardTaglist. Index 0 skips filtering, and refreshCards(0) shows the whole list.
     */
    @Override
    public void click(int selectedID) {

        switch (selectedID) {
        case 0:
            mTag = 0;
            break;
        case 1:
            divideList(8);
            mTag = 8;
            break;
        case 2:
            divideList(5);
            mTag = 5;
            break;
        case 3:
            divideList(11);
            mTag = 11;
            break;
        case 4:
            divideList(7);
            mTag = 7;
            break;
        case 5:
            divideList(9);
            mTag = 9;
            break;
        case 6:
            divideList(10);
            mTag = 10;
            break;
        case 7:
            divideList(2);
            mTag = 2;
            break;
        case 8:
            divideList(1);
            mTag = 1;
            break;
        // An unknown index leaves mTag and mCardTaglist as they were. refreshCards then redraws
        // the previous filter.
        default:
            break;
        }

        refreshCards(selectedID);
    }

    /**
     * Rebuilds mCardTaglist in place from cards whose type matches the tag. Both sides are
     * compared as strings, so a card whose getType() prints "5" matches tag 5.
     */
    private void divideList(int tag) {

        mCardTaglist.clear();

        for (HotelGroups.HotelGroup hg : mCardCollections) {

            String type = hg.getType() + "";

            if (type.equals("" + tag)) {
                mCardTaglist.add(hg);
            }
        }
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Logged-in users get a server load. Otherwise HANDLER_NO_CARD just shows whatever list is
        // cached.
        if (KaZhuApplication.getContext().isLogin()) {
            /** 进度条 */
            mHandler.sendEmptyMessage(HANDLER_GET_CARDS);
        } else {
            mHandler.sendEmptyMessage(HANDLER_NO_CARD);
        }
    }

    /**
     * 执行刷新卡包操作
     */
    @Override
    public void onResume() {
        super.onResume();

        // Coming back from AddCardActivity resets the tab bar and filter to the full list before
        // the list is redrawn.
        if (clickadd == 1) {
            mTag = 0;
            clickadd = 0;

            scrollTextView.backAll();
        }
        // Re-filters only when the shared list's size has changed since the last filter.
        if (cardcount != mCardCollections.size()) {
            divideList(mTag);
            cardcount = mCardCollections.size();
        }
        // Also creates and binds the adapter if none exists yet. The deleteCard branch below
        // relies on this when it notifies the adapter.
        refreshCards(mTag);

        /** 重置绑卡成功标记 */
        if (BindCreditCardActivity.bindSuccess || CouponBindActivity.bindSuccess) {
            BindCreditCardActivity.bindSuccess = false;
            CouponBindActivity.bindSuccess = false;
            syncData();
        }
        /** 重置刷新卡包标记 */
        if (CardHotelDetailsActivity.addPointRefreshCardpacket
                || needRefreshCards) {
            needRefreshCards = false;

        }
        // Only hides the empty hint. Showing it for an empty list is left to the handler messages.
        if (mCardCollections != null && mCardCollections.size() > 0) {
            mLayoutCardNo.setVisibility(View.GONE);
        }

        // The removal is applied to both lists and the adapter at once. The database row is
        // deleted afterwards on the executor, and no server request is made here.
        if (deleteCard) {

            mCardCollections.remove(clickCard);
            mCardTaglist.remove(clickCard);
            adapter.notifyDataSetChanged();
            deleteData(clickCard.getId(), 0);

            deleteCard = false;

        }

        // Page tracking start, paired with the end call in onPause.
        TCAgent.onPageStart(getActivity(), "卡包页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "卡包页");
    }

    /**
     * When the stored preference allows it and the user is logged in, the import fragment is added
     * into this fragment's root container with IMPORTSHOW set to true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 服务器要求时（登录应答的importShow不是"N"）在卡包上显示邮箱一键导入
        if (PreferenceManager.getImportShow() && KaZhuApplication.getContext().isLogin()) {
            OneKeyGetCardsFragment oneKey = new OneKeyGetCardsFragment();
            Bundle args = new Bundle();
            args.putBoolean(IMPORTSHOW, true);
            oneKey.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.mycardpackage, oneKey).commit();
        }
    }

    /**
     * Reloads the cards from the server, e.g. when the tab is selected again or cards were
     * imported from a bound e-mail box.
     */
    @Override
    public void refresh() {
        syncData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both add buttons share one path. Experience-login users see a notice instead of the add
     * screen.
     */
    @Override
    public void onClick(View v) {
        L.e("onClick:" + v.getId());
        switch (v.getId()) {
            case R.id.btn_no_add:
            case R.id.btn_add:
                //体验用户
                if (LoginActivity.isExperienceLogin) {
                    showExperienceText();
                } else {
                    // 添加页面
                    clickadd = 1;
                    Intent intent = new Intent(mContext, AddCardActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 按标签刷新卡包列表
     */
    public void refreshCards(int tag) {
        if (tag == 0) {
            Log.i("HANDLER_NO_CARD", "tag == 0");
            if (mCardCollections != null) {
                if (adapter != null) {
                    Log.i("HANDLER_NO_CARD", "adapter != null");
                    adapter.setData(mCardCollections, 0);
                    adapter.notifyDataSetChanged();
                } else {
                    Log.i("HANDLER_NO_CARD", "adapter new ");
                    adapter = new CardPacketAdapter(mContext, mCardCollections, 0,
                            swipeListView,mImageLoader);
                    swipeListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else {
            if (adapter != null) {
                adapter.setData(mCardTaglist, mTag);
                adapter.notifyDataSetChanged();

            } else {
                adapter = new CardPacketAdapter(mContext, mCardTaglist, mTag,
                        swipeListView,mImageLoader);
                swipeListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }

    }

    /**
     * Writes the whole card list through SaveCardDao on the single executor thread. The static
     * field is read when the task runs, so the list saved is the one current at that moment.
     */
    private void saveDataToDB(final int type) {
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                SaveCardDao.saveCard(mCardCollections);
            }
        });
    }

    ExecutorService singleThreadExecutor;

    /** 从数据库读取数据 **/
    private void getDataFromDB() {
        // Runs on its own thread, outside the executor. It loads the stored groups into
        // mCardCollections, then posts messages that hide the progress view, end any pull refresh,
        // and finally show either the empty state or the list.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mCardCollections = SaveCardDao.getHotelGroups();
                mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, false)
                        .sendToTarget();
                mHandler.sendEmptyMessage(HANDLER_UPDATE_FAIL);
                if (mCardCollections.size() == 0) {
                    mHandler.sendEmptyMessage(HANDLER_NO_CARD);
                } else if (isPullRefresh) {
                    mHandler.sendEmptyMessage(HANDLER_UPDATE_CARDS);
                } else {
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
                }
            }
        }).start();
    }

    /**
     * Deletes the stored row by id on the same executor, so it runs after any save submitted
     * earlier.
     */
    private void deleteData(final String id, final int deletetip) {
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                SaveCardDao.delect(id);
            }
        });
    }

    /**
     * 同步卡包回调
     */
    class SyncCardsCallback extends ApiRequestImpl<CardCollections> {

        @Override
        public TypeReference<CardCollections> getTypeReference() {
            return new TypeReference<CardCollections>() {
            };
        }

        @Override
        public void onSuccess(CardCollections response) {
            // Replacing the list and recording its size keeps onResume from filtering it again for
            // no reason.
            mCardCollections = response.getGroups();

            cardcount = mCardCollections.size();

            saveDataToDB(0);

            // An empty result ends pull-refresh mode and takes the refresh path, where the empty
            // hint appears and the spinner is stopped.
            if (mCardCollections.size() == 0) {
                isPullRefresh = false;
                mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
            } else if (isPullRefresh) {
                mHandler.sendEmptyMessage(HANDLER_UPDATE_CARDS);
            } else {
                mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
            }
            // Both the dialog and the inline progress view are hidden whichever branch ran.
            mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
                    .sendToTarget();
            mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, false)
                    .sendToTarget();
        }

        /**
         * A normal load falls back to the database copy. A failed pull refresh only stops the
         * spinner and keeps the list already shown.
         */
        @Override
        public void onFailed(String message, int errorType) {
            if (!isPullRefresh) {
                getDataFromDB();
            } else {
                mHandler.sendEmptyMessage(HANDLER_DISMIS_PULLREFRESH);
            }
        }
    }

    /** 删除店铺 **/
    class DelHotelCallback extends ApiRequestImpl<KazhuResponse> {
        @Override
        public TypeReference<KazhuResponse> getTypeReference() {
            return new TypeReference<KazhuResponse>() {
            };
        }

        /**
         * The flag is set before HANDER_TIPS_DELETE is posted, so the handler sees 1 and shows the
         * toast. Only the full list is edited here, because HANDLER_REFRESH_CARDS rebuilds
         * mCardTaglist from it.
         */
        @Override
        public void onSuccess(KazhuResponse response) {
            delete = 1;
            mCardCollections.remove(deleteGroup);
            mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
                    .sendToTarget();
            mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
            mHandler.sendEmptyMessage(HANDER_TIPS_DELETE);
            deleteData(deleteGroup.getId(), delete);
        }

        @Override
        public void onFailed(String message, int errorType) {
            mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
                    .sendToTarget();
            // Error type 0 shows the server's message, or a fixed default text when that message
            // is empty. Any other type shows a network message.
            if (errorType == 0) {
                message = TextUtils.isEmpty(message) ? "删除失败" : message;
            } else {
                message = "请检查您的网络";
            }
            showToast(message);
        }
    }

    /** 置顶 **/
    class TopHotelCallback extends ApiRequestImpl<KazhuResponse> {
        @Override
        public TypeReference<KazhuResponse> getTypeReference() {
            return new TypeReference<KazhuResponse>() {
            };
        }

        /**
         * Moves the pinned card to the front by removing it and reinserting it at index 0.
         * Example: pinning C in [A, B, C] gives [C, A, B]. The new order is then saved and
         * redrawn.
         */
        @Override
        public void onSuccess(KazhuResponse response) {
            top = 1;
            mCardCollections.remove(topCard);
            mCardCollections.add(0, topCard);

            saveDataToDB(top);

            if (mCardCollections.size() == 0) {
                mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
            } else if (isPullRefresh) {
                mHandler.sendEmptyMessage(HANDLER_UPDATE_CARDS);
            } else {
                mHandler.sendEmptyMessage(HANDLER_REFRESH_CARDS);
            }

            mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
                    .sendToTarget();
            mHandler.sendEmptyMessage(HANDER_TIPS_TOP);
        }

        @Override
        public void onFailed(String message, int errorType) {
            mHandler.obtainMessage(HANDER_REFRESH_HOTEL_PROGRESS, false)
                    .sendToTarget();
            // Re-syncs the empty hint and rebinds the adapter so the swiped row is drawn again as
            // it was.
            mHandler.sendEmptyMessage(HANDER_REFRESH_HOTEL);
            if (errorType == 0) {
                message = TextUtils.isEmpty(message) ? "置顶失败，稍后重试" : message;
            } else {
                message = "请检查您的网络";
            }
            showToast(message);
        }
    }

    /**
     * Runs every UI change for this fragment. Code on other threads only posts these messages.
     */
    @SuppressLint("HandlerLeak")
    class CardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            /** 同步卡包 */
            case HANDLER_GET_CARDS:
                mLayoutCardNo.setVisibility(View.GONE);
                mLayoutContent.setVisibility(View.VISIBLE);
                mHandler.obtainMessage(HANDLER_GET_CARDS_PROGRESS, true)
                        .sendToTarget();
                new UserApi().GetUserCollectionsGroups(new SyncCardsCallback());
                break;

            /** 进度条 */
            case HANDLER_GET_CARDS_PROGRESS:
                // msg.obj must be a Boolean. true shows the progress view in place of the content,
                // and false reverses it.
                boolean progress = (Boolean) msg.obj;
                L.d("progress:" + progress);
                if (progress) {
                    mLayoutprogress.setVisibility(View.VISIBLE);
                    mLayoutContent.setVisibility(View.GONE);
                } else {
                    mLayoutprogress.setVisibility(View.GONE);
                    mLayoutContent.setVisibility(View.VISIBLE);
                }
                break;

            /**
             * 没卡提示
             */

            case HANDLER_NO_CARD:
                // Ends any refresh spinner and shows the list for the current tab without showing
                // the empty hint.
                swipeListView.onRefreshComplete();
                mLayoutprogress.setVisibility(View.GONE);
                refreshCards(mTag);
                mLayoutContent.setVisibility(View.VISIBLE);
                break;

            /** 刷新卡包 */
            case HANDLER_REFRESH_CARDS:
                swipeListView.onRefreshComplete();
                mLayoutCardNo.setVisibility(mCardCollections.size() == 0 ? View.VISIBLE : View.GONE);
                mLayoutContent.setVisibility(View.VISIBLE);

                // Re-filters before redrawing so the selected tab reflects the new data.
                divideList(mTag);

                refreshCards(mTag);
                // Rebinds and sets the swipe listener again on each refresh. The adapter is
                // guaranteed by refreshCards only when the list is non-null.
                swipeListView.setAdapter(adapter);
                adapter.setOnRightItemClickListener(new CardPacketAdapter.onRightItemClickListener() {
                    @Override
                    public void onRightItemClick(View v, int position) {
                        TCAgent.onEvent(mContext, "卡包", "会员卡置顶");
                        if (mTag == 0) {
                            topCard = mCardCollections.get(position);
                        } else {
                            topCard = mCardTaglist.get(position);
                        }
                        progressbar.setMessage("加载中...");
                        progressbar.show();
                        new UserApi().CollectionsGroupsTop(topCard.getId(),
                                new TopHotelCallback());

                    }

                    @Override
                    public void onLeftItemClick(View v, int position) {
                        TCAgent.onEvent(mContext, "卡包", "会员卡删除");
                        if (LoginActivity.isExperienceLogin) {
                            showExperienceText();
                        } else {
                            if (mTag == 0) {
                                deleteGroup = mCardCollections.get(position);
                            } else {
                                deleteGroup = mCardTaglist.get(position);
                            }

                            new AlertDialog.Builder(mContext)
                                    .setTitle(R.string.dialog_title_tip)
                                    .setMessage(R.string.card_details_delete_confirm)
                                    .setNegativeButton(R.string.button_cancel, null)
                                    .setPositiveButton(R.string.button_ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    progressbar.setMessage("正在删除...");
                                                    progressbar.show();

                                                    new HotelApi().delHotelById(
                                                            Long.parseLong(deleteGroup
                                                                    .getId()),
                                                            new DelHotelCallback());
                                                }
                                            }).create().show();
                        }
                    }
                });
                break;

            /** 更新卡包 */
            case HANDLER_UPDATE_CARDS:
                // Pull-refresh success: hides the empty hint, re-filters, redraws and ends
                // pull-refresh mode.
                mLayoutCardNo.setVisibility(View.GONE);
                mLayoutContent.setVisibility(View.VISIBLE);
                divideList(mTag);
                refreshCards(mTag);
                if (isPullRefresh) {
                    swipeListView.onRefreshComplete();
                    isPullRefresh = false;
                }
                break;

            /** 更新失败 */
            case HANDLER_UPDATE_FAIL:
                // Posted by getDataFromDB. It ends the pull spinner only when a pull refresh is
                // active.
                if (isPullRefresh) {
                    swipeListView.onRefreshComplete();
                    isPullRefresh = false;
                }
                break;

            /** 没有网络 */
            case HANDLER_NETWORK_ERROR:
                showToast("您的网络不给力哦，请稍后再试");
                break;

            case HANDLER_DISMIS_PULLREFRESH:
                swipeListView.onRefreshComplete();
                isPullRefresh = false;
                break;

            /** 进度对话框 */
            case HANDER_REFRESH_HOTEL_PROGRESS:
                // All senders in this class pass false, so in practice this branch only closes the
                // dialog.
                boolean pro = (Boolean) msg.obj;
                if (pro) {
                    progressbar.show();
                } else {
                    progressbar.dismiss();
                }
                break;

            /** 按是否有卡切换提示 **/
            case HANDER_REFRESH_HOTEL:

                // Shows the empty hint only when the full list is empty, whichever tab is
                // selected.
                if (mCardCollections.size() == 0) {
                    mLayoutCardNo.setVisibility(View.VISIBLE);
                } else {
                    mLayoutCardNo.setVisibility(View.GONE);
                }
                swipeListView.setAdapter(adapter);

                break;

            /** 置顶提示 **/
            case HANDER_TIPS_TOP:
                // The flag check means a toast appears only after TopHotelCallback has marked a
                // success.
                if (top == 1) {
                    showToast("置顶成功");
                    top = 0;
                    refreshCards(mTag);
                }

                break;

            case HANDER_TIPS_DELETE:
                if (delete == 1) {
                    showToast("删除成功");
                    delete = 0;
                    refreshCards(mTag);
                }
                break;
            default:
                break;
            }
        }
    }

}
