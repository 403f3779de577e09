// Stand-in for the mobile ads SDK's ad service (the SDK is not served here): a load always
// succeeds and reports onAdLoaded afterwards on the main thread, as a network load would.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	static void load(final Runnable onLoaded) {
		MAIN.post(onLoaded);
	}
}
