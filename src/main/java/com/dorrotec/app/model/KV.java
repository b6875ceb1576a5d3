/*
 * Serializable triple of keyId, key and value strings.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class KV implements Serializable {

	public String keyId;
	public String key;
	public String value;

}
