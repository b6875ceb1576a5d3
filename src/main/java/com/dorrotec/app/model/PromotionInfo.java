/*
 * Promotion entry with title, description and link strings.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * 商品详情促销JavaBean
 */
public class PromotionInfo implements Serializable {

    public String title;
    public String desc;
    public String url;

}
