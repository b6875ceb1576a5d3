/*
 * A page of reviews with the latest id and a count; the list starts empty.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comments implements Serializable {

	public List<Comment> comments = new ArrayList<Comment>();
	public String latestId;
	public int count;

}
