/*
 * A row that inflates a layout holding a label, a value, an optional icon and an optional arrow,
 * configured from XML attributes. Only the attribute constructor inflates the children and reads
 * the attributes. After that, the label and value can be changed through setters, and the value
 * view is exposed for direct styling.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.ResourceUtil;

/**
 * 自定义组合布局
 */
public class TextValueLayout extends LinearLayout {	
	private View mView = null;
	private TextView mLabelView = null;
	private TextView mValueView = null;
	private ImageView mArrowView = null;
	private ImageView mIconView = null;
	private String mTextLabel = null;
	private String mTextValue = null;
	/**
	 * The arrow is shown unless the attribute at index 0 sets it to false.
	 */
	private boolean mDisplayArrow = true;
	private Drawable mIconDrawable = null;
	
	public TextValueLayout(Context context) {
		super(context);
	}

	public TextValueLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
				
        mView = LayoutInflater.from(context).inflate(R.layout.widget_text_layout, null);
        mLabelView = (TextView)mView.findViewById(R.id.tv_label);
        mValueView = (TextView)mView.findViewById(R.id.tv_value);
        mArrowView = (ImageView)mView.findViewById(R.id.im_arrow);
        mIconView = (ImageView)mView.findViewById(R.id.im_icon);
        
        // Styleable indexes are 0 for arrow visibility, 1 for the label, 2 for the value and 3 for
        // the icon. Each is read only when present, so missing ones keep the field defaults.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextValueLayout);
        if (array.hasValue(1)) {
        	mTextLabel = array.getString(1);
        }        
        if (array.hasValue(2)) {
        	mTextValue = array.getString(2);
        }
        if (array.hasValue(3)) {
        	mIconDrawable = array.getDrawable(3);
        }
        if (array.hasValue(0)) {
        	mDisplayArrow = array.getBoolean(0, mDisplayArrow);
        }
        array.recycle();
                               
        mLabelView.setText(mTextLabel);
        mValueView.setText(mTextValue);
        // The label colour is set to black from resources, whatever the inflated layout specifies.
        mLabelView.setTextColor(ResourceUtil.getColor(R.color.black));
        mArrowView.setVisibility(mDisplayArrow ? View.VISIBLE : View.GONE);
        setIconDrawable(mIconDrawable);
        addView(mView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Visibility follows the mIconDrawable field read from attributes: a drawable makes the icon
	 * visible, and none hides it with GONE.
	 */
	private void setIconDrawable(Drawable d) {
		if (mIconDrawable != null) {
			mIconView.setVisibility(View.VISIBLE);
			mIconView.setImageDrawable(mIconDrawable);
		} else {
			mIconView.setVisibility(View.GONE);
		}
	}
	
	public void setLabel(String text) {
		mLabelView.setText(text);
	}
	
	public String getLabel() {
		return mLabelView.getText().toString();
	}
	
	public void setValue(String text) {
		mValueView.setText(text);
	}
	
	public String getValue() {
		return mValueView.getText().toString();
	}
	
	/**
	 * Gives callers the TextView itself, for example to set its colour or click handling beyond
	 * what setValue offers.
	 */
	public TextView getValueView() {
		return mValueView;
	}
}
