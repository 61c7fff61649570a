/*
 * A settings row that inflates a layout holding a label, an optional summary line and a
 * SwitchButton, and forwards checked state and listener calls to that button. Only the attribute
 * constructor inflates and attaches the children, so the row is meant to be created from XML. The
 * label is read from the TextValueLayout attribute set and the summary from the SwitchLayout one.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;

/**
 * 自定义组合布局
 */
public class SwitchLayout extends LinearLayout {	
	/**
	 * Root of the inflated layout; it is inflated without a parent and added to this layout at the
	 * end of the constructor.
	 */
	private View mView = null;
	private TextView mLabelView = null;
	private TextView mSummaryView = null;
	private SwitchButton mBtnSwitch = null;
	private String mTextLabel = null;
	private String mTextSummary = null;
	
	public SwitchLayout(Context context) {
		super(context);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
				
        mView = LayoutInflater.from(context).inflate(R.layout.widget_switch_layout, null);
        mLabelView = (TextView)mView.findViewById(R.id.tv_label);
        mSummaryView = (TextView)mView.findViewById(R.id.tv_summary);
        mBtnSwitch = (SwitchButton)mView.findViewById(R.id.btn_switch);
        
        // Index 1 of the TextValueLayout styleable supplies the label, and the array is recycled
        // as soon as it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextValueLayout);
        if (array.hasValue(1)) {
        	mTextLabel = array.getString(1);
        }
        array.recycle();
        
        TypedArray arraySwitch = context.obtainStyledAttributes(attrs, R.styleable.SwitchLayout);
        if (arraySwitch.hasValue(0)) {
        	mTextSummary = arraySwitch.getString(0);
        }
        arraySwitch.recycle();
        
        
        // setSummary is used rather than setText so that an absent summary hides its view.
        mLabelView.setText(mTextLabel);
        setSummary(mTextSummary);
        addView(mView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setLabel(String text) {
		mLabelView.setText(text);
	}
	
	public String getLabel() {
		return mLabelView.getText().toString();
	}
	
	/**
	 * An empty or null summary hides the view with GONE so it takes no space; otherwise the view
	 * is shown with the text.
	 */
	public void setSummary(String text) {
		mTextSummary = text;
		if (TextUtils.isEmpty(mTextSummary)) {
			mSummaryView.setVisibility(View.GONE);
		} else {
			mSummaryView.setVisibility(View.VISIBLE);
			mSummaryView.setText(mTextSummary);
		}
	}
	
	/**
	 * When the summary has been cleared, the view keeps and returns its previous text, because
	 * setSummary skips setText for empty input.
	 */
	public String getSummary() {
		return mSummaryView.getText().toString();
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		mBtnSwitch.setOnCheckedChangeListener(l);
	}
	
	public void setChecked(boolean checked) {
		mBtnSwitch.setChecked(checked);
	}
	
	public boolean isChecked() {
		return mBtnSwitch.isChecked();
	}
}
