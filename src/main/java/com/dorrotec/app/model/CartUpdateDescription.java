/*
 * A styled text piece whose content and color start empty and whose fontsize starts at 0.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class CartUpdateDescription implements Serializable {

	public String content = "";
	public String color = "";
	public int fontsize;

}
