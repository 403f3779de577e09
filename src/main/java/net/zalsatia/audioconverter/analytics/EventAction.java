/*
 * Holds the action names of the analytics events; each string is sent as is, so editing one
 * changes what later hits record.
 */
package net.zalsatia.audioconverter.analytics;

public class EventAction {
	private EventAction() {
	}

	/**
	 * Chosen by reportEulaDialogClosed from the accepted flag.
	 */
	public static final String EULA_ACCEPTED = "EULA Accepted";
	public static final String EULA_DECLINED = "EULA Declined";
	public static final String CONVERSION_STARTED = "Conversion Started";
	public static final String CONVERSION_CANCELLED = "Conversion Cancelled";
	public static final String CONVERSION_COMPLETED = "Conversion Completed";
	public static final String CONVERSION_FAILED = "Conversion Failed";
	public static final String SUMMARY_ACTIVITY_CLOSED = "SummaryActivity Closed";
	public static final String ON_TRIM_MEMORY = "On Trim Memory";
	public static final String ON_LOW_MEMORY = "On Low Memory";
	/**
	 * This and the four CONVERTED_FILE actions are sent together by reportConversionCompleted when
	 * a summary is given.
	 */
	public static final String CONVERSION_TIME = "Conversion Time";
	public static final String CONVERTED_FILE_MIME = "Converted File (MIME)";
	public static final String CONVERTED_FILE_CHANNELS = "Converted File (Channels)";
	public static final String CONVERTED_FILE_DURATION = "Converted File (Duration)";
	public static final String CONVERTED_FILE_SAMPLE_RATE = "Converted File (Sample Rate)";
	/**
	 * Sent by InterstitialAdProxy with the formatted error name as its label.
	 */
	public static final String AD_FAILED_TO_LOAD = "Ad Failed to Load";
	public static final String INVALID_CONVERSION_PARAMETERS = "Invalid Conversion Parameters";
}
