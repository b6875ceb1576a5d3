/*
 * Response carrying one store, looked up by location, plus error.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Store;

/**
 * 当前区域ID返回值
 */
public class GetStoreByLocationResponse extends BaseResponse{
    public Store store;
}
