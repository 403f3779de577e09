/*
 * Builds an AlertDialog from title, message and button-set arguments and reports the clicked
 * button as a DialogResult, with the caller's tag, to the host activity if that activity
 * implements OnMessageDialogButtonClickListener. create stores every value only in the arguments
 * bundle, and onCreateDialog reads them back into the fields each time the dialog is built, so the
 * values come back through the fragment arguments after recreation rather than through saved
 * state. The button set decides both labels and results: OK gives one OK button, OK_CANCEL gives
 * OK and Cancel, and YES_NO gives Yes and No.
 */
package net.zalsatia.audioconverter.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.zalsatia.audioconverter.application.R;
import net.zalsatia.audioconverter.log.AppLog;

public class MessageDialogFragment extends DialogFragment {
	private static final String ARGUMENT_TITLE = "title";
	private static final String ARGUMENT_MESSAGE = "message";
	private static final String ARGUMENT_BUTTONS = "buttons";
	private static final String ARGUMENT_TAG = "tag";

	private String title;
	private String message;
	private MessageDialogButtons buttons;
	private String tag;
	private OnMessageDialogButtonClickListener onClickListener;

	/**
	 * buttons must not be null because its name() is stored; the name string is turned back into
	 * the constant with valueOf in onCreateDialog.
	 */
	public static MessageDialogFragment create(String title, String message,
			MessageDialogButtons buttons, String tag) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARGUMENT_TITLE, title);
		args.putString(ARGUMENT_MESSAGE, message);
		args.putString(ARGUMENT_BUTTONS, buttons.name());
		args.putString(ARGUMENT_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The tag defaults to null, which listeners then receive.
	 */
	public static MessageDialogFragment create(String title, String message,
			MessageDialogButtons buttons) {
		return create(title, message, buttons, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		// A missing key keeps the field's earlier value, and a stored null title or message leaves
		// that part off the dialog.
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(ARGUMENT_TITLE))
				title = args.getString(ARGUMENT_TITLE);
			if (args.containsKey(ARGUMENT_MESSAGE))
				message = args.getString(ARGUMENT_MESSAGE);
			if (args.containsKey(ARGUMENT_BUTTONS))
				buttons = MessageDialogButtons.valueOf(args.getString(ARGUMENT_BUTTONS));
			if (args.containsKey(ARGUMENT_TAG))
				tag = args.getString(ARGUMENT_TAG);
		}

		if (title != null)
			dialogBuilder.setTitle(title);
		if (message != null)
			dialogBuilder.setMessage(message);
		// Every constant has a positive button, so this is false only when buttons is null.
		if (hasPositiveButton()) {
			String buttonLabel = getPositiveButtonLabel();
			dialogBuilder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The result is looked up at click time; for example, YES_NO gives YES and
						// OK_CANCEL gives OK.
						DialogResult dialogResult = getPositiveButtonDialogResult();
						if (onClickListener != null)
							onClickListener.onMessageDialogButtonClick(tag, MessageDialogFragment.this, dialogResult);
					}
			});
		}
		if (hasNegativeButton()) {
			String buttonLabel = getNegativeButtonLabel();
			dialogBuilder.setNegativeButton(buttonLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// YES_NO gives NO and OK_CANCEL gives CANCEL; OK never gets here
							// because it has no negative button.
							DialogResult dialogResult = getNegativeButtonDialogResult();
							if (onClickListener != null)
								onClickListener.onMessageDialogButtonClick(tag, MessageDialogFragment.this, dialogResult);
						}
					});
		}

		return dialogBuilder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		AppLog.d("MessageDialogFragment", "onAttach()");
		// Only the host activity is checked; if it does not implement the interface, clicks are
		// not reported.
		if (activity instanceof OnMessageDialogButtonClickListener)
			onClickListener = (OnMessageDialogButtonClickListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		AppLog.d("MessageDialogFragment", "onDetach()");
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AppLog.d("MessageDialogFragment", "onDismiss()");
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLog.d("MessageDialogFragment", "onSaveInstanceSave()");
		super.onSaveInstanceState(outState);
	}

	/**
	 * True for every constant, so it only excludes a null buttons value.
	 */
	private boolean hasPositiveButton() {
		return MessageDialogButtons.OK == buttons || MessageDialogButtons.YES_NO == buttons
				|| MessageDialogButtons.OK_CANCEL == buttons;
	}

	/**
	 * Only the two-button sets get a negative button.
	 */
	private boolean hasNegativeButton() {
		return MessageDialogButtons.YES_NO == buttons || MessageDialogButtons.OK_CANCEL == buttons;
	}

	/**
	 * Yes for YES_NO and OK for both OK sets; the strings are read through the activity, so this
	 * needs an attached fragment.
	 */
	private String getPositiveButtonLabel() {
		Activity activity = getActivity();
		String string;
		switch (buttons) {
		case YES_NO:
			string = activity.getString(R.string.button_label_yes);
			break;
		default:
			string = activity.getString(R.string.button_label_ok);
			break;
		}

		return string;
	}

	/**
	 * Returns null for OK, a value that hasNegativeButton keeps from ever being used as a label.
	 */
	private String getNegativeButtonLabel() {
		Activity activity = getActivity();
		String string;
		switch (buttons) {
		case YES_NO:
			string = activity.getString(R.string.button_label_no);
			break;
		case OK_CANCEL:
			string = activity.getString(R.string.button_label_cancel);
			break;
		default:
			string = null;
			break;
		}

		return string;
	}

	/**
	 * Maps each set to its positive result; no current constant reaches the default branch.
	 */
	private DialogResult getPositiveButtonDialogResult() {
		DialogResult result;

		switch (buttons) {
		case YES_NO:
			result = DialogResult.YES;
			break;
		case OK:
			result = DialogResult.OK;
			break;
		case OK_CANCEL:
			result = DialogResult.OK;
			break;
		default:
			result = DialogResult.NONE;
			break;
		}

		return result;
	}

	/**
	 * OK maps to NONE because it shows no negative button to produce a result.
	 */
	private DialogResult getNegativeButtonDialogResult() {
		DialogResult result;

		switch (buttons) {
		case YES_NO:
			result = DialogResult.NO;
			break;
		case OK:
			result = DialogResult.NONE;
			break;
		case OK_CANCEL:
			result = DialogResult.CANCEL;
			break;
		default:
			result = DialogResult.NONE;
			break;
		}

		return result;
	}
}
