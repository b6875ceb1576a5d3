/*
 * Response holding the validated order plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.ValidatedOrder;

public class ValidateOrderResponse extends BaseResponse {
    public ValidatedOrder validatedOrder;
}
