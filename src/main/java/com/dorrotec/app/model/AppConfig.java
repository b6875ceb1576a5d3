/*
 * Serializable app configuration of URLs, a region list, version, maintenance and user-centre
 * entries, with two lookups over the regions. Both scan the regions in order and each region's
 * cities in order, and they stop at the first city whose name UiUtils.isCompareCity matches
 * against the given city id.
 */
package com.dorrotec.app.model;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.util.UiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AppConfig implements Serializable {

	public String agreementUrl;
	public List<String> cookieDomains;
	public String customerServiceTel;
	public String enterpriseBuyingGroup;
	public String imgUrlFormat;
	public String invitationUrl;
	public String bonusUrl;
	public String rechargeUrl;
	public String serviceTermsUrl;
	public String memberIntroUrl = "";
	public String regions_version;
	public String regions_url;
	public List<Region> regions;
	public String buyingGroupPlacesUrl;
	public String confirmOrderMessage;
	public String staticDomain;
	public AppVersion appVersion;
	public Maintenance maintenance;
	public List<Entries> userCenterEntries;
	public String login_by_wechat;
	public String creditMallUrl;

	public boolean shouldShowMap;

	public HashMap<String, String> mPaymentMethodTitles;

	/**
	 * 根据当前城市获取省的索引
	 *
	 * @param cityId 当前城市
	 * @return 省的索引，找不到时为0
	 */
	public int getProvice(String cityId) {
		// Returns 0 when regions is null or empty, when cityId is empty, or when nothing matches,
		// which is the same value as a match in the first region. Example: regions [P0 with cities
		// a and b; P1 with city c] and a cityId matching c give 1.
		int index_P = 0;
		if (regions != null && regions.size() > 0 && !StringUtils.isEmpty(cityId))
			for (int i = 0; i < regions.size(); i++) {
				int index = i;
				List<City> citys = regions.get(i).cities;
				if (citys != null && citys.size() > 0) {
					for (City mCity : citys) {
						if (UiUtils.isCompareCity(mCity.name, cityId)) {
							return index;
						}
					}
				}
			}
		return index_P;
	}

	/**
	 * 根据当前城市获取省名字
	 *
	 * @param cityId 当前城市
	 * @return 省名字，找不到时为空字符串
	 */
	public String getProviceName(String cityId) {
		// Same scan as getProvice, but it returns the matching region's name, or "" when nothing
		// matches; regions with no cities are skipped.
		String proviceName = "";
		if (regions != null && regions.size() > 0 && !StringUtils.isEmpty(cityId))
			for (int i = 0; i < regions.size(); i++) {
				String index = regions.get(i).name;
				List<City> citys = regions.get(i).cities;
				if (citys != null && citys.size() > 0) {
					for (City mCity : citys) {
						if (UiUtils.isCompareCity(mCity.name, cityId)) {
							return index;
						}
					}
				}
			}
		return proviceName;
	}

}
