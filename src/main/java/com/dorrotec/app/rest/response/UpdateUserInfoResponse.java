/*
 * Response returning the updated user plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.User;

public class UpdateUserInfoResponse extends BaseResponse {
    public User user;
}
