package biz.zenmerix.android.audio;

import android.media.AudioRecord;
import android.util.Log;

import java.util.Arrays;

/**
 * Reads the microphone with AudioRecord on its own thread and hands every buffer of PCM samples to
 * a BufferClip, whose native decoder reports each sound code it hears through
 * BufferClip.NotifyFinish. Only uncompressed PCM is read (the first argument, as CueService passes
 * it, asks for that).
 */
public class ZenmerixAudioRecorder {

	private static final String TAG = "ZenmerixAudioRecorder";

	public enum State {
		INITIALIZING, READY, RECORDING, STOPPED, ERROR
	};

	private final AudioRecord mAudioRecord;
	private final int mBufferSize;
	private final BufferClip mBufferClip = new BufferClip();
	private volatile boolean mReading = false;
	private Thread mReadThread = null;
	private State mState;

	public ZenmerixAudioRecorder(boolean uncompressed, int audioSource, int sampleRate,
			int channelConfig, int audioFormat) {
		// at least 100 ms of 16-bit mono samples per read
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// For example, at 44100 Hz this asks for 4410 samples × 2 bytes = 8820 bytes; a larger
		// platform minimum wins.
		mBufferSize = Math.max(minBufferSize, sampleRate / 10 * 2);
		mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, mBufferSize);
		// A ready recorder still starts in INITIALIZING, so prepare() must be called before
		// start() is accepted.
		mState = mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED ? State.INITIALIZING : State.ERROR;
		if (mState == State.ERROR) {
			Log.e(TAG, "AudioRecord could not be initialised");
		}
	}

	public void prepare() {
		if (mState == State.INITIALIZING) {
			mState = State.READY;
		}
	}

	public void start() {
		if (mState != State.READY) {
			Log.e(TAG, "start() called in state " + mState);
			return;
		}
		mAudioRecord.startRecording();
		mReading = true;
		mReadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[mBufferSize];
				while (mReading) {
					int count = mAudioRecord.read(buffer, 0, buffer.length);
					// A negative count is an AudioRecord error code. The thread ends, but the
					// state stays RECORDING until stop().
					if (count < 0) {
						Log.e(TAG, "AudioRecord.read failed: " + count);
						break;
					}
					if (count > 0) {
						// A full buffer is passed as is and then refilled by the next read. A
						// short read is passed as a copy of exactly count bytes, so old tail bytes
						// never go out.
						mBufferClip.execute(count == buffer.length ? buffer : Arrays.copyOf(buffer, count));
					}
				}
			}
		}, TAG);
		mReadThread.start();
		mState = State.RECORDING;
	}

	public void stop() {
		if (mState != State.RECORDING) {
			return;
		}
		// The flag is cleared and the recorder stopped before join(), so a blocking read returns
		// and the loop can end.
		mReading = false;
		mAudioRecord.stop();
		try {
			mReadThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mState = State.STOPPED;
	}

	public void release() {
		if (mState == State.RECORDING) {
			stop();
		}
		mAudioRecord.release();
	}
}
