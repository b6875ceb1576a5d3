/*
 * Response holding the created order plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Order;

public class CreateOrderResponse extends BaseResponse {
    public Order order;
}
