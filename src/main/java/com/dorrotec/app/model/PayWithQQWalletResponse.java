/*
 * A response extending BaseResponse that adds one qqwalletPayOrder field.
 */
package com.dorrotec.app.model;

import com.dorrotec.app.rest.response.BaseResponse;

public class PayWithQQWalletResponse extends BaseResponse {


	public QqwalletPayOrder qqwalletPayOrder;
}
