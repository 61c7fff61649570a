package com.bravanor.kazhu.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.bravanor.kazhu.KaZhuApplication;

public class ResourceUtil {

	private ResourceUtil() {
	}

	public static int getColor(int colorId) {
		return KaZhuApplication.getContext().getResources().getColor(colorId);
	}

	/**
	 * Colour from the server's hex text without '#', e.g. "BABABA" or "FF0000FF".
	 */
	public static int praseColor(String color) {
		// Color.parseColor takes #RRGGBB or #AARRGGBB, so "FF0000FF" is opaque blue. Other text,
		// null included, throws IllegalArgumentException.
		return Color.parseColor("#" + color);
	}

	/**
	 * A shape (GradientDrawable.RECTANGLE, OVAL, ...) filled with the given hex colour.
	 */
	public static Drawable getShapeDrawable(int shape, String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(praseColor(color));
		return drawable;
	}
}
