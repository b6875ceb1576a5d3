/*
 * Holds the token and User that the server returns when it creates a user.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.User;

public class CreateUserResponse extends BaseResponse {
    public String token;
    public User user;
}
