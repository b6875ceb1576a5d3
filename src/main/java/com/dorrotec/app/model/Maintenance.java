/*
 * Serializable status with two time strings, ntime and etime.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class Maintenance implements Serializable{

	public String status;
	public String ntime;
	public String etime;
}
