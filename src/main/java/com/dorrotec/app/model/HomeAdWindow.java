/*
 * Home page ad window with image, url and ad id strings.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class HomeAdWindow implements Serializable {
    public String image;
    public String url;
    public String adId;
}
