package net.zalsatia.audioconverter.analytics;

/**
 * Values sent to the 'value' GA field. Use value 1 for 'accepted' and
 * 0 for 'declined'.
 */
public class EulaDialogClosedValue {
	/**
	 * Constants only; the private constructor prevents instances.
	 */
	private EulaDialogClosedValue() {
	}

	public static final long VALUE_ACCEPTED = 1;
	public static final long VALUE_DECLINED = 0;
}
