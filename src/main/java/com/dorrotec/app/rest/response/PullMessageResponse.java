/*
 * Response carrying one pulled message plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.PullMessage;

public class PullMessageResponse extends BaseResponse {
    public PullMessage pullMessage;
}
