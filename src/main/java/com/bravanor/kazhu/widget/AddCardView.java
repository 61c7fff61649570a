/*
 * Builds a fixed 3-by-3 grid of category cells, each inflated from item_part with a hardcoded icon
 * and label; the ninth cell is hidden but keeps its slot. The attribute constructor builds the
 * grid at once. Cells are stored in viewlist in creation order and tagged with that position, so
 * the index used by initData, refreshView and the click callback is row*3+column. initData fills
 * and reveals count fields, refreshView toggles one cell's new badge, and clicks go to the
 * ClickCallback given to setCallBack.
 */
package com.bravanor.kazhu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.AddCardPart;
import com.bravanor.kazhu.net.json.GetPointActDetail;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddCardView extends LinearLayout{

    private Context context;
    /**
     * Index of the cell being built, row*3+column; it reaches 8 once the grid is complete.
     */
    int eachid=0;
    private int margin;
    private List<View> viewlist;
    private ClickCallback clickCallback=null;
    private List<Integer> arraySelectedIndex;
    private LayoutInflater inflater;
    private List<JiDianView> list;
    private int mWidth;

    public AddCardView(Context context){
        super(context);
        this.context=context;
        inflater = LayoutInflater.from(context);
        viewlist = new ArrayList<View>();
    }

    public AddCardView(Context context,AttributeSet attrs){
        super(context,attrs);
        this.context=    context;
        inflater = LayoutInflater.from(context);
        this.setOrientation(VERTICAL);
        viewlist = new ArrayList<View>();
        initView();
    }

    public void initParams(List<GetPointActDetail.PointActIcon> list,String iconurl,String iconurlJiDian,boolean shownum,int points,int rows,int remainder){
        this.buildView();
    }

    private void initView() {
        // Casting to Activity means the view must be inflated with an Activity context, otherwise
        // a ClassCastException is thrown.
        WindowManager wm=((Activity)context).getWindowManager();
        // Example: if the display is 1080 px and Utils.dip2px(20) gives 60, mWidth is 340 and
        // margin is (340 % 5) / 2 = 0.
        mWidth=(wm.getDefaultDisplay().getWidth()-Utils.dip2px(10*2))/3;
        margin=(mWidth%5)/2;
        buildView();
    }

    private void buildView() {
        // One params object is shared by the three row layouts, each filling the width with
        // Utils.dip2px(10) on the left and right.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
        for (int j = 0; j < 3; j++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(params);
            this.createRows(ll, j);
            this.addView(ll);
        }
    }

    private void createRows(LinearLayout ll, int j) {
        // Zero width with weight 1 gives the three cells of a row equal shares of its width.
        LayoutParams params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
        for (int i = 0; i < 3; i++) {
            eachid = j * 3 + i;
            View view = inflater.inflate(R.layout.item_part,null);
            view.setLayoutParams(params);
            ImageView icon= (ImageView) view.findViewById(R.id.iv_shoping);
            ImageView line=(ImageView) view.findViewById(R.id.iv_shoping_line);
            TextView addednum=(TextView) view.findViewById(R.id.tv_addednum_shoping);
            TextView totalnum=(TextView) view.findViewById(R.id.totalnum_shoping);
            TextView tvPartname=(TextView) view.findViewById(R.id.tv_tag_shoping);

            // Icon and label are picked by position. Row 2, column 2 (index 8) gets neither and is
            // made INVISIBLE, which hides it but still reserves its space.
            if(j==0){
                if(i==0){
                    icon.setImageResource(R.drawable.iv_shoping);
                    tvPartname.setText("购物");
                } else if(i==1){
                    icon.setImageResource(R.drawable.iv_food);
                    tvPartname.setText("美食");
                } else{
                    icon.setImageResource(R.drawable.iv_market);
                    tvPartname.setText("超市");
                }

            } else if(j==1){
                if(i==0){
                    icon.setImageResource(R.drawable.iv_lesure);
                    tvPartname.setText("休闲");
                } else if(i==1){
                    icon.setImageResource(R.drawable.iv_beauty);
                    tvPartname.setText("佳人");
                } else{
                    icon.setImageResource(R.drawable.iv_sport);
                    tvPartname.setText("生活");
                }
            } else{
                if(i==0){
                    icon.setImageResource(R.drawable.iv_flifht);
                    tvPartname.setText("航空");
                } else if(i==1){
                    icon.setImageResource(R.drawable.iv_hotel);
                    tvPartname.setText("酒店");
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            // The listener reads the tag set below, so the reported value is the cell index 0 to
            // 8; setCallBack must be called before a click, since clickCallback starts as null.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onPartClick((Integer) v.getTag());
                }
            });
            ll.addView(view);
            view.setTag(eachid);
            // Appending here keeps each view's position in viewlist equal to its tag, which
            // initData and refreshView rely on.
            viewlist.add(view);
        }
    }

    /**
     * Each part's id selects its cell by index, so ids must lie within viewlist or get throws
     * IndexOutOfBoundsException.
     */
    public void initData(List<AddCardPart> list) {
        for(AddCardPart ap:list){
            View view =viewlist.get(ap.getId());
            ImageView line=(ImageView) view.findViewById(R.id.iv_shoping_line);
            ImageView isnew=(ImageView) view.findViewById(R.id.shopingnew);
            TextView addednum=(TextView) view.findViewById(R.id.tv_addednum_shoping);
            TextView totalnum=(TextView) view.findViewById(R.id.totalnum_shoping);

            addednum.setText(""+ap.getAddednum());
            totalnum.setText(""+ap.getTotalnum());

            line.setVisibility(View.VISIBLE);
            addednum.setVisibility(View.VISIBLE);
            totalnum.setVisibility(View.VISIBLE);
            // Only is_new equal to 1 shows the badge; any other value hides it while keeping its
            // space.
            if(ap.getIs_new()==1)
                isnew.setVisibility(View.VISIBLE);
            else
                isnew.setVisibility(View.INVISIBLE);
        }

    }
    public interface ClickCallback{
        public void onPartClick(int j);
    }
    public void setCallBack(ClickCallback click){
        clickCallback=click;
    }

    /**
     * which is a cell index as in initData; hasnew follows the same rule, where only 1 shows the
     * badge.
     */
    public void refreshView(int which,int hasnew) {
        ImageView isnew=(ImageView) viewlist.get(which).findViewById(R.id.shopingnew);
        if(hasnew==1)
            isnew.setVisibility(View.VISIBLE);
        else
            isnew.setVisibility(View.INVISIBLE);
    }
}
