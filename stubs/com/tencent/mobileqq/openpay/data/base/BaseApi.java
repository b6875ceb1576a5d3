// Stand-in for the QQ wallet SDK request base type (com.tencent.mobileqq.openpay.data.base.BaseApi).
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {

    public String appId;
    /** Chosen by the caller; the response carries it back. */
    public String serialNumber;
    /** URL scheme under which the app's callback activity receives the response. */
    public String callbackScheme;

    public abstract String getApiName();

    public abstract boolean checkParams();
}
