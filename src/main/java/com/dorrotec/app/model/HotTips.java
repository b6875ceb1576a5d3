/*
 * Holds hot tip strings in a list that starts empty.
 */
package com.dorrotec.app.model;

import java.util.ArrayList;
import java.util.List;

public class HotTips {

	/**
	 * 搜索结果中没出来内容
	 */
	public List<String> hotTips = new ArrayList<String>();

}
