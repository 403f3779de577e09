/*
 * Robolectric tests that drive a whole conversion. start creates AudioConverterService, launches
 * MainActivity bound to it, fills in both files, clicks Convert and hands the recorded start
 * intent to the service by hand. Host registers either the source's decoded samples or a metadata
 * failure. The tests wait for a status, then inspect the MainActivity views, the WAVE file, the
 * SummaryActivity intent and the service's notifications. Tests that need the conversion held
 * midway await Host.blocked, then count down Host.release.
 */
package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.service.AudioConverterService;

/**
 * J5 to J10, J14 and J15: converting from the Convert button, with the service, the summary and the
 * notification joined as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TimedExtractor.class)
public class ConversionTest {
	/**
	 * Sixteen bytes, which is four 16-bit stereo frames: the samples the source is registered to
	 * decode to.
	 */
	private static final byte[] PCM = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) 0x80 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ServiceController<AudioConverterService> service;
	private ActivityController<MainActivity> main;
	private File destination;

	@After
	public void endService() {
		// Only the last service is destroyed here, so a test that starts a second service destroys
		// the first one itself.
		if (service != null) {
			service.destroy();
		}
	}

	private String text(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	/**
	 * Creates the service, launches MainActivity bound to it, converts source, and starts the service
	 * with the intent that MainActivity started.
	 */
	private void start(File source) {
		service = Robolectric.buildService(AudioConverterService.class).create();
		// onBind(null) supplies the binder that MainActivity is launched with.
		main = Host.launchMain(service.get().onBind(null));
		destination = new File(source.getPath() + ".wav");
		main.get().setSourceFile(source.getPath());
		main.get().setDestinationFile(destination.getPath());
		// Clearing first makes getNextStartedService return the intent that the Convert click
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		main.get().findViewById(R.id.btnConvert).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric only records startService, so the intent is delivered to the created service
		// by hand.
		service.withIntent(started).startCommand(0, 1);
	}

	private void startAudioFile(int blockAt) throws Exception {
		File source = folder.newFile();
		// The new empty file only provides a path; its decoded samples come from the registration.
		Host.registerAudioFile(source.getPath(), PCM, blockAt);
		start(source);
	}

	private Intent summary() {
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent convert() throws Exception {
		startAudioFile(0);
		// Runs unblocked to DONE and returns the summary intent.
		Host.waitFor(main, AudioConverterStatus.DONE);
		return summary();
	}

	private Intent fail(RuntimeException exception) throws Exception {
		File source = folder.newFile();
		// Metadata retrieval for this path throws the exception, and the conversion then reports
		// FAILURE.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(source.getPath()), exception);
		start(source);
		Host.waitFor(main, AudioConverterStatus.FAILURE);
		return summary();
	}

	@Test
	public void convertChecksItsInputsFirst() throws Exception {
		main = Host.launchMain();
		File source = folder.newFile("song.mp3");
		File existing = folder.newFile("song.wav");
		String[][] cases = {
			{ "", "", "The source file is not specified.", "1" },
			{ source.getPath() + ".missing", "", "The source file does not exist.", "2" },
			{ source.getPath(), " ", "The destination file is not specified.", "3" } };
		for (String[] invalid : cases) {
			main.get().setSourceFile(invalid[0]);
			main.get().setDestinationFile(invalid[1]);
			main.get().findViewById(R.id.btnConvert).performClick();
			Host.idle();
			assertEquals(invalid[2], shadowOf(Host.dialog()).getMessage().toString());
			assertTrue(Host.hits().contains("{type=event, category=Conversion, action=Invalid Conversion Parameters, label="
				+ invalid[2] + ", value=" + invalid[3] + "}"));
			// Dismisses the error dialog before the next case.
			Host.click(DialogInterface.BUTTON_POSITIVE);
		}

		main.get().setDestinationFile(existing.getPath());
		// Answers No first, then Yes; only Yes starts the service, as the null after the one
		// intent shows.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			main.get().findViewById(R.id.btnConvert).performClick();
			Host.idle();
			assertEquals("Overwrite existing file?", shadowOf(Host.dialog()).getTitle().toString());
			Host.click(button);
		}
		// Accepting the overwrite removes the existing file, although the service is never run
		// here.
		assertFalse(existing.exists());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(existing.getPath(), started.getStringExtra("DestinationFile"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/**
	 * CountingApplication counts live bindings, which are checked after MainActivity is destroyed.
	 */
	@Test
	@Config(application = Host.CountingApplication.class)
	public void convertWritesTheDecodedSamplesAsWave() throws Exception {
		startAudioFile(3);
		Host.await(Host.blocked);
		Host.idle();
		assertEquals("Converting", text(R.id.textViewState));
		assertEquals("Cancel", text(R.id.btnConvert));
		assertFalse(main.get().findViewById(R.id.autoCompleteTextViewSourceFile).isEnabled());
		// While blocked, the text shows 50.0% and the bar 500, which is a scale of 1000.
		assertEquals("50.0%", text(R.id.textViewProgress));
		assertEquals(500, ((ProgressBar) main.get().findViewById(R.id.progressBar)).getProgress());
		Host.release.countDown();
		Host.waitFor(main, AudioConverterStatus.DONE);

		ByteBuffer wave = ByteBuffer.wrap(Files.readAllBytes(destination.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The file is 44 + 16 = 60 bytes, and the RIFF size leaves out its first 8 bytes: 36 + 16
		// = 52.
		assertEquals(44 + PCM.length, wave.capacity());
		assertEquals("RIFF", new String(wave.array(), 0, 4, "US-ASCII"));
		assertEquals(36 + PCM.length, wave.getInt(4));
		assertEquals("WAVEfmt ", new String(wave.array(), 8, 8, "US-ASCII"));
		assertEquals(16, wave.getInt(16));
		assertEquals(1, wave.getShort(20));
		assertEquals(2, wave.getShort(22));
		assertEquals(44100, wave.getInt(24));
		// Stereo at 16 bits gives byte rate 44100 × 2 × 2 = 176400 and block align 2 × 2 = 4.
		assertEquals(44100 * 4, wave.getInt(28));
		assertEquals(4, wave.getShort(32));
		assertEquals(16, wave.getShort(34));
		assertEquals("data", new String(wave.array(), 36, 4, "US-ASCII"));
		assertEquals(PCM.length, wave.getInt(40));
		byte[] data = new byte[PCM.length];
		System.arraycopy(wave.array(), 44, data, 0, data.length);
		assertArrayEquals(PCM, data);

		Intent summary = summary();
		assertEquals("Conversion complete", summary.getStringExtra("title"));
		assertEquals("The conversion was successfully completed.", summary.getStringExtra("message"));
		assertTrue(summary.getStringExtra("conversion_time").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("44100Hz, Stereo", summary.getStringExtra("audio_track_format"));
		assertEquals("00:00:01", summary.getStringExtra("audio_track_duration"));
		// A successful summary carries 1 here; the failure summary carries 0.
		assertEquals(1, summary.getIntExtra("ok_button_click_event_action", -1));
		main.destroy();
		assertEquals("no binding outlives MainActivity", 0, ((Host.CountingApplication) RuntimeEnvironment.getApplication()).bindings);
	}

	private void cancel(int answer) throws Exception {
		startAudioFile(3);
		Host.await(Host.blocked);
		Host.idle();
		main.get().findViewById(R.id.btnConvert).performClick();
		Host.idle();
		// Clicking the button while converting asks for confirmation, and the conversion reaches
		// PAUSED before the answer is given.
		assertEquals("Cancel conversion?", shadowOf(Host.dialog()).getTitle().toString());
		Host.release.countDown();
		Host.waitFor(main, AudioConverterStatus.PAUSED);
		assertEquals("Paused", text(R.id.textViewState));
		Host.click(answer);
	}

	@Test
	public void cancelAnsweredNoResumesTheConversion() throws Exception {
		cancel(DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(main, AudioConverterStatus.DONE);
		// Answering No resumes the conversion, so the file still gets all 16 sample bytes after
		// the header.
		assertEquals(44 + PCM.length, destination.length());
	}

	@Test
	public void cancelAnsweredYesEndsTheConversion() throws Exception {
		cancel(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(main, AudioConverterStatus.CANCELLED);
		assertEquals("Cancelled", text(R.id.textViewState));
		assertEquals("Convert", text(R.id.btnConvert));
		Host.waitForStop(service.get());
		service.destroy();
		// The service stops itself after a cancel, and no summary is opened.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void failureOpensTheSummaryWithTheError() throws Exception {
		Intent summary = fail(new IllegalArgumentException("Unsupported format"));
		assertEquals("Error", summary.getStringExtra("title"));
		assertEquals("Unsupported format", summary.getStringExtra("message"));
		assertEquals(0, summary.getIntExtra("ok_button_click_event_action", -1));
		// Destroyed here because the next fail creates a new service, and @After reaches only that
		// one.
		service.destroy();

		summary = fail(new IllegalArgumentException());
		// An exception without a message falls back to the generic text.
		assertEquals("The file has an unexpected format.", summary.getStringExtra("message"));
	}

	private static int interstitialLoads() {
		int loads = 0;
		for (String hit : Host.hits()) {
			// Each interstitial load leaves one Ad Load Time hit.
			loads += hit.contains("label=Ad Load Time") ? 1 : 0;
		}
		return loads;
	}

	@Test
	public void summaryShowsTheResultAndLeadsBackToMain() throws Exception {
		Intent done = convert();
		int loads = interstitialLoads();
		ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, done).setup();
		SummaryActivity summary = controller.get();
		assertEquals("Conversion complete", ((TextView) summary.findViewById(R.id.textViewSummaryTitle)).getText().toString());
		assertEquals("44100Hz, Stereo", ((TextView) summary.findViewById(R.id.textViewSummaryAudioTrackFormat)).getText().toString());
		assertEquals("00:00:01", ((TextView) summary.findViewById(R.id.textViewSummaryAudioTrackDuration)).getText().toString());
		// Setting up the summary adds one load hit, for the ad that is shown and then loaded
		// again.
		assertEquals("the interstitial was shown and loaded again", loads + 1, interstitialLoads());
		summary = controller.recreate().get();
		Host.idle();
		// Recreating the activity does not show the interstitial a second time.
		assertEquals("the interstitial was not shown again", loads + 1, interstitialLoads());

		summary.findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(summary).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After success, OK starts MainActivity in a fresh task that clears the old one.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		service.destroy();

		Intent failure = fail(new IllegalArgumentException("Unsupported format"));
		summary = Robolectric.buildActivity(SummaryActivity.class, failure).setup().get();
		summary.findViewById(R.id.btnOk).performClick();
		// After failure, both OK and Back just finish the summary.
		assertTrue(summary.isFinishing());
		summary = Robolectric.buildActivity(SummaryActivity.class, failure).setup().get();
		summary.onBackPressed();
		assertTrue(summary.isFinishing());
	}

	@Test
	public void serviceRunsInTheForegroundWithAThrottledNotification() throws Exception {
		startAudioFile(3);
		Host.await(Host.blocked);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("AudioConverter", notification.getChannelId());
		assertEquals("Audio Converter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(0, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(MainActivity.class.getName(),
			shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Waits just over a second before releasing, so later updates are not held back by the
		// throttling the test name refers to.
		Thread.sleep(1100);
		Host.release.countDown();
		Host.waitFor(main, AudioConverterStatus.DONE);
		Host.waitForStop(service.get());

		NotificationManager notificationManager =
			(NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The final notification stays under id 4096 after the service stops and shows Done.
		notification = shadowOf(notificationManager).getNotification(4096);
		assertEquals("Done", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(75, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		service.destroy();
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		// Destroying the service ends the foreground state and clears every notification.
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void recreatedMainActivityKeepsTheProgress() throws Exception {
		startAudioFile(3);
		Host.await(Host.blocked);
		Host.idle();
		main.recreate();
		// The progress survives recreating MainActivity while the conversion is blocked.
		assertEquals("50.0%", text(R.id.textViewProgress));
		Host.release.countDown();
		Host.waitFor(main, AudioConverterStatus.DONE);
		assertEquals("Done", text(R.id.textViewState));
	}

	@Test
	public void memoryCallbacksAreReportedWithTheLevelName() {
		service = Robolectric.buildService(AudioConverterService.class).create();
		service.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		service.get().onLowMemory();
		// RUNNING_LOW is sent as 10, with its constant name as the label.
		assertTrue(Host.hits().contains("{type=event, category=Memory, action=On Trim Memory, value=10, label=TRIM_MEMORY_RUNNING_LOW}"));
		assertTrue(Host.hits().contains("{type=event, category=Memory, action=On Low Memory}"));
	}
}
