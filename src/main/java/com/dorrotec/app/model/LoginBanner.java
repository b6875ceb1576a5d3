/*
 * Holds an ad id, link, image and image ratio, all unset until assigned.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * 登录页面Banner实体类
 */
public class LoginBanner implements Serializable {

    public int ad_id;
    public String url;
    public String image;
    public float imgRatio;

}
