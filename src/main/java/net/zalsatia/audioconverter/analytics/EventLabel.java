/*
 * Holds fixed label strings attached to analytics hits.
 */
package net.zalsatia.audioconverter.analytics;

public class EventLabel {
	private EventLabel() {
	}

	public static final String SUMMARY_ACTIVITY_CLOSED = "SummaryActivity Closed";
	public static final String AD_LOAD_TIME = "Ad Load Time";
}
