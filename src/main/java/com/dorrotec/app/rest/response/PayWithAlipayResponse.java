/*
 * Alipay payment response carrying the order string as plain text.
 */
package com.dorrotec.app.rest.response;

public class PayWithAlipayResponse extends BaseResponse {
    public String alipayOrderString;
}
