package net.zalsatia.audioconverter.analytics;

/**
 * Codes for what is wrong with conversion parameters; the value sent is one of these.
 */
public class InvalidConversionParameterFlag {
	private InvalidConversionParameterFlag() {
	}

	/**
	 * Consecutive codes 1 to 3, so each is a single case, not a bit.
	 */
	public static final long SOURCE_FILE_NOT_SPECIFIED = 1;
	public static final long SOURCE_FILE_NOT_EXISTS = 2;
	public static final long DESTINATION_FILE_NOT_SPECIFIED = 3;
}
