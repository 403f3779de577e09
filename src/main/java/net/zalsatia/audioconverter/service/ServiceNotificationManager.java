package net.zalsatia.audioconverter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import net.zalsatia.audioconverter.application.AudioConverterApplication;
import net.zalsatia.audioconverter.application.R;
import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.model.AudioConverterStatusFormatter;

/**
 * Builds and posts the service's notification under one ID. Progress updates are throttled to at
 * most one per interval.
 */
public class ServiceNotificationManager {
	private Service service;
	private int notificationID;
	private Class<?> actionClass;
	private NotificationCompat.Builder notificationBuilder;
	private long lastUpdateNanoTime;
	private long progressUpdateInterval;
	
	/**
	 * Creates instance of ServiceNotificationManager.
	 * @param service Service, associated with notification (must be the one running in foreground),
	 * @param notificationID Unique identifier for this notification.
	 * Must be greater than zero and be the same as used while calling startForeground().
	 * @param actionClass Activity class, associated with notification click action.
	 * @param progressUpdateInterval Progress update interval in MILLISECONDS.
	 */
	public ServiceNotificationManager(Service service, int notificationID, Class<?> actionClass, int progressUpdateInterval) {
		if (service == null) {
			throw new NullPointerException("Argument 'service' must be non-null.");
		}
		this.service 					= service;
		this.notificationID 			= notificationID;
		this.actionClass 				= actionClass;
		// Stored in nanoseconds: 1000 ms becomes 1,000,000,000.
		this.progressUpdateInterval 	= 1000000L * progressUpdateInterval;	// Convert from MILLISECONDS to NANOSECONDS
		notificationBuilder				= new NotificationCompat.Builder(this.service, AudioConverterApplication.NOTIFICATION_CHANNEL_ID);
	}
	
	/**
	 * Promotes notification service to foreground.
	 * @param state State that will be displayed in notification message.
	 */
	public void startForeground(AudioConverterStatus state) {
		String text = AudioConverterStatusFormatter.format(service, state);
		startForeground(text);
	}
	
	/**
	 * Promotes notification service to foreground.
	 * @param text Message that will be displayed in notification.
	 */	
	public void startForeground(String text) {
		Notification notification = buildNotification(text, 0, 0);
		service.startForeground(notificationID, notification);
		updateUpdateTicks();
	}
	
	/**
	 * Stops service promotion to foreground.
	 */
	public void stopForeground() {
		NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
		// The notification is cancelled and also removed along with the foreground state.
		service.stopForeground(true);
	}

	/**
	 * Updates notification text of the foreground service.
	 * @param state State that will be displayed in notification message.
	 */
	public void updateNotification(AudioConverterStatus state) {
		String text = AudioConverterStatusFormatter.format(service, state);
		updateNotification(text, 0, 0);
		
	}
	
	/**
	 * Updates notification text of the foreground service.
	 * @param text Message that will be displayed in notification.
	 */
	public void updateNotification(String text) {
		updateNotification(text, 0, 0);
	}
	
	/**
	 * Updates notification text and progress of the foreground service.
	 * @param state State that will be displayed in notification message.
	 * @param progress Progress value between 0 and max.
	 * @param max Maximum progress value.
	 * @return {@code true} in case notification progress was updated, otherwise {@code false}.
	 */
	public boolean updateNotificationProgress(AudioConverterStatus state, int progress, int max) {
		boolean result = false;
		if (canUpdateProgress() == true) {			
			// Calls through to the text overload, which checks canUpdateProgress again; the check
			// still passes because no update happened in between.
			updateNotification(state, progress, max);
			result = true;
		}
		return result;
	}	

	/**
	 * Updates notification text and progress of the foreground service.
	 * @param text Message that will be displayed in notification.
	 * @param progress Progress value between 0 and max.
	 * @param max Maximum progress value.
	 * @return {@code true} in case notification progress was updated, otherwise {@code false}.
	 */
	public boolean updateNotificationProgress(String text, int progress, int max) {
		boolean result = false;
		if (canUpdateProgress() == true) {			
			updateNotification(text, progress, max);
			result = true;
		}
		return result;
	}
	
	/**
	 * Updates notification text and progress of the foreground service.
	 * @param text Message that will be displayed in notification.
	 * @param progress Progress value between 0 and max.
	 * @param max Maximum progress value.
	 */
	private void updateNotification(String text, int progress, int max) {
		NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(text, progress, max);
		notificationManager.notify(notificationID, notification);
		// Every update restarts the throttle interval, including text-only updates.
		updateUpdateTicks();		
	}
	
	/**
	 * Updates notification text and progress of the foreground service.
	 * @param state State that will be displayed in notification message.
	 * @param progress Progress value between 0 and max.
	 * @param max Maximum progress value.
	 */
	private void updateNotification(AudioConverterStatus state, int progress, int max) {
		String text = AudioConverterStatusFormatter.format(service, state);
		updateNotificationProgress(text, progress, max);
	}
	
	/**
	 * Builds notification.
	 * @param text Message that will be displayed in notification.
	 * @param progress Progress value between 0 and max.
	 * @param max Maximum progress value.
	 */	
	private Notification buildNotification(String text, int progress, int max) {
		Intent notificationIntent = new Intent(service, actionClass);
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The builder is reused, so fields set earlier stay unless overwritten here.
		notificationBuilder
			.setContentTitle(service.getText(R.string.app_name))
			.setContentText(text)
			.setSmallIcon(R.drawable.ic_notification)
			.setOngoing(true)				// Do not allow the notification to be cancelled
			.setShowWhen(false);			// Don't show the time of the notification
		if (pendingIntent != null) {
			notificationBuilder.setContentIntent(pendingIntent);
		}
		// With max 0, setProgress is skipped, so the progress bar keeps its last value.
		if (max > 0) {
			notificationBuilder.setProgress(max, progress, false);
		}
		return notificationBuilder.build();
	}
	
	private void updateUpdateTicks() {
		lastUpdateNanoTime = System.nanoTime();
	}
	
	private boolean canUpdateProgress() {
		// Strictly greater: an update exactly one interval after the last one is still refused.
		return (System.nanoTime() - lastUpdateNanoTime > progressUpdateInterval);
	}
}
