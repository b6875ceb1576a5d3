package com.dorrotec.app.EventBusDomain;

public class DeliveryAddressLocationMessage {
	/**
	 * Carries one height value, which stays zero until assigned.
	 */
	public int height;
}
