/*
 * Image of a good with an id, an image string and its ratio.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class GoodImage implements Serializable {

	public String id;
	public String img;
	public float img_ratio;

}
