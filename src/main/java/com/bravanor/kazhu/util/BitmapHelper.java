package com.bravanor.kazhu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
	/** 上传照片的最大边长 */
	private static final int MAX_PHOTO_SIZE = 1280;

	private BitmapHelper() {
	}

	/**
	 * Writes the bitmap as PNG (the uploads send it as image/png), creating the parent folder;
	 * false when it can't be written.
	 */
	public static boolean writeBitmap2File(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality 100 is ignored.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			L.e("writeBitmap2File", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The power of two by which a width x height picture is reduced to fit into maxWidth x
	 * maxHeight.
	 */
	private static int getSampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		// Integer division, e.g. 4000 x 3000 into 1280 x 1280: 2 gives 2000 x 1500, 4 gives 1000 x
		// 750, so the result is 4.
		while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Decodes the picture reduced by powers of two until it fits into maxWidth x maxHeight; null
	 * when the file is no picture.
	 */
	public static Bitmap getBitmapFromPath(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size; no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		// When the file is no picture, outWidth and outHeight are -1, the size stays 1 and the
		// second decode returns null.
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Reads a photo for upload, reduced to at most 1280 x 1280.
	 * 
	 * @throws IOException when the file can't be read
	 */
	public static Bitmap revisionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, MAX_PHOTO_SIZE,
				MAX_PHOTO_SIZE);
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The centre square of the bitmap cut to a circle, with a ring of borderWidth pixels in
	 * borderColor drawn inside its edge (none when borderWidth is 0).
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int borderColor, int borderWidth) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;

		// The circle is drawn first as destination; SRC_IN then keeps the bitmap only where the
		// circle is.
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centre crop: a 300 x 200 bitmap gives size 200, left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size,
				size), paint);

		if (borderWidth > 0) {
			Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on the path, so a radius reduced by half the width keeps it
			// inside: size 200 and width 4 give radius 98, covering 96 to 100.
			canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
		}
		return output;
	}
}
