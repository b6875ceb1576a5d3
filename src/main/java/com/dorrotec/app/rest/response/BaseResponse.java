package com.dorrotec.app.rest.response;

/**
 * 各种 REST Response 类的基类，所有将来的 REST Response 类需要继承此类。
 */
public class BaseResponse {
    public Error error;

    /**
     * True whenever error is non-null, whatever payload fields are also set.
     */
    public boolean hasError() {
        return error != null;
    }
}
