// Stand-in for the analytics SDK's Tracker (the SDK is not served here): each hit is written to
// android.util.Log under the tag "Tracker", with the tracking ID and the hit's fields.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "Tracker";
	private final String trackingId;
	private boolean exceptionReporting;
	private boolean autoActivityTracking;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, trackingId + " " + hit);
	}

	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
	}

	public void enableAutoActivityTracking(boolean enable) {
		autoActivityTracking = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}
}
