/*
 * Launches the app once as the launcher would, accepting the EULA, and checks what startup set up.
 * The ads SDK logged its initialisation, the "AudioConverter" notification channel exists, a
 * tracker and a loaded interstitial are available, and the main screen shows its controls in the
 * ready state.
 */
package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J1: the app starts as the launcher starts it. This is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsTheApplicationAndShowsTheMainScreen() {
		MainActivity activity = Host.launchMain().get();

		assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
		NotificationManager notificationManager =
			(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notificationManager.getNotificationChannel("AudioConverter"));
		assertNotNull(AudioConverterApplication.getTracker());
		// Host.launch idles the main looper, which runs the posted load, so the interstitial
		// already counts as loaded.
		assertTrue(AudioConverterApplication.getInterstitialAdProxy().isAdLoaded());

		for (int id : new int[] { R.id.autoCompleteTextViewSourceFile, R.id.autoCompleteTextViewDestinationFile,
				R.id.btnBrowseSourceFile, R.id.btnBrowseDestinationFile, R.id.progressBar, R.id.adView }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// "Ready" is the formatted READY status, which Host.launch gave the Mediator before the
		// activity started.
		assertEquals("Ready", ((TextView) activity.findViewById(R.id.textViewState)).getText().toString());
		assertEquals("0.0%", ((TextView) activity.findViewById(R.id.textViewProgress)).getText().toString());
		assertEquals("Convert", ((TextView) activity.findViewById(R.id.btnConvert)).getText().toString());
		// The About item is looked up on the appcompat toolbar that serves as the action bar.
		Toolbar actionBar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertEquals("About", actionBar.getMenu().findItem(R.id.menu_about).getTitle().toString());
	}
}
