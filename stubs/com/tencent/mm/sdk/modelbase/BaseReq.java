// Stand-in for the WeChat SDK request base type (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Chosen by the caller; the response carries it back. */
    public String transaction;

    public abstract int getType();
}
