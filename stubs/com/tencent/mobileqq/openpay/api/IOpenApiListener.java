// Stand-in for the QQ wallet SDK callback (com.tencent.mobileqq.openpay.api.IOpenApiListener), called by
// IOpenApi.handleIntent from the app's callback activity.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
