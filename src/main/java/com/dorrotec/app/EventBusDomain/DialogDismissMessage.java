package com.dorrotec.app.EventBusDomain;

public class DialogDismissMessage {
	/**
	 * Holds the one string given to the constructor, stored unchanged.
	 */
	public String mDialogDismissMessage;

	public DialogDismissMessage(String message) {
		mDialogDismissMessage = message;
	}
}
