/*
 * Button sets for MessageDialogFragment: one button, or positive plus negative.
 */
package net.zalsatia.audioconverter.view;

public enum MessageDialogButtons {
	OK,
	OK_CANCEL,
	YES_NO
}
