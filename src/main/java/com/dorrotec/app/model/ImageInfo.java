/*
 * Image with a ratio, a link and a title; not Serializable.
 */
package com.dorrotec.app.model;

public class ImageInfo {

    public float image_ratio;
    public String image;
    public String url;
    public String title;

}
