/*
 * Hands a byte buffer to native code through execute, and relays byte results back as UTF-8
 * strings in message code 0 on a Handler that all instances share.
 */
package biz.zenmerix.android.audio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class BufferClip {
	
	private final static String TAG = "BufferClip";
	private static final double SPECTRAL_SCALE = 10000;
	public static Handler handler;
	
	static {
		System.loadLibrary("JNIAudio");
	}
	short sampVal;
	short low;
	short hi;
	int i;
    int dataBufferIndex = 0;
    int tempBufferIndex = 0;

	public BufferClip(){
		
	}
	public void execute(byte[] isSampleValue)
	{
			jniRecord(isSampleValue);
	}
	
	public native void jniRecord(byte[] isSampleValue);
	

	
	public static void setHandler(Handler h)
	{
		handler = h;
	}


	/**
	 * handler is static and is read without a null check, so setHandler must have run before this
	 * is reached; a failed decode only logs and sends nothing.
	 */
	public void NotifyFinish(byte[] isSampleValue)
	{
		try {
			String ret  =new String(isSampleValue,"UTF-8");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = ret;
			handler.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
