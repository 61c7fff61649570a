/*
 * Builds a horizontally scrolling strip of text tabs, sized so five fit across a given width, and
 * keeps one tab highlighted. The constructors only add an empty horizontal container, so
 * setInitParameter must be called afterwards to create one cell per label, with optional divider
 * views between cells. Each cell's click handler and backAll share the selected index and the list
 * of text views. Both recolour every tab, scroll the strip so the chosen tab stays in view, move
 * the highlight background and notify the listener when the selection changes.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;

public class ScrollMultiTextView extends HorizontalScrollView {
	
	/**
	 * Index of the highlighted tab; it starts at 0 because the first cell is created with the
	 * selected colour and background.
	 */
	private int selected = 0;
	private final int DISPLAYNUM = 5;
	/**
	 * Default labels, used when setInitParameter receives a null array.
	 */
	String[] textArray = new String[]{"全部","我的","已开始","将结束","已过期","活动","经验","资讯"};
	private LinearLayout linearLayout;
	private int childWidth;
	/**
	 * Tab count, recomputed in setInitParameter so it matches whichever label array is in use.
	 */
	private int TEXTARRLEN = textArray.length;
	private ImageView leftView;
	private ImageView rightView;
	/**
	 * Text views in cell order, so position j here matches the tag j stored on the cell that holds
	 * it.
	 */
	private ArrayList<TextView> textViewArray = new ArrayList<TextView>();
	private OnTextClickListener onListener;
	private Context context;
	
	public ScrollMultiTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ScrollMultiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Creates the single child a HorizontalScrollView allows: a horizontal LinearLayout that later
	 * receives every cell and divider.
	 */
	private void init(){
		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout);
		setHorizontalScrollBarEnabled(false);

	}
	
	/**
	 * The width is split five ways per cell: a width of 1000 gives 200 px cells with text sized 50
	 * px, a quarter of the cell.
	 */
	public void setInitParameter(String[] textArray, boolean isNeedLine, int width, ImageView leftview,ImageView rightview, OnTextClickListener listener){
		if (textArray!=null) {
			this.textArray = textArray;
		}
		TEXTARRLEN = this.textArray.length;
		childWidth = width/DISPLAYNUM;
		onListener = listener;
		leftView = leftview;
		rightView = rightview;
		for(int i=0; i<TEXTARRLEN; i++){
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(childWidth, FrameLayout.LayoutParams.MATCH_PARENT));
			// The tag carries the index so the shared click logic can find this cell's text view
			// and label.
			layout.setTag(i);
			
					
			final TextView text = new TextView(context);
			text.setText(this.textArray[i]);
			text.setSingleLine();
			text.setGravity(Gravity.CENTER);
			// The first tab starts white with the highlight background, matching selected = 0.
			if (i==0) {
				text.setTextColor(Color.rgb(255,255,255));
			}else {
				text.setTextColor(Color.rgb(168,168,168));				
			}

			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, childWidth/4);
			RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(26)));
			textLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			text.setPadding(Utils.dip2px(5), 0, Utils.dip2px(5), 0);
			layout.addView(text,textLayout);
			
			if (i==0) {
				text.setBackgroundResource(R.drawable.bg_multitextview);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int nowSelect = (Integer) v.getTag();
					// Every tab is recoloured on each tap, so the tapped one is white and all the
					// others are grey.
					for(int j=0; j<TEXTARRLEN; j++){
						if(j==nowSelect){
							textViewArray.get(j).setTextColor(Color.rgb(255,255,255));
						} else {
							textViewArray.get(j).setTextColor(Color.rgb(168,168,168));
						}
					}
					// Scrolling keeps a neighbour visible. With 200 px cells and eight tabs,
					// moving forward from 2 to 4 scrolls to 600, and moving back from 6 to 3
					// scrolls to 200. The first two and last two indexes are excluded here and are
					// instead pinned to the left or right end below.
					if(selected<nowSelect){
						if(!(nowSelect==0||nowSelect==1||nowSelect==(TEXTARRLEN-2)||nowSelect==(TEXTARRLEN-1))){
							smoothScrollTo(childWidth*(nowSelect-1), 0);
						}
					} else if(selected>nowSelect){
						if(!(nowSelect==0||nowSelect==1||nowSelect==(TEXTARRLEN-2)||nowSelect==(TEXTARRLEN-1))){
							smoothScrollTo(childWidth*(nowSelect-2), 0);
						}
					}
					if(nowSelect==0 || nowSelect==1){
						smoothScrollTo(0, 0);
					}
					if(nowSelect==(TEXTARRLEN-2) || nowSelect==(TEXTARRLEN-1)){
						smoothScrollTo(childWidth*TEXTARRLEN-2, 0);						
					}
					
					// Tapping the already selected tab only recolours and scrolls. The old
					// background is cleared, the new one is set and the listener is told only on a
					// real change.
					if (selected != nowSelect) {
						
						textViewArray.get(selected).setBackgroundDrawable(null);
						if (ScrollMultiTextView.this.textArray[nowSelect].length()==2) {
							textViewArray.get(nowSelect).setBackgroundResource(R.drawable.bg_multitextview);
						}else{
							textViewArray.get(nowSelect).setBackgroundResource(R.drawable.bg_multitextview);
						}
						onListener.click(nowSelect);
					}
					selected = nowSelect;
				}
			});
			
			textViewArray.add(text);
			
			linearLayout.addView(layout);
			// Dividers follow the cell just added: a 3 px darker line after indexes 1 and 4, and a
			// 2 px lighter line after every other cell. No divider is added only when the array
			// holds a single label.
			if (isNeedLine) {
				ImageView lineImageView = new ImageView(context);
				switch (i) {
				case 1:
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							3, Utils.dip2px(20));
					layoutParams1.gravity = Gravity.CENTER_VERTICAL;
					lineImageView.setLayoutParams(layoutParams1);
					lineImageView.setBackgroundColor(Color.rgb(152, 152, 152));
					linearLayout.addView(lineImageView);
					break;
				case 4:
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							3, Utils.dip2px(20));
					layoutParams2.gravity = Gravity.CENTER_VERTICAL;
					lineImageView.setLayoutParams(layoutParams2);
					lineImageView.setBackgroundColor(Color.rgb(152, 152, 152));
					linearLayout.addView(lineImageView);
					break;
				
					
				default:
					if(i==0 && i==TEXTARRLEN-1){					
					}else {
						LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
								2, Utils.dip2px(20));
						layoutParams3.gravity = Gravity.CENTER_VERTICAL;
						lineImageView.setLayoutParams(layoutParams3);
						lineImageView.setBackgroundColor(Color.rgb(229, 229, 229));
						linearLayout.addView(lineImageView);
					}
					
					break;
				}
			}
			
		}
		
	}
	
	/**
	 * Forwards to the superclass and adds no behaviour.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface OnTextClickListener{
		void click(int position);
	}
/**
 * Selects the first tab from code by running the same steps as a tap on index 0. All tabs are
 * recoloured, the strip scrolls back to 0, and the listener is called with 0 only if another tab
 * was selected before.
 */
public void backAll(){
	
	int nowSelect=0;
	for(int j=0; j<TEXTARRLEN; j++){
		if(j==nowSelect){
			textViewArray.get(j).setTextColor(Color.rgb(255,255,255));
		} else {
			textViewArray.get(j).setTextColor(Color.rgb(168,168,168));
		}
	}
	if(selected<nowSelect){
		if(!(nowSelect==0||nowSelect==1||nowSelect==(TEXTARRLEN-2)||nowSelect==(TEXTARRLEN-1))){
			smoothScrollTo(childWidth*(nowSelect-1), 0);
		}
	} else if(selected>nowSelect){
		if(!(nowSelect==0||nowSelect==1||nowSelect==(TEXTARRLEN-2)||nowSelect==(TEXTARRLEN-1))){
			smoothScrollTo(childWidth*(nowSelect-2), 0);
		}
	}
	if(nowSelect==0 || nowSelect==1){
		smoothScrollTo(0, 0);
	}
	if(nowSelect==(TEXTARRLEN-2) || nowSelect==(TEXTARRLEN-1)){
		smoothScrollTo(childWidth*TEXTARRLEN-2, 0);						
	}
	
	if (selected != nowSelect) {
		
		textViewArray.get(selected).setBackgroundDrawable(null);
		if (textArray[nowSelect].length()==2) {
			textViewArray.get(nowSelect).setBackgroundResource(R.drawable.bg_multitextview);
		}else{
			textViewArray.get(nowSelect).setBackgroundResource(R.drawable.bg_multitextview);
		}
		onListener.click(nowSelect);
	}
	selected = nowSelect;
}
}
