package com.dorrotec.app.rest.response;

/**
 * 当前区域ID返回值
 */
public class GetStoreByLocationResponse extends BaseResponse{
}
