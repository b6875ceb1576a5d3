/*
 * Response carrying one store's data plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Store;

/**
 * 区域附加属性Response
 */
public class GetStoreResponse extends BaseResponse {
    public Store store;
}
