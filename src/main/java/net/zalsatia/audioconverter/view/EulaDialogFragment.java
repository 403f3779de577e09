/*
 * Shows the licence text in an AlertDialog with accept and decline buttons and reports YES or NO,
 * with the caller's tag, to a click listener. create puts the auto-attach flag and tag in the
 * arguments bundle and also copies them into the fields at once. onSaveInstanceState writes them
 * out again so that onCreateDialog can restore them after the fragment is recreated. Listeners are
 * wired only when auto-attach is on: onAttach records the activity, and onCreateDialog casts it to
 * whichever listener interfaces it implements.
 */
package net.zalsatia.audioconverter.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.zalsatia.audioconverter.application.R;
import net.zalsatia.audioconverter.log.AppLog;

public class EulaDialogFragment extends DialogFragment {
	/**
	 * Bundle keys shared by the creation arguments and the saved state, so restoreLocalArguments
	 * can read either bundle.
	 */
	private static final String STATE_TAG = "tag";
	private static final String STATE_AUTO_ATTACH = "autoAttachToParentActivity";

	private OnMessageDialogButtonClickListener onClickListener;
	private OnMessageDialogCancelListener onCancelListener;
	/**
	 * Set in onAttach and read only in onCreateDialog, where it becomes each listener whose
	 * interface it implements.
	 */
	private Activity attachedActivity;
	private String tag;
	private boolean autoAttachToParentActivity;

	/**
	 * Applies the values to the fields at once as well as storing them, so a fresh instance has
	 * them before onCreateDialog runs; a null tag is passed on as null to listeners.
	 */
	public static EulaDialogFragment create(boolean autoAttachToParentActivity, String tag) {
		EulaDialogFragment dialog = new EulaDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(STATE_AUTO_ATTACH, autoAttachToParentActivity);
		args.putString(STATE_TAG, tag);
		dialog.setArguments(args);
		dialog.restoreLocalArguments(args);
		return dialog;
	}

	public static EulaDialogFragment create(boolean autoAttachToParentActivity) {
		return create(autoAttachToParentActivity, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.d("EulaDialogFragment", "MessageDialogFragment.onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppLog.d("EulaDialogFragment", "MessageDialogFragment.onCreateDialog()");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layoutView = inflater.inflate(R.layout.eula_dialog, null);
		TextView textView = (TextView) layoutView.findViewById(R.id.textViewEulaDialogText);
		// LinkMovementMethod makes links in the text respond to taps; without it they would show
		// but not be clickable.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		dialogBuilder.setView(layoutView);

		// A recreated fragment starts with default fields and gets the flag and tag back only from
		// the saved state; a fresh dialog gets null here and keeps the values set by create.
		if (savedInstanceState != null)
			restoreLocalArguments(savedInstanceState);

		// With auto-attach off, or before onAttach, both listeners stay null, so clicks and
		// cancels are reported to nobody; an activity implementing only one interface gets only
		// that callback.
		if (autoAttachToParentActivity && attachedActivity != null) {
			if (attachedActivity instanceof OnMessageDialogButtonClickListener)
				onClickListener = (OnMessageDialogButtonClickListener) attachedActivity;
			if (attachedActivity instanceof OnMessageDialogCancelListener)
				onCancelListener = (OnMessageDialogCancelListener) attachedActivity;
		}

		dialogBuilder.setTitle(R.string.eula_dialog_title);
		String buttonLabel = getString(R.string.button_label_accept);
		dialogBuilder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Accept maps to YES; the click is dropped when no listener is set.
					DialogResult dialogResult = DialogResult.YES;
					if (onClickListener != null)
						onClickListener.onMessageDialogButtonClick(tag, EulaDialogFragment.this, dialogResult);
				}
		});
		buttonLabel = getString(R.string.button_label_decline);
		dialogBuilder.setNegativeButton(buttonLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Decline maps to NO, reported the same way as accept.
				DialogResult dialogResult = DialogResult.NO;
				if (onClickListener != null)
					onClickListener.onMessageDialogButtonClick(tag, EulaDialogFragment.this, dialogResult);
			}
		});
		return dialogBuilder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		AppLog.d("EulaDialogFragment", "EulaDialogFragment.onAttach()");
		attachedActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		AppLog.d("EulaDialogFragment", "EulaDialogFragment.onDetach()");
		super.onDetach();
	}

	/**
	 * Runs on back press or an outside touch, not on the two buttons, and notifies the cancel
	 * listener before the base class handles the cancel.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		AppLog.d("EulaDialogFragment", "EulaDialogFragment.onCancel()");

		if (onCancelListener != null)
			onCancelListener.onMessageDialogCancel(tag, EulaDialogFragment.this);
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AppLog.d("EulaDialogFragment", "EulaDialogFragment.onDismiss()");
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLog.d("EulaDialogFragment", "EulaDialogFragment.onSaveInstanceSave()");
		// Written so that onCreateDialog can rebuild the fields through restoreLocalArguments
		// after recreation.
		outState.putBoolean(STATE_AUTO_ATTACH, autoAttachToParentActivity);
		outState.putString(STATE_TAG, tag);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Copies only the keys that are present, so a bundle lacking a key leaves that field unchanged
	 * instead of resetting it.
	 */
	private void restoreLocalArguments(Bundle args) {
		if (args.containsKey(STATE_AUTO_ATTACH))
			autoAttachToParentActivity = args.getBoolean(STATE_AUTO_ATTACH);
		if (args.containsKey(STATE_TAG))
			tag = (String) args.get(STATE_TAG);
	}
}
