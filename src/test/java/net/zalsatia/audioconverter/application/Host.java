package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.model.AudioConverterStatusFormatter;
import net.zalsatia.audioconverter.model.Mediator;
import net.zalsatia.audioconverter.service.AudioConverterService;

/**
 * Does the host's part for the tests: what a device does between the app's components.
 */
final class Host {
	private Host() {
	}

	/**
	 * Launches MainActivity as the launcher does, in a fresh process (the Mediator is READY). A bind
	 * reaches the service's binder, or nothing while no service exists.
	 */
	static ActivityController<MainActivity> launch(IBinder serviceBinder) {
		Mediator.getInstance().onAudioConverterStateChanged(AudioConverterStatus.READY, null, null);
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), AudioConverterService.class);
		if (serviceBinder == null) {
			application.declareComponentUnbindable(service);
		} else {
			application.setComponentNameAndServiceForBindService(service, serviceBinder);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/**
	 * Launches MainActivity and accepts the EULA through its dialog.
	 */
	static ActivityController<MainActivity> launchMain(IBinder serviceBinder) {
		ActivityController<MainActivity> controller = launch(serviceBinder);
		click(DialogInterface.BUTTON_POSITIVE);
		return controller;
	}

	static ActivityController<MainActivity> launchMain() {
		return launchMain(null);
	}

	/**
	 * The platform's extractor: Robolectric's, with each sample a quarter of the duration later.
	 */
	@Implements(MediaExtractor.class)
	public static class TimedExtractor extends ShadowMediaExtractor {
		private int sample;

		@Implementation
		protected boolean advance() {
			sample++;
			return super.advance();
		}

		@Implementation
		protected long getSampleTime() {
			return sample * DURATION_MS * 1000 / 4;
		}
	}

	/**
	 * The application, counting the service bindings made on it and not yet undone.
	 */
	public static class CountingApplication extends AudioConverterApplication {
		int bindings;

		@Override
		public boolean bindService(Intent service, ServiceConnection connection, int flags) {
			bindings++;
			return super.bindService(service, connection, flags);
		}

		@Override
		public void unbindService(ServiceConnection connection) {
			bindings--;
			super.unbindService(connection);
		}
	}

	static final long DURATION_MS = 1000;
	static final String MIME = "audio/mpeg";
	static CountDownLatch blocked;
	static CountDownLatch release;

	/**
	 * Registers an audio file with the platform, read in samples of 4 bytes, and a decoder that
	 * takes them as little-endian 16-bit PCM. With blockAt above 0 the decoder stops before
	 * that sample until release opens.
	 */
	static void registerAudioFile(String path, byte[] pcm, final int blockAt) {
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
			MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(DURATION_MS));
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat(MIME, 44100, 2), pcm);
		blocked = new CountDownLatch(1);
		release = new CountDownLatch(1);
		ShadowMediaCodec.addDecoder(MIME, new ShadowMediaCodec.CodecConfig(4, 4, new ShadowMediaCodec.CodecConfig.Codec() {
			private int samples;

			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				if (++samples == blockAt) {
					blocked.countDown();
					await(release);
				}
				in.order(ByteOrder.LITTLE_ENDIAN);
				while (in.remaining() >= 2) {
					out.putShort(in.getShort());
				}
			}
		}));
	}

	static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until MainActivity's state view shows the status, running what the app posts to the
	 * main thread meanwhile; a DONE or FAILURE summary is then started too.
	 */
	static void waitFor(ActivityController<MainActivity> main, AudioConverterStatus status) throws InterruptedException {
		String text = AudioConverterStatusFormatter.format(main.get(), status);
		for (int i = 0; !text.equals(((TextView) main.get().findViewById(R.id.textViewState)).getText().toString()); i++) {
			step(i, status);
		}
	}

	/**
	 * Waits until the service has stopped itself, the last thing its worker does after reporting.
	 */
	static void waitForStop(Service service) throws InterruptedException {
		for (int i = 0; !shadowOf(service).isStoppedBySelf(); i++) {
			step(i, "stopSelf");
		}
		idle();
	}

	private static void step(int i, Object awaited) throws InterruptedException {
		if (i == 2000) {
			throw new AssertionError("no " + awaited);
		}
		Thread.sleep(5);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return dialog;
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/**
	 * The hits that reached the analytics stand-in's Tracker.
	 */
	static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			if (item.type == Log.INFO && item.msg.contains("{")) {
				hits.add(item.msg.substring(item.msg.indexOf('{')));
			}
		}
		return hits;
	}
}
