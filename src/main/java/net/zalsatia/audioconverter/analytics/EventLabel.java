package net.zalsatia.audioconverter.analytics;

/**
 * AD_LOAD_TIME matches the literal label on InterstitialAdProxy timing hits.
 */
public class EventLabel {
	private EventLabel() {
	}

	public static final String SUMMARY_ACTIVITY_CLOSED = "SummaryActivity Closed";
	public static final String AD_LOAD_TIME = "Ad Load Time";
}
