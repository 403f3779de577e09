/*
 * Exercises the main screen under Robolectric through Host. Each test launches MainActivity with
 * no service to bind, then drives the EULA dialog, the menu, the banner or the path fields and
 * checks views, activity state and what reached ShadowLog. FLAG_DEBUGGABLE on the shared
 * application info changes what AppLog and AboutActivity show, so tests that set it also clear it
 * partway through to check the other case.
 */
package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import net.zalsatia.audioconverter.eula.EulaUtil;
import net.zalsatia.audioconverter.log.AppLog;
import net.zalsatia.audioconverter.service.AudioConverterService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The cast fails if the id names a view that is not a TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eulaAcceptedOnceIsNotShownAgain() {
		// Host.launch, unlike launchMain, leaves the EULA dialog open so its title, text and
		// buttons can be checked.
		MainActivity activity = Host.launch(null).get();
		AlertDialog dialog = Host.dialog();
		assertEquals("End-User License Agreement", shadowOf(dialog).getTitle().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.textViewEulaDialogText)).getText().toString().startsWith("This software"));
		assertEquals("Decline", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Accepting stores the acceptance, so the second activity built below finds it and adds no
		// fragment tagged "EULA".
		Host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(EulaUtil.isEulaAccepted(activity));
		// hits() keeps each Tracker log line from its first brace on, so this is the event map in
		// the order its fields were set, without the tracking ID.
		assertTrue(Host.hits().contains("{type=event, category=EULA, action=EULA Accepted, value=1}"));
		assertFalse(activity.isFinishing());
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
		assertNull(next.getFragmentManager().findFragmentByTag("EULA"));
	}

	@Test
	public void eulaDeclinedOrCancelledClosesTheActivity() {
		MainActivity activity = Host.launch(null).get();
		Host.click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertFalse(EulaUtil.isEulaAccepted(activity));

		// A second launch in the same test checks that Back on the dialog counts as declining,
		// just as the negative button does.
		activity = Host.launch(null).get();
		Host.dialog().onBackPressed();
		Host.idle();
		assertTrue(activity.isFinishing());
		assertTrue(Host.hits().contains("{type=event, category=EULA, action=EULA Declined, value=0}"));
	}

	@Test
	public void bannerShowsOnceItsAdHasLoaded() {
		// Binding is refused so the activity can run without a service. create() alone, with no
		// idle, lets the banner be checked before its load callback runs.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
			new ComponentName(RuntimeEnvironment.getApplication(), AudioConverterService.class));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		View banner = activity.findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
		// Idling runs the onAdLoaded callback that AdLoader posted to the main looper, and that
		// callback shows the banner.
		Host.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndTheActiveFlags() {
		// With FLAG_DEBUGGABLE set and AppLog on, About lists both flags. After the flag is
		// cleared and AppLog is switched off, the flags line is hidden.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		MainActivity main = Host.launchMain().get();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		assertEquals("Version 1.0", text(about, R.id.TextViewApplicationVersion));
		assertEquals("DEBUG  APP-LOG", text(about, R.id.textViewCompilationFlags));
		about.findViewById(R.id.btnAboutClose).performClick();
		assertTrue(about.isFinishing());

		RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		AppLog.setEnabled(false);
		about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(View.GONE, about.findViewById(R.id.textViewCompilationFlags).getVisibility());
	}

	@Test
	public void appLogWritesOnlyWhenTheAppIsDebuggable() {
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// Each launchMain re-reads the flag, so AppLog is on here and both calls below reach the
		// log, giving 2 entries under "tag".
		Host.launchMain();
		assertTrue(AppLog.isEnabled());
		AppLog.d("tag", "on");
		AppLog.e("tag", "failed", new RuntimeException());
		assertEquals(2, ShadowLog.getLogsForTag("tag").size());

		RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		Host.launchMain();
		assertFalse(AppLog.isEnabled());
		AppLog.d("tag", "off");
		AppLog.e("tag", "failed", new RuntimeException());
		// The count is still 2 because, after the relaunch with the flag cleared, neither call
		// adds an entry.
		assertEquals(2, ShadowLog.getLogsForTag("tag").size());
	}

	@Test
	public void pathFieldsStayOnOneLine() {
		MainActivity activity = Host.launchMain().get();
		// For both fields, "Music\n/song\r\n.mp3" appended to "/sdcard/" loses its \n and \r\n and
		// becomes "/sdcard/Music/song.mp3".
		for (int id : Arrays.asList(R.id.autoCompleteTextViewSourceFile, R.id.autoCompleteTextViewDestinationFile)) {
			EditText field = (EditText) activity.findViewById(id);
			field.setText("/sdcard/");
			field.getText().append("Music\n/song\r\n.mp3");
			assertEquals("/sdcard/Music/song.mp3", field.getText().toString());
		}
	}
}
