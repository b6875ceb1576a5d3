/*
 * Fixed section that groups banners, delivery modes and goods under an id, name and subtitle, with
 * a banner image ratio. Every field is final and set once by the constructor, which stores the
 * list references it receives as given.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {
    public final int id;
    public final String name;
    public final String subTitle;
    public final float bannersImgRatio;
    public final List<Banner> banners;
    public final List<Object> deliveryModes;
    public final List<GoodsItem> goods;

    public Section(int id, String name, String subTitle, float bannersImgRatio,
                   List<Banner> banners, List<Object> deliveryModes, List<GoodsItem> goods) {
        this.id = id;
        this.name = name;
        this.subTitle = subTitle;
        this.bannersImgRatio = bannersImgRatio;
        this.banners = banners;
        this.deliveryModes = deliveryModes;
        this.goods = goods;
    }
}
