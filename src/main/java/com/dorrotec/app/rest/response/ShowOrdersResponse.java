/*
 * Response body carrying the order list returned by the server.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Order;

import java.util.List;

public class ShowOrdersResponse extends BaseResponse {
  public List<Order> orders;
}
