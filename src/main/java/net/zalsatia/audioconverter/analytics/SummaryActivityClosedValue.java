package net.zalsatia.audioconverter.analytics;

/**
 * Codes for how the summary screen was closed, sent as the event value.
 */
public class SummaryActivityClosedValue {
	public static final int BACK_KEY_PRESSED = 0;
	public static final int OK_CLICKED = 1;

	/**
	 * Returns null for any other value, which makes the caller leave the label out.
	 */
	public static String toString(int value) {
		String res = null;
		
		switch (value) {
		case OK_CLICKED:
			res = "'OK' Button Clicked";
			break;
		case BACK_KEY_PRESSED:
			res = "Back Key Pressed";
			break;
		}
		
		return res;
	}
}
