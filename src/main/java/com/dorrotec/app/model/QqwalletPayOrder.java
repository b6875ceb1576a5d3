package com.dorrotec.app.model;

/**
 * when we pay bill from qqwallet, this class is used to hold the params of the request.
 */
public class QqwalletPayOrder {
    /**
     * Every field starts as an empty string, so none is null before assignment.
     */
    public String appid = "";
    public String bargainorid = "";
    public String nonce = "";
    public String pubacc = "";
    public String tokenid = "";
    public String sig = "";
    public String pubacchint="";
}
