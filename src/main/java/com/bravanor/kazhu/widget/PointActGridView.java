/*
 * Lays out a grid of point-collection cells, five per row; each cell is a JiDianView, marked
 * collected when its 1-based number is within points. initParams stores the layout data and builds
 * the rows. Taps then select cells of one kind, all collected or all uncollected, and report the
 * count and kind through RefreshCallback. refreshView applies the change by shifting points up or
 * down by the number selected. list holds the added cells in number order, so cell n is at index n
 * - 1, which refreshView relies on.
 */
package com.bravanor.kazhu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.GetPointActDetail;
import com.bravanor.kazhu.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PointActGridView extends LinearLayout {
    private int rows, remainder, mWidth, points, margin;
    /**
     * 10 means nothing is selected; otherwise it holds the collected flag (0 or 1) of the first
     * selected cell.
     */
    private int status = 10;
    private String iconurl, iconurlJiDian;
    private Context context;
    private boolean showmun;
    private RefreshCallback refreshCallback = null;
    private List<JiDianView> list;
    private List<GetPointActDetail.PointActIcon> speciallsit;
    private List<Integer> arraySelectedIndex;
    private ImageLoader mImageLoader;
    /**
     * A value of 1 rejects taps on uncollected or collected cells respectively, showing an expiry
     * toast.
     */
    private int isExpGet = 0, isExpDuiHuan = 0;

    public PointActGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // list is built in initView and arraySelectedIndex here, so taps work on the
        // layout-inflated version.
        this.arraySelectedIndex = new ArrayList<Integer>();
        initView();
    }

    public PointActGridView(Context context) {
        super(context);
        // This constructor creates list and arraySelectedIndex so initParams works on it.
        this.context = context;
        this.arraySelectedIndex = new ArrayList<Integer>();
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public PointActGridView(Context context, ImageLoader mImageLoader) {
        super(context);
        this.context = context;
        this.mImageLoader = mImageLoader;
        this.arraySelectedIndex = new ArrayList<Integer>();
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    /**
     * Builds the grid immediately, so speciallsit must be non-null. A second call appends another
     * set of rows and cells after the first.
     */
    public void initParams(List<GetPointActDetail.PointActIcon> speciallsit,
                           String iconurl, String iconurlJiDian, boolean showmun, int points,
                           int rows, int remainder, int isExpGet, int isExpDuiHuan) {
        this.speciallsit = speciallsit;
        this.iconurl = iconurl;
        this.showmun = showmun;
        this.iconurlJiDian = iconurlJiDian;
        this.points = points;
        this.rows = rows;
        this.remainder = remainder;
        this.isExpGet = isExpGet;
        this.isExpDuiHuan = isExpDuiHuan;
        buildView();
    }

    private void initView() {
        list = new ArrayList<JiDianView>();
        WindowManager wm = ((Activity) context).getWindowManager();
        // Each cell gets a fifth of the display width. That width mod 5, halved, becomes the
        // margin: a 720 px display gives 144 and margin 2, and 1080 gives 216 and margin 0.
        mWidth = wm.getDefaultDisplay().getWidth() / 5;
        margin = ((mWidth % 5) / 2);
    }

    private void buildView() {

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        LayoutParams lineparams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        params.setMargins(margin, 0, 0, margin);
        // A remainder adds one extra row for the partial last row. Each row is followed by a 1 px
        // grey divider.
        if (remainder != 0) {// 有尾数
            for (int i = 0; i < rows + 1; i++) {

                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(params);
                createRows(ll, i);
                addView(ll);
                ImageView rowline = new ImageView(context);
                rowline.setLayoutParams(lineparams);
                rowline.setBackgroundColor(ResourceUtil.getColor(R.color.gray_silver));
                addView(rowline);

            }
        } else {
            for (int i = 0; i < rows; i++) {
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(params);
                createRows(ll, i);
                addView(ll);
                ImageView rowline = new ImageView(context);
                rowline.setLayoutParams(lineparams);
                rowline.setBackgroundColor(ResourceUtil.getColor(R.color.gray_silver));
                addView(rowline);

            }
        }
    }

    int eachid = 0;// 当前面标签

    private void createRows(LinearLayout ll, int row) {
        LayoutParams lineparams = new LayoutParams(1, LayoutParams.FILL_PARENT);
        for (int i = 0; i < 5; i++) {
            // Cell numbers are 1-based and run across rows: row 2, column 3 (both 0-based) is cell
            // 14.
            eachid = row * 5 + i + 1;
            final JiDianView jv = new JiDianView(context, mWidth, mImageLoader);
            jv.setTag(eachid);
            jv.setTvNum(eachid);
            if (eachid <= points) {
                jv.setIsJidian(1);
            } else {
                jv.setIsJidian(0);
            }
            if (showmun) {
                jv.setShowNumOnIcon(true);
            } else {
                jv.setShowNumOnIcon(false);
            }
            // Scans the special icons for this cell's location. Until a match, each miss applies
            // the default icons; a match overrides them with the special icons and stops the scan.
            if (speciallsit.size() != 0) {
                for (GetPointActDetail.PointActIcon each : speciallsit) {
                    if (eachid == each.getLocation()) {
                        Log.i("icon.getLocation()", "" + each.getLocation());
                        Log.i("icon.getLocation()", "" + each.getHavtget());
                        if ("1".equals(each.getIf_shownum())) {
                            jv.setShowNumonSpecialIcon(true);
                        } else {
                            jv.setShowNumonSpecialIcon(false);
                        }
                        jv.setIconUrl("", "", each.getHavtget(),each.getHasget());
                        break;
                    } else {
                        Log.i("iconurliconurl", "" + iconurl);
                        jv.setIconUrl(iconurl, iconurlJiDian, "", "");
                    }
                }
            } else {
                jv.setIconUrl(iconurl, iconurlJiDian, "", "");
            }
            final ImageView rowline = new ImageView(context);
            rowline.setLayoutParams(lineparams);
            rowline.setBackgroundColor(ResourceUtil.getColor(R.color.gray_silver));
            jv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Expired periods reject the tap before any selection state changes.
                    if (jv.getIsJidian() == 0 && isExpGet == 1) {
                        Toast.makeText(context, "集点期限已过", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (jv.getIsJidian() == 1 && isExpDuiHuan == 1) {
                        Toast.makeText(context, "集点期限已过", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // Once a selection exists, taps on cells of the other kind are ignored, so the
                    // selection never mixes collected and uncollected cells. Removing the last
                    // selected cell clears status and selectedJV.
                    if (selectedJV != null) {
                        if (selectedJV.getIsJidian() == jv.getIsJidian()) {
                            if (1 == jv.getIsselect()) {
                                jv.setIsselect(0);
                                Log.i("当前撤销选中的点", jv.getTag() + "");
                                // The Integer cast makes this remove(Object), which removes the
                                // cell-number value rather than the element at that index.
                                arraySelectedIndex.remove(((Integer) (jv.getTag())));
                                if (arraySelectedIndex.size() == 0) {
                                    status = 10;
                                    selectedJV = null;
                                }
                            } else {
                                jv.setIsselect(1);
                                arraySelectedIndex.add((Integer) jv.getTag());
                            }
                        }
                    } else {
                        status = jv.getIsJidian();
                        selectedJV = jv;
                        if (1 == jv.getIsselect()) {
                            jv.setIsselect(0);
                            arraySelectedIndex.remove((Integer) jv.getTag());
                        } else {
                            arraySelectedIndex.add((Integer) jv.getTag());
                            jv.setIsselect(1);
                        }
                    }
                    if (refreshCallback != null) {
                        refreshCallback.onRefreshView(
                                arraySelectedIndex.size(), status);
                    }
                    jv.performclick();
                }
            });
            // 集点情况
            if (remainder == 0) {
                ll.addView(jv);
                ll.addView(rowline);
                list.add(jv);
            } else {

                // All five cells are created, but in the last partial row only the first remainder
                // cells are added. For example, rows 2 and remainder 3 show cells 11-13 and keep
                // each list index equal to the cell number minus one.
                if (row == rows && i < remainder) {
                    ll.addView(jv);
                    ll.addView(rowline);
                    list.add(jv);
                } else if (row < rows) {
                    ll.addView(jv);
                    ll.addView(rowline);
                    list.add(jv);
                }
            }
        }
    }

    private JiDianView selectedJV = null;

    public void setCallBack(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Applies the current selection and first clears its marks. For status 0 it marks the n cells
     * after the current points as collected: with points 4 and two selected, cells 5 and 6 turn on
     * and points becomes 6. Otherwise it unmarks the last n collected cells: with points 6 and two
     * selected, cells 6 and 5 turn off and points becomes 4. Which cells change depends on
     * position, not on which cells were tapped.
     */
    public void refreshView() {
        if (status == 0) {
            for (Integer index : arraySelectedIndex) {
                list.get(index - 1).setIsselect(0);
            }
            for (int i = points; i < points + arraySelectedIndex.size(); i++) {
                list.get((i)).setIsJidian(1);
            }
            points = points + arraySelectedIndex.size();
        } else {
            for (Integer index : arraySelectedIndex) {
                list.get(index - 1).setIsselect(0);
            }

            for (int i = points - 1; i > points - arraySelectedIndex.size() - 1; i--) {
                list.get((i)).setIsJidian(0);
            }
            points = points - arraySelectedIndex.size();
        }
        setPoints(points);

        // Resetting status to 10 and clearing selectedJV lets the next tap start a new selection
        // of either kind.
        arraySelectedIndex.clear();
        status = 10;
        selectedJV = null;
    }

    public interface RefreshCallback {
        public void onRefreshView(int count, int status);
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

}
