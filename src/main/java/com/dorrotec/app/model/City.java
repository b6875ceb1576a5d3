/*
 * Serializable city identified by an id and a name.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class City implements Serializable{

	public String id;//城市ID
	public String name;//城市名字
}
