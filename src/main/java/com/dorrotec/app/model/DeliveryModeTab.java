/*
 * A delivery mode tab holding a key and a display name, readable through getters.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class DeliveryModeTab implements Serializable {

    public String key;
    public String name;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

}
