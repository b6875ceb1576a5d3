/*
 * Serializable banner with an image, an intro link and an image ratio; the two-argument
 * constructor leaves image_ratio at 0.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class Banner implements Serializable {

    public String img;
    public String introUrl;
    public float image_ratio;

    public Banner() {
    }

    public Banner(String img, String introUrl) {
        this.img = img;
        this.introUrl = introUrl;
    }

}
