/*
 * Result of a comment report: the message starts as "" and the code at 0.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class CommentReportResponse implements Serializable{

	public String msg = "";
	public int code;
}
