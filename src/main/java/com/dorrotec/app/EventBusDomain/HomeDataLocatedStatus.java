package com.dorrotec.app.EventBusDomain;

/**
 * 首页服务通知信息
 */
public class HomeDataLocatedStatus {
	public HomeDataLocatedStatus(String status) {
		this.status = status;
	}

	/**
	 * Set only by the constructor and read back through getStatus.
	 */
	String status;

	public String getStatus() {
		return status;
	}
}
