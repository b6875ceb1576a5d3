package com.dorrotec.app.EventBusDomain;

/**
 * Message whose isShowNoData flag stays false unless the sender sets it.
 */
public class CategoryShowMessage {
	public boolean isShowNoData = false;
}
