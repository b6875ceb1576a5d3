/*
 * WeChat payment response carrying a WechatOrder object plus the error.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.WechatOrder;

public class PayWithWechatResponse extends BaseResponse {
    public WechatOrder wechatOrder;
}
