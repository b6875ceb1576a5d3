package com.dorrotec.app.EventBusDomain;

public class CommentReportMessage {
	/**
	 * Names the comment to report; it stays null until a sender assigns it.
	 */
	public String commentId;
}
