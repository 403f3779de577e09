/*
 * Performs process-wide setup once at application start: initializes the mobile ads SDK, creates
 * the notification channel, builds the analytics tracker from its XML configuration and creates
 * the shared interstitial ad proxy, asking it for a first ad. The static getters hand these
 * objects to activities such as SummaryActivity and return null until onCreate has run.
 */
package net.zalsatia.audioconverter.application;

import android.app.Application;
import android.app.NotificationManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import net.zalsatia.audioconverter.ad.InterstitialAdProxy;
import net.zalsatia.audioconverter.compat.NotificationChannelCompat;

public class AudioConverterApplication extends Application
{
   public static final String NOTIFICATION_CHANNEL_ID = "AudioConverter";

   private static GoogleAnalytics analytics;
   private static Tracker tracker;
   private static InterstitialAdProxy interstitialAdProxy;
   
   @Override
   public void onCreate()
   {
      super.onCreate();

      MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

      new NotificationChannelCompat.Builder(
            this, NOTIFICATION_CHANNEL_ID, "Audiio Converter notifications", NotificationManager.IMPORTANCE_DEFAULT)
            .build();

      analytics = GoogleAnalytics.getInstance(this);
      tracker = analytics.newTracker(R.xml.global_tracker);
      tracker.enableExceptionReporting(true);
      tracker.enableAutoActivityTracking(true);
      tracker.enableAdvertisingIdCollection(true);

      interstitialAdProxy = new InterstitialAdProxy(this, tracker, true, true);
      // Requested at startup so that SummaryActivity, which shows the ad only once isAdLoaded() is
      // true, can find one ready.
      interstitialAdProxy.requestNewInterstitial();
   }
   
   public static GoogleAnalytics getAnalytics() {
      
      return analytics;
   }

   public static Tracker getTracker() {

      return tracker;
   }

   public static InterstitialAdProxy getInterstitialAdProxy() {

      return interstitialAdProxy;
   }
}
