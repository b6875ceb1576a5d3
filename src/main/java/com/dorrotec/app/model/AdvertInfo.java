/*
 * Serializable pair of an advert's url and region strings.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class AdvertInfo implements Serializable{

	public String url;
	public String region;

}
