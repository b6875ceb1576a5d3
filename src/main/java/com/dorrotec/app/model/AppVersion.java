/*
 * Serializable record of the latest version string, its download URL and a message.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class AppVersion implements Serializable {

	public String downloadUrl;
	public String latestVersion;
	public String message;

}
