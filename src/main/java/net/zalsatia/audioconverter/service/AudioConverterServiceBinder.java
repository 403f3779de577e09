package net.zalsatia.audioconverter.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import net.zalsatia.audioconverter.log.AppLog;
import net.zalsatia.audioconverter.model.OnAudioConverterStatusChangedListener;
import net.zalsatia.audioconverter.model.ProgressInfo;

/**
 * Binder handed to bound clients. It forwards control calls to the service and progress to a
 * ProgressInfo set by the client.
 */
public class AudioConverterServiceBinder extends Binder {
	private AudioConverterService service;
	private OnAudioConverterStatusChangedListener statusChanged;
	private ProgressInfo progressInfo;
	
	public AudioConverterServiceBinder(AudioConverterService service) {
		AppLog.d("AudioConverterServiceBinder", "AudioConverterServiceBinder.ctor()");
		this.service = service;
	}
	
	/**
	 * Abort service operation.
	 */
	public void abort() {
		// With a null service, the control calls do nothing and isAborted reports false.
		if (service != null) {
			service.abort();
		}
	}
	
	/**
	 * Check if service operation was aborted.
	 * @return {@code true} if service operation was aborted, otherwise {@code false}.
	 */
	public boolean isAborted() {
		return (service != null) ? service.isAborted() : false;
	}
	
	/**
	 * Pause service operation.
	 */
	public void pause() {
		if (service != null) {
			service.pause();
		}
	}
	
	/**
	 * Resume service operation.
	 */
	public void resume() {
		if (service != null) {
			service.resume();
		}
	}
	
	public void setProgressInfo(ProgressInfo progressInfo) {
		this.progressInfo = progressInfo;
	}
	
	public ProgressInfo getProgressInfo() {
		return progressInfo;
	}
	
	/**
	 * Report progress to subscriber.
	 * @param progress Progress, defined as fraction of the whole work, where the max. value is 1.
	 */
	public void reportProgress(float progress) {
		// Progress is dropped until a client calls setProgressInfo.
		if (progressInfo != null) {
			progressInfo.progress(progress);
		}
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Handles no transaction codes, so the binder is usable only in-process through direct
		// method calls.
		return false;
	}
}
