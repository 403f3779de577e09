/*
 * Holds the category names that group the analytics events and timings.
 */
package net.zalsatia.audioconverter.analytics;

public class EventCategory {
	private EventCategory() {
	}

	public static final String EULA = "EULA";
	public static final String CONVERSION = "Conversion";
	public static final String UI = "UI";
	public static final String MEMORY = "Memory";
	/**
	 * Shared by the interstitial load-time timing and its load failure events.
	 */
	public static final String INTERSTITIAL_ID = "Interstitial Ad";
}
