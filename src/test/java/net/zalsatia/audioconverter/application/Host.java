package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.model.Mediator;
import net.zalsatia.audioconverter.service.AudioConverterService;

/**
 * Does the host's part for the tests: what a device does between the app's components.
 */
final class Host {
	private Host() {
	}

	static ComponentName serviceComponent() {
		return new ComponentName(RuntimeEnvironment.getApplication(), AudioConverterService.class);
	}

	/**
	 * Launches MainActivity as the launcher does, in a fresh process (the Mediator is READY). Until
	 * a service exists a bind finds nothing.
	 */
	static ActivityController<MainActivity> launch() {
		Mediator.getInstance().onAudioConverterStateChanged(AudioConverterStatus.READY, null, null);
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(serviceComponent());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/**
	 * Launches MainActivity and accepts the EULA through its dialog.
	 */
	static ActivityController<MainActivity> launchMain() {
		ActivityController<MainActivity> controller = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		return controller;
	}

	/**
	 * Creates the service as the platform would, so that MainActivity's binds reach its binder.
	 */
	static ServiceController<AudioConverterService> createService() {
		ServiceController<AudioConverterService> service = Robolectric.buildService(AudioConverterService.class).create();
		shadowOf(RuntimeEnvironment.getApplication())
			.setComponentNameAndServiceForBindService(serviceComponent(), service.get().onBind(null));
		return service;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return dialog;
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/**
	 * The hits that reached the analytics stand-in's Tracker.
	 */
	static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			if (item.type == Log.INFO && item.msg.contains("{")) {
				hits.add(item.msg.substring(item.msg.indexOf('{')));
			}
		}
		return hits;
	}
}
