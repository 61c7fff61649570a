/*
 * Bound Android service that records microphone audio and plays text messages as sound, exposing
 * both through an ICueService binder. Recording runs a ZenmerixAudioRecorder at 44100 Hz, mono,
 * 16-bit. It also registers this service's Handler with BufferClip, so what-0 messages become
 * broadcasts to the package that bound the service. Sending goes through one static
 * XModemProtocal. mState and sState track recording and sending so onStart and onDestroy can stop
 * whatever is running.
 */
package biz.zenmerix.android.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public class CueService extends Service {

	public enum State {
		STARTED, RECORDING
	};

	// define some extras
	// to be used in communicating with activity
	public final static String PACKAGENAME = "PACKAGENAME";
	/**
	 * Appended to the binder's package name, so a caller passing "com.x" gets broadcasts on
	 * "com.x.CUE_CALLBACK_ACTION".
	 */
	public final static String CUE_CALLBACK_ACTION = ".CUE_CALLBACK_ACTION";

	private final String TAG = getClass().getSimpleName();

	private static final int sampleRates = 44100;

	private int enterpriseCode;
	// service state
	private State mState;
	private ZenmerixAudioRecorder aRecorder = null;

	public static enum sendState {
		PREPARE, SENDING
	};

	private sendState sState;
	/**
	 * Static, so every instance of this service shares one protocol object and its playback state.
	 */
	private static XModemProtocal xModem = new XModemProtocal();

	private String callPackageName = "";

	public CueService() {

	}

	static {
		System.loadLibrary("JNIAudio");
	}

	// life cycle
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		mState = State.STARTED;
		sState = sendState.PREPARE;
		// init enterpriseCode
		enterpriseCode = jniEnterpriseCode();
		Log.i(TAG, "enterpriseCode:" + enterpriseCode);
	}

	@Override
	public void onDestroy() {
		if (mState == State.RECORDING) {
			stopRecording();
		}
		if (sState == sendState.SENDING) {
			stopSend();
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		Log.i(TAG, "onStart");
		// A start request while recording stops the recording rather than starting anything new.
		if (mState == State.RECORDING) {
			stopRecording();
		}
	}

	// recording controls
	private void stopRecording() {
		Log.i(TAG, "in RecordService stopRecording");
		if (aRecorder != null) {
			if (mState == State.RECORDING) {
				aRecorder.stop();
			}
			// release runs even when not recording, and aRecorder keeps its reference, so the next
			// startRecording builds a fresh recorder.
			aRecorder.release();
		}
		mState = State.STARTED;
	}

	private void toggleRecording() {
		if (mState == State.STARTED) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	void startRecording() {
		Log.i(TAG, " RecordService startRecording");
		// A recorder is only created from STARTED; called while RECORDING, this just keeps the
		// state.
		if (mState == State.STARTED) {
			aRecorder = new ZenmerixAudioRecorder(true, AudioSource.MIC,
					CueService.sampleRates,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Registered before start so messages BufferClip posts during recording reach this
			// service's handler.
			BufferClip.setHandler(handler);
			aRecorder.prepare();
			aRecorder.start();
		}
		mState = State.RECORDING;
	}

	private void sendMessage(String message) {
		Log.i(TAG, "sendMessageOnce");
			// Acts as a toggle: the first call from PREPARE starts looping playback, and a second
			// call while SENDING stops it.
			if (sState == sendState.PREPARE) {
				sState = sendState.SENDING;
				xModem.createAudio(message);
			} else {
				stopSend();
			}
	}

	private void sendMessageOnce(String message) {
		Log.i(TAG, "sendMessageOnce");
			// Leaves sState at PREPARE, so onDestroy never calls stopSend for this playback; the
			// call is ignored while a looping send runs.
			if (sState == sendState.PREPARE) {
				xModem.createAudioOnce(message);
			}
	}

	private void stopSend() {
		xModem.stopPlay();
		sState = sendState.PREPARE;
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 0, as posted by BufferClip.NotifyFinish, is forwarded, with msg.obj
			// holding the decoded string.
			if (msg.what == 0) {
				sendResultToActivity((String) msg.obj);
			}
		}
	};

	private void sendResultToActivity(String mesg) {
		Intent i = new Intent();
		i.setAction(callPackageName + CUE_CALLBACK_ACTION);
		i.putExtra("Result", mesg);
		sendBroadcast(i);
	}

	// binder
	private final ICueService.Stub mBinder = new ICueService.Stub() {

		@Override
		public void stopRecording() throws RemoteException {
			CueService.this.stopRecording();
		}

		@Override
		public int getState() throws RemoteException {
			// Returned as an ordinal: 0 for STARTED and 1 for RECORDING; getSendState likewise
			// gives 0 for PREPARE and 1 for SENDING.
			return mState.ordinal();
		}

		@Override
		public void toggleRecording() throws RemoteException {
			CueService.this.toggleRecording();
		}

		@Override
		public void startRecording() throws RemoteException {
			CueService.this.startRecording();
		}

		@Override
		public void sendMessage(String message) throws RemoteException {
			CueService.this.sendMessage(message);
		}

		@Override
		public void sendMessageOnce(String message) throws RemoteException {
			CueService.this.sendMessageOnce(message);
		}

		@Override
		public void stopSend() throws RemoteException {
			CueService.this.stopSend();
		}

		@Override
		public int getSendState() throws RemoteException {
			return sState.ordinal();
		}

		@Override
		public int getEnterpriseCode() throws RemoteException {
			return enterpriseCode;
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		// Overwritten on each bind; if the extra is absent this becomes null and string
		// concatenation makes the action start with "null".
		callPackageName = arg0.getStringExtra(PACKAGENAME);
		return mBinder;
	}

	// jni
	public native int jniEnterpriseCode();

}
