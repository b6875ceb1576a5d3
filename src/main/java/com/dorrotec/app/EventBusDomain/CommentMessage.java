package com.dorrotec.app.EventBusDomain;

import android.view.View;

public class CommentMessage {
	/**
	 * Starts as an empty string rather than null when no comment is given.
	 */
	public String comment = "";
	public int freshness;
	public int goodId;
	public int taste;
	public View button;
}
