/*
 * Wraps one interstitial ad and relays each of its callbacks to an optional outer listener after
 * logging. Along the way it can report analytics: load time and load failures go to the tracker
 * when reporting is switched on. Callers start loading with requestNewInterstitial and later call
 * tryShow, which only shows an ad that has finished loading. When the ad is closed, a new load can
 * start at once, so the next ad is ready sooner.
 */
package net.zalsatia.audioconverter.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.zalsatia.audioconverter.analytics.EventAction;
import net.zalsatia.audioconverter.analytics.EventCategory;
import net.zalsatia.audioconverter.analytics.EventLabel;
import net.zalsatia.audioconverter.log.AppLog;

public class InterstitialAdProxy {
	private InterstitialAd interstitialAd;
	private boolean automaticallyRequestNewAd;
	/**
	 * Read at callback time rather than captured, so it may be set or replaced after construction;
	 * null means callbacks are only logged.
	 */
	private AdListener listener;
	/**
	 * May be null; both report methods then send nothing.
	 */
	private Tracker tracker;
	private long lastInterstitialRequestNanoTime;
	private boolean reportEvents;
	
	public InterstitialAdProxy(Context context, final Tracker tracker, final boolean automaticallyRequestNewAd, final boolean reportEvents) {
		if (context == null)
			throw new NullPointerException("Argument 'context' must not be null.");

		this.tracker = tracker;
		this.automaticallyRequestNewAd = automaticallyRequestNewAd;
		this.reportEvents = reportEvents;
		
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Each override runs this class's own work first, then the outer listener, then the base
		// implementation.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				AppLog.d("InterstitialAdProxy.onAdLoaded()");
				
				if (reportEvents)
					reportInterstitialLoadTime();
				
				if (listener != null)
					listener.onAdLoaded();
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				AppLog.d("InterstitialAdProxy.onAdOpened()");

				if (listener != null)
					listener.onAdOpened();
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				AppLog.d("InterstitialAdProxy.onAdClosed()");
				AppLog.d(String.format(" * automaticallyRequestNewAd: %s", Boolean.toString(automaticallyRequestNewAd)));
				
				// Starts the next load before the outer listener hears of the close, so that
				// listener sees a request already pending.
				if (automaticallyRequestNewAd)
					requestNewInterstitial();

				if (listener != null)
					listener.onAdClosed();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				AppLog.d("InterstitialAdProxy.onAdFailedToLoad()");
				
				if (reportEvents)
					reportAdFailedToLoad(errorCode);

				if (listener != null)
					listener.onAdFailedToLoad(errorCode);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				AppLog.d("InterstitialAdProxy.onAdLeftApplication()");
				
				if (listener != null)
					listener.onAdLeftApplication();
				super.onAdLeftApplication();
			}
		});
	}

	public void requestNewInterstitial() {
		AppLog.d("InterstitialAdProxy.requestNewInterstitial()");
		if (interstitialAd != null) {
			AdRequest adRequest = AdRequestBuilder.createAdRequest();
			interstitialAd.loadAd(adRequest);
			// Load time in reportInterstitialLoadTime counts from this stamp, which each new
			// request overwrites.
			lastInterstitialRequestNanoTime = System.nanoTime();
		}
	}

	/**
	 * Returns false without waiting when no ad is loaded yet, so callers must fall back on their
	 * own flow.
	 */
	public boolean tryShow() {
		AppLog.d("InterstitialAdProxy.tryShow()");
		boolean res = false;
		
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			AppLog.d(" * interstitialAd.show()");
			interstitialAd.show();
			res = true;
		}
		
		return res;
	}
	
	public boolean isAdLoaded() {
		return ((interstitialAd != null) && interstitialAd.isLoaded());
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	private void reportInterstitialLoadTime() {
		if (tracker != null) {
			long endTimeNanos = System.nanoTime();
			// Nanoseconds divided by one million, truncating: 2,500,000,000 ns gives 2500 ms, and
			// 1,999,999 ns gives 1 ms.
			long loadTimeMillis = (endTimeNanos - lastInterstitialRequestNanoTime) / 1000000L;
			// Sent as a timing hit rather than an event, so it appears with the ad category and
			// the load-time label.
			tracker.send(new HitBuilders.TimingBuilder()
			    .setCategory(EventCategory.INTERSTITIAL_ID)
			    .setValue(loadTimeMillis)
			    .setLabel(EventLabel.AD_LOAD_TIME)
			    .build());
		}
	}

	private void reportAdFailedToLoad(int errorCode) {
		if (tracker != null) {
			// The readable name goes in the label and the raw code in the value, so both are kept
			// in one event.
			String action = AdFailedToLoadFormatter.toString(errorCode);
			
		    tracker.send(new HitBuilders.EventBuilder()
			    .setCategory(EventCategory.INTERSTITIAL_ID)
			    .setAction(EventAction.AD_FAILED_TO_LOAD)
			    .setLabel(action)
			    .setValue(errorCode)
			    .build());
		}
	}
}
