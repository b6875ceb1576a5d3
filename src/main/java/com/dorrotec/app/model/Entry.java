/*
 * Entry with url, title and image, plus shows_indicator kept as a string that defaults to "false".
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class Entry implements Serializable {

	public String url;
	public String title;
	public String img;
	public String shows_indicator = "false";
}
