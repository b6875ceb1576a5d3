package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * 顶部Info头部封装数据
 */
public class HeadInfo implements Serializable {

    /**
     * All four fields start null.
     */
    public String type;//类型
    public String title;//标题内容
    public String desc;//描述
    public String url;//链接

}
