/*
 * Shows the outcome of a conversion from values its starter puts in the intent extras, then offers
 * the shared interstitial ad from AudioConverterApplication once. onCreate fills the text views,
 * attaches an ad listener and tries to show the ad; the listener sets interstitialAdClosed when
 * the user dismisses it, and onSaveInstanceState keeps that flag so a recreated activity does not
 * show the ad again. The OK button and the back key each report how the screen was closed to
 * analytics, and OK then either finishes or starts MainActivity in a fresh task, depending on the
 * requested action.
 */
package net.zalsatia.audioconverter.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import net.zalsatia.audioconverter.ad.InterstitialAdProxy;
import net.zalsatia.audioconverter.analytics.GoogleAnalyticsUtil;
import net.zalsatia.audioconverter.analytics.SummaryActivityClosedValue;
import net.zalsatia.audioconverter.log.AppLog;

public class SummaryActivity extends Activity
{
   /**
    * Keys of the intent extras a caller sets before starting this activity; every value is read
    * back as a string except the OK action, which is an int.
    */
   public static final String TITLE = "title";
   public static final String MESSAGE = "message";
   public static final String OK_BUTTON_CLICK_EVENT_ACTION = "ok_button_click_event_action";
   public static final String CONVERSION_TIME =     "conversion_time";
   public static final String AUDIO_TRACK_FORMAT =  "audio_track_format";
   public static final String AUDIO_TRACK_DURATION = "audio_track_duration";

   /**
    * Values for the OK_BUTTON_CLICK_EVENT_ACTION extra; any other value is treated like
    * EVENT_ACTION_FINISH.
    */
   public static final int EVENT_ACTION_FINISH = 0;
   public static final int EVENT_ACTION_START_MAIN_ACTIVITY = 1;

   private static final String STATE_KEY_INTERSTITIAL_AD_CLOSED = "net.zalsatia.audioconverter.SummaryActivity.STATE_KEY_INTERSTITIAL_AD_CLOSED";

   private int okButtonClickEventAction = EVENT_ACTION_FINISH;
   /**
    * Becomes true once the user dismisses the interstitial ad and survives recreation through the
    * saved state, stopping the ad from being shown twice.
    */
   private boolean interstitialAdClosed = false;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      AppLog.d("SummaryActivity.onCreate()");

      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.activity_summary);

      final Intent intent = getIntent();

      String title = intent.getStringExtra(SummaryActivity.TITLE);
      String message = intent.getStringExtra(SummaryActivity.MESSAGE);
      // Without this extra the OK button just finishes the activity.
      this.okButtonClickEventAction = intent.getIntExtra(SummaryActivity.OK_BUTTON_CLICK_EVENT_ACTION,
            SummaryActivity.EVENT_ACTION_FINISH);

      // The bundle is null on first creation, leaving the flag false so the ad may be shown.
      if (savedInstanceState != null) {

         interstitialAdClosed = savedInstanceState.getBoolean(STATE_KEY_INTERSTITIAL_AD_CLOSED, false);
      }
      
      TextView textViewSummaryTitle = findViewById(R.id.textViewSummaryTitle);

      // Each text view is filled only if the layout provides it; a missing extra passes null as
      // the text.
      if (textViewSummaryTitle != null) {

         textViewSummaryTitle.setText(title);
      }
      
      TextView textViewSummaryMessage = findViewById(R.id.textViewSummaryMessage);

      if (textViewSummaryMessage != null) {

         textViewSummaryMessage.setText(message);
      }

      String conversionTime = intent.getStringExtra(CONVERSION_TIME);
      TextView textViewSummaryConversionTime = findViewById(R.id.textViewSummaryConversionTime);

      if (textViewSummaryConversionTime != null) {

         textViewSummaryConversionTime.setText(conversionTime);
      }

      String audioTrackFormat = intent.getStringExtra(AUDIO_TRACK_FORMAT);
      TextView textViewSummaryAudioTrackFormat = findViewById(R.id.textViewSummaryAudioTrackFormat);

      if (textViewSummaryAudioTrackFormat != null) {

         textViewSummaryAudioTrackFormat.setText(audioTrackFormat);
      }

      String audioTrackDuration = intent.getStringExtra(AUDIO_TRACK_DURATION);
      TextView textViewSummaryAudioTrackDuration = findViewById(R.id.textViewSummaryAudioTrackDuration);

      if (textViewSummaryAudioTrackDuration != null) {

         textViewSummaryAudioTrackDuration.setText(audioTrackDuration);
      }

      Button btnOk = findViewById(R.id.btnOk);

      btnOk.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v)
         {
            onOKButtonClick(v);
         }
      });

      // The listener is attached before the show attempt, so a dismissal of the ad shown here is
      // recorded in interstitialAdClosed.
      initializeInterstitialAd();
      tryShowInterstitialAd();
   }

   @Override
   protected void onDestroy() {

      AppLog.d("SummaryActivity.onDestroy()");

      super.onDestroy();
   }

   @Override
   protected void onStart()
   {
      AppLog.d(SummaryActivity.class.getSimpleName(), "SummaryActivity.onStart()");

      GoogleAnalyticsUtil.reportActivityStart(this);

      super.onStart();
   }

   @Override
   protected void onStop()
   {
      AppLog.d(SummaryActivity.class.getSimpleName(), "SummaryActivity.onStop()");

      GoogleAnalyticsUtil.reportActivityStop(this);

      super.onStop();
   }

   @Override
   protected void onResume() {

      AppLog.d("SummaryActivity.onResume()");

      super.onResume();
   }

   @Override
   protected void onPause() {

      AppLog.d("SummaryActivity.onPause()");

      super.onPause();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {

      // Read back in onCreate when the activity is recreated, for example after a configuration
      // change.
      outState.putBoolean(STATE_KEY_INTERSTITIAL_AD_CLOSED, interstitialAdClosed);

      super.onSaveInstanceState(outState);
   }

   @Override
   public void onBackPressed() {

      // Reported before super, whose default handling finishes the activity.
      GoogleAnalyticsUtil.reportSummaryActivityClosed(SummaryActivityClosedValue.BACK_KEY_PRESSED);

      super.onBackPressed();
   }

   private void initializeInterstitialAd() {

      InterstitialAdProxy interstitialAdProxy = AudioConverterApplication.getInterstitialAdProxy();

      if (interstitialAdProxy != null) {

         // onAdLoaded only calls through; onAdClosed records the dismissal that
         // tryShowInterstitialAd checks.
         interstitialAdProxy.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

               super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {

               interstitialAdClosed = true;

               super.onAdClosed();
            }
         });
      }
   }

   private void onOKButtonClick(View v) {

      GoogleAnalyticsUtil.reportSummaryActivityClosed(SummaryActivityClosedValue.OK_CLICKED);

      // Starting MainActivity does not call finish(); the clear-task flag removes this activity
      // along with the rest of the task.
      switch (okButtonClickEventAction) {

         case SummaryActivity.EVENT_ACTION_START_MAIN_ACTIVITY:
            startMainActivity();
            break;

         case SummaryActivity.EVENT_ACTION_FINISH:
            // no break
         default:
            finish();
      }
   }

   private void startMainActivity() {

      final Intent mainActivityIntent = new Intent(this, MainActivity.class);

      // NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts, so it
      // becomes the root and Back does not return to this summary.
      mainActivityIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

      startActivity(mainActivityIntent);
   }

   /**
    * Returns true only when the shared proxy exists, its ad is loaded, the user has not already
    * closed it and tryShow() reports success; every other path logs the reason and returns false.
    */
   private boolean tryShowInterstitialAd() {

      final InterstitialAdProxy interstitialAdProxy = AudioConverterApplication.getInterstitialAdProxy();

      if (interstitialAdProxy != null) {

         if (interstitialAdProxy.isAdLoaded()) {

            if (!interstitialAdClosed) {

               boolean show = interstitialAdProxy.tryShow();

               AppLog.d(SummaryActivity.class.getSimpleName(), show
                     ? "Interstitial ad was successfully shown."
                     : "Could not show interstitial ad.");

               return show;
            }
            else {

               AppLog.d(SummaryActivity.class.getSimpleName(), "Showing interstitial ad ignored - Ad has already been closed.");
            }
         }
         else {

            AppLog.d(SummaryActivity.class.getSimpleName(), "Interstitial ad is not loaded.");
         }
      }

      return false;
   }
}
