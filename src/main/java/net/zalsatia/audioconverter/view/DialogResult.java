/*
 * Button outcomes reported to listeners; NONE means no mapped result.
 */
package net.zalsatia.audioconverter.view;

public enum DialogResult {
	NONE,
	OK,
	CANCEL,
	YES,
	NO
}
