/*
 * Response holding a list of addresses plus the inherited error.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Address;

import java.util.List;

public class ShowAddressesResponse extends BaseResponse{
    public List<Address> addresses;
}
