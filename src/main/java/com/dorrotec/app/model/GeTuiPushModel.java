/*
 * Push message payload of title, desc and url, each starting as an empty string.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class GeTuiPushModel implements Serializable{

	public String title = "";
	public String desc = "";
	public String url = "";
}
