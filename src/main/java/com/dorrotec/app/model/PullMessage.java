/*
 * Message of title, desc, url and id strings; not Serializable.
 */
package com.dorrotec.app.model;

public class PullMessage {

	public String title;
	public String desc;
	public String url;
	public String id;
}
