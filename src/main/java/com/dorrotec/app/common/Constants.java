package com.dorrotec.app.common;

public class Constants {

	public static enum PageType {
		HOME, SESSION, CATEGORY, SEARCH
	}

	public static enum ServerEnvironment {
		Release, Test, Staging, Mock, RD
	}

	public static enum HeadViewType {
		Banners, Metro, SingleBanner, SetHeadLine, Address,
		MarqueeClosed;
	}

	/**
	 * Not final, so the mock endpoint can be swapped at runtime.
	 */
	public static String MOCK_END_POINT = "https://api.shop.example/";

	/**
	 * Read once, when the class loads.
	 */
	public final static String SEPARATOR = System.getProperty("line.separator");

	/**
	 * Currency sign put in front of prices.
	 */
	public final static String YUAN = "¥";

	/**
	 * The single private preferences file that holds every stored value.
	 */
	public final static String SHARED_PREFS_NAME = "YMX_SETTINGS";
}
