/*
 * Goods detail page data: the Good itself, two untyped lists that start empty, share info, comment
 * settings and descriptions; commentShow starts true.
 */
package com.dorrotec.app.model;

import com.dorrotec.app.goods.Good;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodDetail implements Serializable {

	public Good good;
	public List<Object> topRank = new ArrayList<Object>();
	public List<Object> bestPartner = new ArrayList<Object>();
	public Share share;
	public boolean commentShow = true;
	public String commentBtnName = "";
	public boolean canComment;
	public String tasteDesc = "";
	public String freshnessDesc = "";

	/**
	 * Serializable nested holder for the share URL, icon image URL, title and share content.
	 */
	public static class Share implements Serializable {
		public String shareurl;
		public String iconImgurl;
		public String title;
		public String shareContent;
	}

}
