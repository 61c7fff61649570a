package com.bravanor.kazhu.carddetail;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import biz.zenmerix.android.audio.CueService;
import biz.zenmerix.android.audio.ICueService;
import biz.zenmerix.android.audio.XModemProtocal;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The shop's side of a sound cue: the cue service the screens bind, and the cue the microphone hears. */
final class Shop {
	private Shop() {
	}

	/**
	 * Lets the app's CueService answer the binding of the cue screens, as the manifest's intent
	 * filter does on a device, and gives the screens' notification sound a length to play.
	 */
	static void serveCues() {
		// Without media info for raw/notify, the shadow MediaPlayer has nothing to play for it.
		// Here it plays for 300 ms.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + pkg + "/raw/notify")), new ShadowMediaPlayer.MediaInfo(300, 0));
		// The action is the interface name plus the package, as the cue screens bind it.
		Intent bind = new Intent(ICueService.class.getName() + "." + pkg).setPackage(pkg);
		bind.putExtra(CueService.PACKAGENAME, pkg);
		CueService service = Robolectric.buildService(CueService.class, bind).create().get();
		IBinder binder = service.onBind(bind);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(pkg, CueService.class.getName()), binder);
	}

	/** From now on the microphone hears the shop play this cue once, made by the app's own sound modem, then quiet. */
	static void plays(String cue) {
		// A one-element holder lets the anonymous modem hand its sound out.
		byte[][] sound = new byte[1][];
		new XModemProtocal() {
			@Override
			public void PhysicalToAudio(byte[] generatedSnd, int generatedSndSize) {
				// Only the first generatedSndSize bytes are sound.
				sound[0] = Arrays.copyOf(generatedSnd, generatedSndSize);
			}
		}.createAudioOnce(cue);
		int[] heard = new int[1];
		// The read position is shared by every read, so the cue is heard only once across reads.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Each read waits briefly, so the recording loop does not spin.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				synchronized (heard) {
					for (int i = 0; i < size; i++, heard[0]++)
						data[offset + i] = heard[0] < sound[0].length ? sound[0][heard[0]] : 0;
				}
				return size;
			}
		});
	}
}
