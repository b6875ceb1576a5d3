package com.dorrotec.app.EventBusDomain;

public class DeliveryActiveMessage {
	/**
	 * Defaults to true when a sender leaves it unset.
	 */
	public boolean isActive = true;
}
