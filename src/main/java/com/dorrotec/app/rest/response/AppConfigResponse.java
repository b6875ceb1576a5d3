/*
 * Server response carrying the app configuration plus the inherited error.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.AppConfig;

public class AppConfigResponse extends BaseResponse {
    public AppConfig appConfig;
}
