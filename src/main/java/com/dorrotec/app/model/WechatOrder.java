package com.dorrotec.app.model;

/**
 * The server-signed parameters of a WeChat payment request, passed on to the WeChat SDK as they
 * are.
 */
public class WechatOrder {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
