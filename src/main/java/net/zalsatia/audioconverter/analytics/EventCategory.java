package net.zalsatia.audioconverter.analytics;

/**
 * INTERSTITIAL_ID holds the same text InterstitialAdProxy sends as a literal category.
 */
public class EventCategory {
	private EventCategory() {
	}

	public static final String EULA = "EULA";
	public static final String CONVERSION = "Conversion";
	public static final String UI = "UI";
	public static final String MEMORY = "Memory";
	public static final String INTERSTITIAL_ID = "Interstitial Ad";
}
