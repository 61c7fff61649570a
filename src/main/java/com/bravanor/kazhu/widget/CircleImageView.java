/*
 * An ImageView that replaces each bitmap passed to setImageBitmap with a circular version from
 * BitmapHelper.getCircleBitmap, using a border color and width read from XML attributes.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.BitmapHelper;

public class CircleImageView extends ImageView {

    private int mBorderColor = 0;
    private int mBorderWidth = 0;

    /**
     * This constructor reads no attributes, so border color and width stay 0.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // index 0: border color, index 1: border width
        if (a.hasValue(0)) {
            mBorderColor = a.getColor(0, 0);
        }
        if (a.hasValue(1)) {
            mBorderWidth = a.getDimensionPixelSize(1, 0);
        }
        a.recycle();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
    	// Null passes through unchanged; images set through other setters such as setImageResource
    	// are not transformed here.
    	super.setImageBitmap(bm != null ? BitmapHelper.getCircleBitmap(bm, mBorderColor, mBorderWidth) : bm);
    }
}
