/*
 * Holds a page's carousel images and their aspect ratio, special entries, goods list and the
 * out-of-range delivery text.
 */
package com.dorrotec.app.model;

import java.util.ArrayList;
import java.util.List;

public class SessionDataBean {
    public List<ImageInfo> banners; //顶部轮播
    public double bannersImageRatio; //轮播图片宽高比
    public String specialId;
    public List<KV> specials; //显示栏
    public String cannotDeliverText;//超过配送范围时的提示文字
    public ArrayList<GoodsItem> goods; //商品条目
}
