/*
 * Response holding the current user plus the inherited error field.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.User;

public class ShowCurrentUserResponse extends BaseResponse {
    public User user;
}
