/*
 * Response holding a list of stores plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Store;

import java.util.List;

/**
 * 返回各个区域的具体数据
 */
public class StoresResponse extends BaseResponse {
    public List<Store> stores;
}
