/*
 * Callback when a dialog is cancelled, receiving its tag and fragment.
 */
package net.zalsatia.audioconverter.view;

import android.app.DialogFragment;

public interface OnMessageDialogCancelListener {
	void onMessageDialogCancel(String tag, DialogFragment dialogFragment);
}
