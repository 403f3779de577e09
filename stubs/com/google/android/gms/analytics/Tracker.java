// Stand-in for the analytics SDK's Tracker (the SDK is not served here): each hit is written to
// android.util.Log under the tag "Tracker", with the tracking ID and the hit's fields. The
// stand-in has no exception, activity or advertising-ID collection to switch.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "Tracker";
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, trackingId + " " + hit);
	}

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}
}
