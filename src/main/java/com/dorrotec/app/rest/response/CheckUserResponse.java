/*
 * User check response holding the user and a separate token string.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.User;

public class CheckUserResponse extends BaseResponse {
    public User user;
    public String token;

}
