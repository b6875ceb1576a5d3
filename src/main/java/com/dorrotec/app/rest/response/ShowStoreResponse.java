/*
 * Holds the single Store returned by the store lookup, along with the BaseResponse fields.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Store;

public class ShowStoreResponse extends BaseResponse {
    public Store store;
}
