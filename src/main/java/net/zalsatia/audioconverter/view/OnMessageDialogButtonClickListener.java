/*
 * Callback for button clicks, receiving the dialog's tag, fragment and result.
 */
package net.zalsatia.audioconverter.view;

import android.app.DialogFragment;

public interface OnMessageDialogButtonClickListener {
	void onMessageDialogButtonClick(String tag, DialogFragment dialogFragment, DialogResult dialogResult);
}
