/*
 * Advert banner response with a numeric res field and advert data.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.AdvertInfo;

/**
 * 首页轮播广告Response
 */
public class GetAdvertInfoResponse extends BaseResponse{
    public int res;
    public AdvertInfo data;
}
