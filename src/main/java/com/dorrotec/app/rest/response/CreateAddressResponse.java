/*
 * Response returning the created address plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Address;

public class CreateAddressResponse extends BaseResponse {
    public Address address;
}
