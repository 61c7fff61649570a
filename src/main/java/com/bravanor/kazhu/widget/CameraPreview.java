/*
 * Shows the camera's live preview on a SurfaceView and takes a JPEG after a successful autofocus.
 * The surface callbacks drive the camera lifecycle: surfaceCreated opens the camera and binds it
 * to the surface, surfaceChanged configures it, picks a picture size and starts the preview, and
 * surfaceDestroyed releases it. Focus results and captured bytes, with the chosen size, go to the
 * registered OnCameraStatusListener.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	/**
	 * Chosen picture size, reported with each capture; both stay 0 if no size is ever chosen.
	 */
	private int pictureWidth =0;
	private int pictureHeigth=0;
	private Camera camera;
	private SurfaceHolder holder;
	private OnCameraStatusListener listener;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera; if setPreviewDisplay fails, the camera
		// is released and left null.
		camera = Camera.open();

		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera only if it is still held, then clears it.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try{
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);
		// Rotates the preview 90 degrees for portrait, which is why picture heights are compared
		// with the view width below.
		camera.setDisplayOrientation(90);

		parameters.set("jpeg-quality", 70);
		List<Camera.Size> pszize = parameters.getSupportedPictureSizes();
		if (null != pszize && pszize.size() > 0) {
			// picture height -> width, pick the smallest height that is at least the view width
			int arr[] = new int[pszize.size()];
			// If two sizes share a height, the later one in the list overwrites the earlier width
			// in the map.
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			for (int i = 0; i < pszize.size(); i++) {
				Camera.Size s = pszize.get(i);
				int sizeheight = s.height;
				int sizewidth = s.width;
				arr[i] = sizeheight;
				map.put(sizeheight, sizewidth);
			}
			Arrays.sort(arr);
			int index = Arrays.binarySearch(arr, getWidth());
			Log.i("this.getWidth()", "" + getWidth() + "    " + index);
			// Example: heights 480, 720, 1080 and a view width of 1000 give a negative index, so
			// the loop picks 1080 with its mapped width; if every height is below the view width,
			// no picture size is set.
			if (index < 0) {
				for (int i = 0; i < arr.length; i++) {
					if (arr[i] >= getWidth()) {
						parameters.setPictureSize(map.get(arr[i]), arr[i]);
						pictureWidth = map.get(arr[i]);
						pictureHeigth =arr[i];
						Log.i("setPictureSize   2",String.valueOf(map.get(arr[i]))+"     "+arr[i]);
						break;
					}
				}
			} else {
				parameters.setPictureSize(map.get(arr[index]), arr[index]);
				pictureWidth = map.get(arr[index]);
				pictureHeigth =arr[index];
				Log.i("setPictureSize   1",String.valueOf(map.get(arr[index]))+"     "+arr[index]);
			}
		}

		camera.setParameters(parameters);

		camera.startPreview();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure ends here, including a null camera from surfaceCreated; pictureWidth
			// falls back to the view width, and preview restarts only if a camera exists.
			pictureWidth = getWidth();
			if (camera != null) {
				camera.startPreview();
			}
		}
	}


	public void takePicture() {
		if (camera != null) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (listener != null) {
						listener.onAutoFocus(success);
					}
					if (success) {// success表示是否对焦成功，如果对焦成功则takePicture
						camera.takePicture(null, null, pictureCallback);
					}
				}
			});
		}
	}

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Preview is stopped after each capture and is not restarted here.
			camera.stopPreview();
			if (listener != null) {
				listener.onCameraStopped(data, pictureWidth, pictureHeigth);
			}
		}
	};

	public void setOnCameraStatusListener(final OnCameraStatusListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void closeCamera() {
		camera.release();
	}

	public interface OnCameraStatusListener {
		abstract void onAutoFocus(boolean success);
		abstract void onCameraStopped(byte[] data, int width, int height);

	}
}
