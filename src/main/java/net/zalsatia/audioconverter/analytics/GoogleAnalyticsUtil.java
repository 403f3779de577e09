/*
 * Static helpers that send one analytics hit each through the tracker or analytics object of the
 * application. Every method catches any exception and returns false instead, so a broken or
 * missing tracker never reaches the caller. It returns true only when every send in that method
 * ran without throwing. Categories, actions and labels come from the constant classes, and
 * optional parts are added only when present.
 */
package net.zalsatia.audioconverter.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

import net.zalsatia.audioconverter.application.AudioConverterApplication;
import net.zalsatia.audioconverter.model.ConversionSummary;

public class GoogleAnalyticsUtil {
	private GoogleAnalyticsUtil() {
	}

	public static boolean reportActivityStart(Activity activity) {
		boolean res = false;

		try {
			// Activity start and stop go to the analytics object rather than the tracker.
			AudioConverterApplication.getAnalytics().reportActivityStart(activity);
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportActivityStop(Activity activity) {
		boolean res = false;

		try {
			AudioConverterApplication.getAnalytics().reportActivityStop(activity);
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportEulaDialogClosed(boolean accepted) {
		boolean res = false;

		try {
			String action = (accepted ? EventAction.EULA_ACCEPTED : EventAction.EULA_DECLINED);
			// Accepted sends action EULA_ACCEPTED with value 1; declined sends EULA_DECLINED with
			// value 0.
			long value = (accepted ? EulaDialogClosedValue.VALUE_ACCEPTED : EulaDialogClosedValue.VALUE_DECLINED);
			AudioConverterApplication.getTracker().send(new HitBuilders.EventBuilder(EventCategory.EULA, action)
					.setValue(value)
					.build());
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportInvalidConversionParameters(String label, long flags) {
		boolean res = false;

		try {
			AudioConverterApplication.getTracker().send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.INVALID_CONVERSION_PARAMETERS)
					.setLabel(label)
					.setValue(flags)
					.build());
			res = true;
		}
		catch (Exception ex) {
		}
		
		return res;
	}

	public static boolean reportConversionStarted() {
		boolean res = false;

		try {
			AudioConverterApplication.getTracker().send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERSION_STARTED).build());
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportConversionCancelled(ConversionSummary summary) {
		boolean res = false;
	
		try {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERSION_CANCELLED);
			if (summary != null) {
				// Without a summary the event is sent with no label.
				builder.setLabel(summary.toString());
			}
			AudioConverterApplication.getTracker().send(builder.build());
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}
	
	public static boolean reportConversionCompleted(ConversionSummary summary) {
		boolean res = false;
		
		try {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERSION_COMPLETED);
			// The completed event is sent first and on its own, so it still counts even if a later
			// send throws; the method then returns false although some hits went out.
			AudioConverterApplication.getTracker().send(builder.build());
			
			// With a summary, five more events follow, one per measured property.
			if (summary != null) {
				AudioConverterApplication.getTracker()
						.send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERSION_TIME)
								.setValue(summary.getConversionTime())
								.build());
				AudioConverterApplication.getTracker()
						.send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERTED_FILE_MIME)
								.setLabel(summary.getMime())
								.build());
				int channelCount = summary.getChannelCount();
				AudioConverterApplication.getTracker()
						.send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERTED_FILE_CHANNELS)
								.setValue(channelCount)
								.setLabel(String.format(Locale.ROOT, "Audio Channels: %d", channelCount))
								.build());
				int sampleRate = summary.getSampleRate();
				AudioConverterApplication.getTracker()
						.send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERTED_FILE_SAMPLE_RATE)
								.setValue(sampleRate)
								.setLabel(String.format(Locale.ROOT, "Sample Rate: %d", sampleRate))
								.build());
				AudioConverterApplication.getTracker()
						.send(new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERTED_FILE_DURATION)
								.setValue(summary.getDuration())
								.build());
			}
			
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportConversionFailed(Exception exception) {
		boolean res = false;

		try {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.CONVERSION, EventAction.CONVERSION_FAILED);
			if (exception != null) {
				// Only the class name is sent, e.g. "Exception Class: java.io.IOException", not
				// the message.
				String label = String.format("Exception Class: %s", exception.getClass().getName());
				builder.setLabel(label);
			}
			AudioConverterApplication.getTracker().send(builder.build());
			res = true;
		}
		catch (Exception ex) {
		}

		return res;
	}

	public static boolean reportSummaryActivityClosed(int reason) {
		boolean res = false;
		
		try {
			String label = SummaryActivityClosedValue.toString(reason);
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.UI, EventAction.SUMMARY_ACTIVITY_CLOSED)
			    .setValue(reason);
			// The reason is always sent as the value; a label is added only for the two known
			// reasons.
			if (label != null)
				builder.setLabel(label);
			AudioConverterApplication.getTracker().send(builder.build());
			res = true;
		}
		catch (Exception ex) {
		}
		
		return res;
	}

	public static boolean reportOnTrimMemory(int level) {
		boolean res = false;
		
		try {
			String label = TrimMemoryFormatter.format(level);
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.MEMORY, EventAction.ON_TRIM_MEMORY)
			    .setValue(level);
			// Unknown levels still send the raw number as the value, just without a label.
			if (label != null)
				builder.setLabel(label);
			AudioConverterApplication.getTracker().send(builder.build());
			res = true;
		}
		catch (Exception ex) {
		}
		
		return res;
	}

	public static boolean reportOnLowMemory() {
		boolean res = false;
		
		try {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(EventCategory.MEMORY, EventAction.ON_LOW_MEMORY);
			AudioConverterApplication.getTracker().send(builder.build());
			res = true;
		}
		catch (Exception ex) {
		}
		
		return res;
	}
}
