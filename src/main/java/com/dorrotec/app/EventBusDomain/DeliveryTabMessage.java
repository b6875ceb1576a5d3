package com.dorrotec.app.EventBusDomain;

import com.dorrotec.app.model.DeliveryModeTab;

public class DeliveryTabMessage {
	public DeliveryModeTab tab;
	public boolean isSession;
	
	public DeliveryTabMessage(boolean isSession,DeliveryModeTab tab){
		this.isSession = isSession;
		this.tab = tab;
	}
	
	/**
	 * This form leaves isSession at its default of false.
	 */
	public DeliveryTabMessage(DeliveryModeTab tab){
		this.tab = tab;
	}
}
