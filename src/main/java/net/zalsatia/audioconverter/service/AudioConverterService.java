/*
 * Runs one audio-to-WAVE conversion on a worker thread. onStartCommand reads the source and
 * destination paths from the intent, may promote the service to the foreground, and starts the
 * thread that onCreate built. The worker decodes track 0 with MediaExtractor and MediaCodec,
 * writes 16-bit little-endian PCM through PcmWaveWriter, and reports each state to the Mediator
 * and the notification. The volatile abort and paused flags are set from other threads through the
 * binder and polled once per decode-loop pass. The worker calls stopSelf when it finishes, and
 * onDestroy sets abort and joins it.
 */
package net.zalsatia.audioconverter.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

import net.zalsatia.audioconverter.analytics.GoogleAnalyticsUtil;
import net.zalsatia.audioconverter.application.MainActivity;
import net.zalsatia.audioconverter.audio.PcmWaveWriter;
import net.zalsatia.audioconverter.log.AppLog;
import net.zalsatia.audioconverter.memory.ReusableByteBuffer;
import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.model.ConversionSummary;
import net.zalsatia.audioconverter.model.Mediator;

/**
 * AudioConverterService provides a service for converting certain audio formats to WAVE.
 */
public class AudioConverterService extends Service {
	private static final String TAG = "AudioConverterService";
	/**
	 * Given in milliseconds. ServiceNotificationManager converts it to nanoseconds and uses it as
	 * the minimum gap between progress notification updates.
	 */
	private static final int PROGRESS_NOTIFICATION_INTERVAL = 1000; // 1 sec
	public static final String EXTRA_SOURCE_FILE = "SourceFile";
	public static final String EXTRA_DESTINATION_FILE = "DestinationFile";
	public static final String EXTRA_IS_FOREGROUND_SERVICE = "IsForegroundService";
	/**
	 * The same ID is used for startForeground and for later notify calls, so each update replaces
	 * the foreground notification.
	 */
	private static final int NOTIFICATION_ID = 4096;
	
	private String sourceFile;
	private String destinationFile;
	private ServiceNotificationManager serviceNotificationManager;
	private Thread thread;
	private AudioConverterServiceBinder binder;
	/**
	 * Written by binder callers and lifecycle callbacks, read by the worker without locks;
	 * volatile makes those writes visible to the loop.
	 */
	private volatile boolean abort;
	private volatile boolean paused;
	private volatile Mediator mediator;
	
	public AudioConverterService() {
		AppLog.d(TAG, "AudioConverterService.ctor()");
	}
	
	@Override
	public void onCreate() {
		AppLog.d(TAG, "AudioConverterService.onCreate()");
		binder = new AudioConverterServiceBinder(this);
		mediator = Mediator.getInstance();
		// The thread is created once per service instance here, but it is only started in
		// onStartCommand, after the paths are set.
		thread = new Thread(
			new Runnable() {
				@Override
				public void run() {
					serviceThread();
				}
			}
		);
		thread.setPriority(Thread.MIN_PRIORITY);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.d(TAG, String.format(Locale.getDefault(), "AudioConverterService.onStartCommand(flags=%d, startId=%d)", flags, startId));
		sourceFile			= intent.getExtras().getString(EXTRA_SOURCE_FILE);
		destinationFile		= intent.getExtras().getString(EXTRA_DESTINATION_FILE);
		boolean isForegroundService = intent.getBooleanExtra(EXTRA_IS_FOREGROUND_SERVICE, false);
		
		AppLog.d(TAG, String.format("SourceFile='%s'; DestinationFile='%s'; IsForegroundService=%s", sourceFile, destinationFile, Boolean.toString(isForegroundService)));
		// Foreground mode is used only when the extra is true. Otherwise the manager is null, and
		// every notification call below is skipped by a null check.
		serviceNotificationManager = isForegroundService ? new ServiceNotificationManager(this, NOTIFICATION_ID, MainActivity.class, PROGRESS_NOTIFICATION_INTERVAL) : null;
		if (serviceNotificationManager != null) {
			serviceNotificationManager.startForeground(AudioConverterStatus.CONVERTING);
		}
		
		// Both flags are reset just before start, so the worker begins neither paused nor aborted.
		abort = false;
		paused = false;
		thread.start();			

		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		AppLog.d(TAG, "AudioConverterService.onDestroy() - 1/2");
		// Setting abort makes checkPaused break out and the decode loop return at its next check;
		// clearing paused also ends the pause wait, so the join below can finish.
		abort = true;
		paused = false;
		sourceFile = null;
		destinationFile = null;
		if (serviceNotificationManager != null) {
			serviceNotificationManager.stopForeground();
		}
		try {
			// This blocks the calling thread until the worker exits. The worker's waits are short:
			// 5 ms codec timeouts and 100 ms pause sleeps.
			thread.join();
		}
		catch (InterruptedException e) {
			AppLog.e(TAG, e.getLocalizedMessage(), e);
		}
		AppLog.d(TAG, "AudioConverterService.onDestroy() - 2/2");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		AppLog.d(TAG, "AudioConverterService.onBind()");
		return binder;
	}

	@Override
	public void onLowMemory() {
		AppLog.d(TAG, "AudioConverterService.onLowMemory()");
		GoogleAnalyticsUtil.reportOnLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory (int level) {
		AppLog.d(TAG, String.format(Locale.getDefault(), "AudioConverterService.onTrimMemory(level=%d)", level));
		GoogleAnalyticsUtil.reportOnTrimMemory(level);
		super.onTrimMemory(level);
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		AppLog.d(TAG, "AudioConverterService.onTaskRemoved()");
		if (serviceNotificationManager != null) {
			serviceNotificationManager.stopForeground();
		}
		super.onTaskRemoved(rootIntent);
	}
	
	/**
	 * Abort service operation.
	 */
	public void abort() {
		// Only sets the flag. The worker sees it at the top of its next loop pass or inside
		// checkPaused, then stops the service itself through stopSelf.
		abort = true;
	}
	
	/**
	 * Check if service operation was aborted.
	 * @return {@code true} if service operation was aborted, otherwise {@code false}.
	 */
	public boolean isAborted() {
		return abort;
	}
	
	/**
	 * Pause service operation.
	 */
	public void pause() {
		paused = true;
	}
	
	/**
	 * Resume service operation.
	 */
	public void resume() {
		paused = false;
	}
	
	private void serviceThread() {
		AppLog.d(TAG, "AudioConverterService.serviceThread() - 1/2");
		try {
			AppLog.d(TAG, "AudioConverterService.serviceThread() - CONVERTING");
			onStateChanged(AudioConverterStatus.CONVERTING, null, null);
			GoogleAnalyticsUtil.reportConversionStarted();
			ConversionSummary summary = convert();
			// Abort is checked after convert returns. If it was set during decoding, the summary
			// is null. If it was set after the loop ended, a full summary is still reported as
			// CANCELLED.
			if (abort == true) {
				onStateChanged(AudioConverterStatus.CANCELLED, summary, null);
				GoogleAnalyticsUtil.reportConversionCancelled(summary);
			}
			else {
				onStateChanged(AudioConverterStatus.DONE, summary, null);
				GoogleAnalyticsUtil.reportConversionCompleted(summary);
			}
		}
		catch (Exception e) {
			// Any exception, including a failed metadata parse or a decoder error, ends as FAILURE
			// with no summary.
			onStateChanged(AudioConverterStatus.FAILURE, null, e);
			AppLog.e(TAG, e.getLocalizedMessage(), e);
			GoogleAnalyticsUtil.reportConversionFailed(e);
		}
		finally {
			AppLog.d(TAG, "AudioConverterService.stopSelf()");
			// Runs on every outcome. The resulting onDestroy joins this thread.
			stopSelf();
		}
		AppLog.d(TAG, "AudioConverterService.serviceThread() - 2/2");
	}
	
	private ConversionSummary convert() throws IOException, InterruptedException {
		ReusableByteBuffer chunkBuffer = new ReusableByteBuffer(0);
		long t0 = SystemClock.elapsedRealtime();
		String mime;
		int channels;
		int sampleRateInHz;
		long durationMs;
		final int bitsPerSample = 16;	// Decoder output is written as 16-bit PCM.

		// Read media duration using MediaMetadataRetriever.
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(sourceFile);
		// The duration is in milliseconds and is used only as the progress denominator. If the key
		// is missing, parseLong receives null, throws NumberFormatException, and the conversion
		// ends as FAILURE.
		durationMs = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		mediaMetadataRetriever.release();
		
		// Analyze media file using MediaExtractor.
		MediaExtractor extractor = new MediaExtractor();
		extractor.setDataSource(sourceFile);
		// Only the first track is read. Its format configures the decoder, and its channel count
		// and sample rate go into the WAVE header.
		MediaFormat format = extractor.getTrackFormat(0);
		mime = format.getString(MediaFormat.KEY_MIME);
		channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		
		PcmWaveWriter pcmWaveWriter = null;
		MediaCodec codec = null;
		// The finally block releases the codec and the extractor and closes the writer on every
		// exit, including abort and decoder exceptions.
		try {
			// Initialize WAVE writer.
			pcmWaveWriter = new PcmWaveWriter(destinationFile, channels, sampleRateInHz, bitsPerSample);
			
			// Initialize media codec.
			codec = MediaCodec.createDecoderByType(mime);
			codec.configure(format, null, null, 0);
			codec.start();
			// These arrays are fetched once. The output array is refreshed when the codec reports
			// INFO_OUTPUT_BUFFERS_CHANGED.
			ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();
			ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
		 
			// Perform conversion.
		    extractor.selectTrack(0);
		    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		    boolean sawInputEOS = false;
		    boolean sawOutputEOS = false;
			// Each pass checks pause and abort, feeds at most one input sample, and drains at most
			// one output buffer.
			while (sawOutputEOS == false) {
				checkPaused();
				if (abort == true) {
					// Stops the codec before the early return; the finally block still releases it
					// and closes the writer.
					codec.stop();
					return null;
				}
				if (!sawInputEOS) {
			        // The timeout is in microseconds, so 5000 is 5 ms. A negative index means no
			        // input buffer is free yet, and the next pass retries.
			        int inputBufIndex = codec.dequeueInputBuffer(5000);
			        if (inputBufIndex >= 0) {
			            ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
			            int sampleSize = extractor.readSampleData(dstBuf, 0);
		                long presentationTimeUs = 0;	
			            // A negative size marks the end of the input. An empty buffer flagged
			            // END_OF_STREAM is still queued so that the decoder flushes its remaining
			            // output.
			            if (sampleSize < 0) {
			            	AppLog.d(TAG, "saw input EOS.");
			                sawInputEOS = true;
			                sampleSize = 0;
			            }
			            else {
			                presentationTimeUs = extractor.getSampleTime();
			            }
			            // Time in microseconds divided by duration in microseconds. For example, a
			            // sample at 30,000,000 µs in a 120,000 ms file gives 30e6 / 120e6 = 0.25.
			            // The end-of-stream buffer reports 0 because its time stays 0.
			            float progress = (float)presentationTimeUs / ((float)durationMs * 1000.0f);
			            onProgressChanged(progress);
			            codec.queueInputBuffer(
			            	inputBufIndex,
			            	0,
			            	sampleSize,
			            	presentationTimeUs,
			            	sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0
		            	);
			            // The extractor advances only after a real sample was queued.
			            if (!sawInputEOS) {
			                extractor.advance();
			            }
			        } 
				} 
	
				int res = codec.dequeueOutputBuffer(info, 5000);
				if (res >= 0) {
			        int outputBufIndex = res;
			        ByteBuffer buf = codecOutputBuffers[outputBufIndex];
	
			        if (info.size > 0) {
			    		// The reusable buffer is grown to at least the output size, so it is not
			    		// reallocated for every chunk.
			    		chunkBuffer.ensureSize(info.size);
		    			chunkBuffer.clean();
		    			// Two bytes per 16-bit sample; for example, 4096 output bytes give 2048
		    			// samples and 4096 bytes written. getShort takes absolute indexes from 0
		    			// and uses the buffer's own byte order.
		    			int sampleCount = info.size / 2;
		    			int index = 0;
		                for(int i = 0; i < sampleCount; i++) {
		            		short sample = buf.getShort(i * 2);
		            		// Store each sample as little-endian bytes.
		            		chunkBuffer.getInternalBuffer()[index++] = (byte)(sample & 0xFF);
		            		chunkBuffer.getInternalBuffer()[index++] = (byte)((sample >> 8) & 0xFF);
		                }
						pcmWaveWriter.writeBytes(chunkBuffer);
			        }
			        // The buffer goes back to the codec only after its bytes were copied. Without
			        // this release the decoder runs out of output buffers.
			        codec.releaseOutputBuffer(outputBufIndex, false);
			        // The end-of-stream flag can arrive together with data, which has already been
			        // written above.
			        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			            Log.d(TAG, "saw output EOS.");
			            sawOutputEOS = true;
			        }
			    } 
				else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			        codecOutputBuffers = codec.getOutputBuffers();
			        AppLog.d(TAG, "output buffers have changed.");
			    } 
				else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			        // A new output format is only logged. The writer keeps the channel count and
			        // sample rate taken from the extractor.
			        MediaFormat oformat = codec.getOutputFormat();
			        AppLog.d(TAG, "output format has changed to " + oformat);
			    } 
		    }
			codec.stop();
		}
		finally {
			if (codec != null) {
				codec.release();
			}
			extractor.release();
			if (pcmWaveWriter != null) {
				pcmWaveWriter.close();
			}
		}
		
		// Elapsed wall-clock time of the whole conversion in milliseconds, including paused time.
		long totalTime = SystemClock.elapsedRealtime() - t0;
		return new ConversionSummary(totalTime, mime, channels, sampleRateInHz, durationMs);
	}
	
	/**
	 * Notify subscribers on audio converter state changes.
	 * @param state State.
	 * @param summary Conversion summary, may be {@code null}.
	 * @param ex Associated exception, only relevant for FAILURE state, otherwise {@code null}.
	 */
	private void onStateChanged(AudioConverterStatus state, ConversionSummary summary, Exception ex) {
		// Called on the worker thread, so Mediator listeners run on that thread too.
		mediator.onAudioConverterStateChanged(state, summary, ex);
		if (serviceNotificationManager != null) {
			serviceNotificationManager.updateNotification(state);
		}
	}
	
	/**
	 * The binder receives the raw fraction for every input sample. The notification receives a
	 * percentage, throttled by the manager; for example, 0.256 rounds to 26.
	 */
	private void onProgressChanged(float progress) {
		binder.reportProgress(progress);
		int iProgress = Math.round(progress * 100);
		if (serviceNotificationManager != null) {
			// The log line is written only when the throttle actually let the notification update
			// through.
			if (serviceNotificationManager.updateNotificationProgress(AudioConverterStatus.CONVERTING, iProgress, 100) == true) {
				AppLog.d(TAG, String.format(Locale.getDefault(), "Converting (progress=%f)", progress));
			}
		}
	}
	
	/**
	 * Blocks the worker while paused, polling every 100 ms. PAUSED is reported once on entry, and
	 * CONVERTING once on resume. An abort while paused reports CONVERTING and returns, so the abort
	 * check that follows can end the loop.
	 */
	private void checkPaused() throws InterruptedException {
		if (paused == true) {
			onStateChanged(AudioConverterStatus.PAUSED, null, null);
		}
		while (paused == true) {
			if (abort == true) {
				onStateChanged(AudioConverterStatus.CONVERTING, null, null);
				break;
			}
			// If resume happens during this sleep, CONVERTING is reported below and the loop
			// condition then ends the wait.
			Thread.sleep(100);
			if (paused == false) {
				onStateChanged(AudioConverterStatus.CONVERTING, null, null);
			}
		}
	}
}
