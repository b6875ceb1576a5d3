// Stand-in for the QQ wallet SDK response base type (com.tencent.mobileqq.openpay.data.base.BaseResponse):
// retCode 0 means success.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {

    public int retCode;
    public String retMsg;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
