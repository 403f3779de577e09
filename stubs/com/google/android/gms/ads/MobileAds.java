// Stand-in for the mobile ads SDK's entry point (the SDK is not served here): initialising it
// is logged under the tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
		Log.i("MobileAds", "initialized for " + applicationCode);
	}
}
