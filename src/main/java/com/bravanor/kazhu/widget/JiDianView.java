package com.bravanor.kazhu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One stamp of a stamp card: a square cell showing the stamp icon for its state (collected or
 * not), optionally the stamp's number over the icon, and a highlight while it is selected.
 * A cell given special icons (non-empty specialUncol/specialCol) uses them and the special
 * number setting instead of the normal ones.
 */
public class JiDianView extends FrameLayout {

	private int mCellWidth;
	private ImageLoader mImageLoader;
	private ImageView mIcon;
	private TextView mNum;

	/** 1 when the stamp is collected, 0 when not. */
	private int isJidian = 0;
	/** 1 while the cell is selected, 0 otherwise. */
	private int isselect = 0;
	private boolean showNumOnIcon = false;
	private boolean showNumOnSpecialIcon = false;
	private String mUncolUrl = "";
	private String mColUrl = "";
	private String mSpecialUncolUrl = "";
	private String mSpecialColUrl = "";
	private String mShownUrl = null;

	public JiDianView(Context context, int cellWidth, ImageLoader imageLoader) {
		super(context);
		mCellWidth = cellWidth;
		mImageLoader = imageLoader;

		int padding = cellWidth / 8;
		mIcon = new ImageView(context);
		mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mIcon.setPadding(padding, padding, padding, padding);
		addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mNum = new TextView(context);
		mNum.setGravity(Gravity.CENTER);
		mNum.setTextColor(getResources().getColor(R.color.widget_jidian_num));
		addView(mNum, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		refresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}

	public void setTvNum(int num) {
		mNum.setText(String.valueOf(num));
	}

	public void setIsJidian(int isJidian) {
		this.isJidian = isJidian;
		refresh();
	}

	public int getIsJidian() {
		return isJidian;
	}

	public void setShowNumOnIcon(boolean show) {
		showNumOnIcon = show;
		refresh();
	}

	public void setShowNumonSpecialIcon(boolean show) {
		showNumOnSpecialIcon = show;
		refresh();
	}

	/**
	 * Icons of a normal stamp (not collected, collected) and of a special one; empty or null
	 * means none.
	 */
	public void setIconUrl(String uncolUrl, String colUrl, String specialUncolUrl,
			String specialColUrl) {
		mUncolUrl = uncolUrl == null ? "" : uncolUrl;
		mColUrl = colUrl == null ? "" : colUrl;
		mSpecialUncolUrl = specialUncolUrl == null ? "" : specialUncolUrl;
		mSpecialColUrl = specialColUrl == null ? "" : specialColUrl;
		refresh();
	}

	public int getIsselect() {
		return isselect;
	}

	public void setIsselect(int isselect) {
		this.isselect = isselect;
		refresh();
	}

	/**
	 * Plays a short press effect after the cell was tapped.
	 */
	public void performclick() {
		ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		press.setDuration(100);
		press.setRepeatCount(1);
		press.setRepeatMode(ScaleAnimation.REVERSE);
		startAnimation(press);
	}

	private boolean isSpecial() {
		return !TextUtils.isEmpty(mSpecialUncolUrl) || !TextUtils.isEmpty(mSpecialColUrl);
	}

	private void refresh() {
		boolean special = isSpecial();
		String url;
		if (special) {
			url = isJidian == 1 ? mSpecialColUrl : mSpecialUncolUrl;
		} else {
			url = isJidian == 1 ? mColUrl : mUncolUrl;
		}
		if (TextUtils.isEmpty(url) || mImageLoader == null) {
			// No icon to load: a plain local mark for the state.
			mShownUrl = null;
			mIcon.setImageResource(isJidian == 1 ? R.drawable.widget_jidian_got
					: R.drawable.widget_jidian_empty);
		} else if (!url.equals(mShownUrl)) {
			mShownUrl = url;
			mImageLoader.displayImage(url, mIcon);
		}
		boolean showNum = special ? showNumOnSpecialIcon : showNumOnIcon;
		mNum.setVisibility(showNum ? View.VISIBLE : View.GONE);
		setBackgroundResource(isselect == 1 ? R.color.widget_jidian_selected : 0);
	}
}
