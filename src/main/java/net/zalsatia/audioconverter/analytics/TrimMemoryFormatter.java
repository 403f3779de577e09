/*
 * Maps a memory trim level from ComponentCallbacks2 to the constant's name, used as the analytics
 * label for trim events.
 */
package net.zalsatia.audioconverter.analytics;

import android.content.ComponentCallbacks2;

public class TrimMemoryFormatter {
	/**
	 * Returns null for any level not listed, and reportOnTrimMemory then sends the level without a
	 * label. Each case returns the name exactly as written, e.g. TRIM_MEMORY_UI_HIDDEN for that
	 * constant.
	 */
	public static String format(int level) {
		String res = null;
		
		switch (level) {
		case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
			res = "TRIM_MEMORY_BACKGROUND";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
			res = "TRIM_MEMORY_COMPLETE";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
			res = "TRIM_MEMORY_MODERATE";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
			res = "TRIM_MEMORY_RUNNING_CRITICAL";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			res = "TRIM_MEMORY_RUNNING_LOW";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
			res = "TRIM_MEMORY_RUNNING_MODERATE";
			break;
		case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
			res = "TRIM_MEMORY_UI_HIDDEN";
			break;
		}
		
		return res;
	}
}
