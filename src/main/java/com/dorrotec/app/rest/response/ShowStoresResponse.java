/*
 * Holds the list of stores returned by the store listing, along with the BaseResponse fields.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Store;

import java.util.List;

public class ShowStoresResponse extends BaseResponse {
    public List<Store> stores;
}
