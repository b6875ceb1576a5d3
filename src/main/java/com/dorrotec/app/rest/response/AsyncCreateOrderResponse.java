/*
 * Order-creation response that holds a task id instead of an order.
 */
package com.dorrotec.app.rest.response;

public class AsyncCreateOrderResponse extends BaseResponse {
    public String taskId;
}
