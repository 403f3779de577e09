/*
 * Turns an ad load error code into a short readable name, used as the label of the
 * ad-failed-to-load analytics event.
 */
package net.zalsatia.audioconverter.ad;

import com.google.android.gms.ads.AdRequest;

public class AdFailedToLoadFormatter {
	public static String toString(int errorCode) {
		String res;
		
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			res = "Internal Error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			res = "Invalid Request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			res = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			res = "No Fill";
			break;
		// Any code not listed falls here, so the result is never null.
		default:
			res = "Unknown Error";
			break;
		}
		
		return res;
	}
}
