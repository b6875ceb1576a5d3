// Stand-in for the WeChat SDK callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), called by
// IWXAPI.handleIntent from the app's callback activities.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
