/*
 * Turns a text message into audio. It encodes the text as Big5 bytes, passes them to native code
 * through jniSend, and plays the PCM buffer given to PhysicalToAudio through AudioTrack at 44100
 * Hz, mono, 16-bit. Looping mode streams the buffer again and again in minBufferSize chunks until
 * stopPlay clears playFlag. Once mode writes the whole buffer to a static track and waits until it
 * has played. The buffer, play position and flags are static and shared by all instances.
 * createAudio or createAudioOnce must set isPlayOnce before PhysicalToAudio picks the task.
 */
package biz.zenmerix.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;

public class XModemProtocal {

	public XModemProtocal() {
		// Each construction replaces the shared static temSnd with a fresh chunk buffer of
		// minBufferSize bytes.
		temSnd = new byte[minBufferSize];
	}

	private static final String TAG = "XModemProtocal";
	private static int sampleRate = 44100;
	private static int currentPlayIndex = 0;
	private static int generatedAudioSize = 0;
	private static byte[] generatedAudioByte;
	private static int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
			AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT);
	private static boolean isFirstTime = true;
	private static byte[] temSnd;
	static {
		System.loadLibrary("JNIAudio");
	}

	public class PlayAsyncTask extends AsyncTask<Object, Void, Void> {
		// This method executes on a separate worker thread so that the audio
		// playback
		// work does not interfere with the main UI thread
		@Override
		protected Void doInBackground(Object... arg0) {
			// Set the audio stream type for this sound. This would impact how
			// volume is
			// controlled. AudioManager.STREAM_MUSIC indicates that the sound
			// will play through the media
			// stream.
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
					AudioTrack.MODE_STREAM);
			audioTrack.setPlaybackRate(sampleRate);
			Log.i(TAG, "audioTrack create ");
			isFirstTime = true;
			// Each new looping task restarts playback from the start of the generated buffer.
			currentPlayIndex = 0;
			audioTrack.play();// Here starts the playing of the track
			while (true) {
				Log.i(TAG, "while");
				// playFlag is volatile, so a stopPlay call from another thread is seen here; it is
				// checked once per chunk.
				if (!playFlag)
					break;
				assignAudioToBuffer();
				// Always writes a full chunk, because assignAudioToBuffer wraps around to fill
				// every byte.
				audioTrack.write(temSnd, 0, minBufferSize);
			}
			audioTrack.stop();
			audioTrack.release();
			return null;
		}

	}

	public class PlayOnceAsyncTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			int size = generatedAudioSize;
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size,
					AudioTrack.MODE_STATIC);
			audioTrack = track;
			track.write(generatedAudioByte, 0, size);
			track.play();// Here starts the playing of the track
			// Two bytes per 16-bit mono frame, so 88200 bytes give 44100 frames, which is one
			// second.
			int frames = size / 2;
			int played;
			while ((played = track.getPlaybackHeadPosition()) < frames
					&& track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				try {
					// Sleeps for the remaining frames' duration plus 1 ms, then checks the head
					// position again; 22050 frames left gives 500 + 1 = 501 ms. An interrupt ends
					// the wait early.
					Thread.sleep((frames - played) * 1000L / sampleRate + 1);
				} catch (InterruptedException e) {
					break;
				}
			}
			track.stop();
			track.release();
			return null;
		}
		
	}

	private AudioTrack audioTrack;

	private static volatile boolean playFlag = false;
	private static boolean isPlayOnce = false;
	private static boolean isPlayEnd = false;


	public void createAudio(String message) {
		try {
			isPlayOnce = false;
			byte[] byteArray = message.getBytes("big5");
			ApplicationToTransport(byteArray);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void createAudioOnce(String message) {
		Log.i(TAG, " createAudioOnce");
		try {
			isPlayOnce = true;
			byte[] byteArray = message.getBytes("big5");
			ApplicationToTransport(byteArray);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// get data from application layer
	public void ApplicationToTransport(byte[] byteArray) {
		Log.i(TAG, "byteArray length  : " + byteArray.length);
		jniSend(byteArray);
	}

	public void stopPlay() {
		playFlag = false;
	}

	// get byte data from Cpp layer and convert to audio data

	public void PhysicalToAudio(byte[] generatedSnd, int generatedSndSize) {
		Log.i(TAG, "generatedSndSize : " + generatedSndSize);
		Log.i(TAG, "minBufferSize : " + minBufferSize);
		generatedAudioSize = generatedSndSize;
		generatedAudioByte = generatedSnd;
		// In once mode playFlag is left unchanged, since PlayOnceAsyncTask never reads it.
		if (!isPlayOnce)
			playFlag = true;
		// convert byte to audio
		if (Build.VERSION.SDK_INT >= 11) {
			if (isPlayOnce)
				new PlayOnceAsyncTask()
						.executeOnExecutor(Executors.newCachedThreadPool());
			else
				new PlayAsyncTask()
						.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			if (isPlayOnce)
				new PlayOnceAsyncTask().execute();
			else
				new PlayAsyncTask().execute();
		}
	}
	
	private void assignAudioToBuffer() {
		Log.i(TAG, "assignAudioToBuffer");
		int bufferIndex = 0;
		while (bufferIndex < minBufferSize) {
			// Wraps to index 0 at the end of the buffer: with 10 generated bytes and 4-byte
			// chunks, the third chunk takes bytes 8, 9, 0 and 1.
			if (currentPlayIndex < generatedAudioSize) {
				temSnd[bufferIndex] = generatedAudioByte[currentPlayIndex];
			} else {// sound loop back to biginning
				currentPlayIndex = 0;
				temSnd[bufferIndex] = generatedAudioByte[currentPlayIndex];
			}
			currentPlayIndex++;
			bufferIndex++;
		}	
	}	
	
	// jni
	public native void jniSend(byte[] d);
}
