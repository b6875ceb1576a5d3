/*
 * Requests the home screen data by one of three keys and turns the JSON reply into a HomeDataBean.
 * Each constructor sets only the fields that its matching method sends: the address constructor
 * pairs with getHomeDataBySaved, the location one with getHomeDataByLocated and the store one with
 * getHomeDataByStore. All three methods attach the cached ymx_token and pass mCallback. parseJson
 * reads the store fields and saves or clears the login page ad in shared preferences. For an
 * active store it also parses card_list into a map keyed by card type, plus an optional window ad.
 * It then calls translateArray, which flattens the set_special_list card into the goodsItems rows
 * and the mList goods list kept on this instance.
 */
package com.dorrotec.app.rest.api;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.HeadInfo;
import com.dorrotec.app.model.HomeAdWindow;
import com.dorrotec.app.model.HomeDataBean;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.LoginBanner;
import com.dorrotec.app.model.Material;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.model.SortItemBean;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class HomeDataAPI extends YmxBaseAPI<HomeDataBean> {

    /**
     * Request parameters. Which of them are set depends on the constructor used, and the others
     * stay null.
     */
    public String storeId;
    public String addressId;
    public String longitude;
    public String latitude;
    public String poiId;
    public String coordSystem;
    private String deliveryKey;

    /**
     * All goods of the set_special_list card in order. translateArray rebuilds it only when that
     * card is present.
     */
    public List<GoodsItem> mList;

    /**
     * Display rows built by translateArray from the latest parse: a title row before each special
     * that has goods, then one row that holds that special's goods list.
     */
    public List<SortGoodsItem> goodsItems;

    //地址获取
    public HomeDataAPI(String addressId, String deliveryKey, Callback<Response> callback) {
        super(callback);
        this.addressId = addressId;
        this.deliveryKey = deliveryKey;
    }

    //定位获取
    public HomeDataAPI(String longitude, String latitude, String poiId, String coordSystem, String deliveryKey, Callback<Response> callback) {
        super(callback);
        this.longitude = longitude;
        this.latitude = latitude;
        this.poiId = poiId;
        this.coordSystem = coordSystem;
        this.deliveryKey = deliveryKey;
    }

    /**
     * 根据store获取数据
     */
    public HomeDataAPI(int storeId, String deliveryKey, Callback<Response> callback) {
        super(callback);
        // The int id is kept as text, which is the form getHomeDataByStore passes on.
        this.storeId = storeId + "";
        this.deliveryKey = deliveryKey;
    }

    /**
     * 根据定位请求首页数据
     */
    public void getHomeDataByLocated() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        // A missing or empty token is sent as an empty string, so the request still goes out
        // without a login token.
        if (StringUtils.isEmpty(token)) {
            token = "";
        }
        // Only the location fields are sent. An instance built with another constructor would send
        // nulls here.
        mYmxRestService.getHomeDataByLocated(token, longitude, latitude, poiId, coordSystem, deliveryKey, mCallback);
    }

    /**
     * 根据保存地址请求数据
     */
    public void getHomeDataBySaved() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (StringUtils.isEmpty(token)) {
            token = "";
        }
        // Sends addressId, which only the address constructor sets.
        mYmxRestService.getHomeDataBySaved(token, addressId, deliveryKey, mCallback);
    }

    /**
     * 根据storeId 请求数据
     */
    public void getHomeDataByStore() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (StringUtils.isEmpty(token)) {
            token = "";
        }
        // Sends the text form of the store id given to the int constructor.
        mYmxRestService.getHomeDataByStore(token, storeId, deliveryKey, mCallback);
    }

    @Override
    public HomeDataBean parseJson(JSONObject jsonObject) {
        // Stays null when the input is null. translateArray(null) then resets goodsItems to an
        // empty list, and parseJson returns null.
        HomeDataBean homeDataBean = null;
        LoginBanner loginBanner = null;
        if (jsonObject != null) {
            homeDataBean = new HomeDataBean();
            loginBanner = new LoginBanner();
            homeDataBean.id = jsonObject.optInt("id");
            homeDataBean.name = jsonObject.optString("name");
            homeDataBean.isActive = jsonObject.optBoolean("is_active");
            homeDataBean.storeNotice = jsonObject.optString("store_notice");
            homeDataBean.deliveryZoneUrl = jsonObject.optString("delivery_zone_url");
            homeDataBean.cannotDeliverText = jsonObject.optString("cannot_deliver_text");
            homeDataBean.regionId = jsonObject.optString("region_id");
            homeDataBean.imageRatio = jsonObject.optDouble("image_ratio");


            // The login page ad is persisted for every non-null body, even for an inactive store.
            // When present it replaces the saved login_banner; when absent the saved one is
            // cleared.
            JSONObject obLoginBanner = jsonObject.optJSONObject("login_page_ad");
            if (obLoginBanner != null) {
                loginBanner.ad_id = obLoginBanner.optInt("ad_id");
                loginBanner.image = obLoginBanner.optString("image");
                loginBanner.url = obLoginBanner.optString("url");
                loginBanner.imgRatio = (float) obLoginBanner.optDouble("img_ratio");
                //保存登陆页面的广告
                SharedPreferencesHelper.saveObject("login_banner", loginBanner);
            } else {
                //清掉登陆页面的广告
                SharedPreferencesHelper.clearStore("login_banner");
            }


            // An inactive store returns with only the basic fields. The cards and window ad are
            // skipped and translateArray is not run, so goodsItems and mList keep whatever an
            // earlier parse left.
            if (!homeDataBean.isActive) {
                return homeDataBean;
            }


            // Cards are keyed by type, so a later card of the same type replaces an earlier one in
            // dataMap. Cards without a type or a material array are dropped, as are types not
            // handled below.
            JSONArray ja = jsonObject.optJSONArray("card_list");
            if (ja != null) {
                Map<String, Material> maps = new HashMap();
                homeDataBean.dataMap = maps;
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonItem = ja.optJSONObject(i);
                    if (jsonItem != null) {
                        String type = jsonItem.optString("type");
                        JSONArray jsonArray = jsonItem.optJSONArray("material");
                        if (!StringUtils.isEmpty(type) && jsonArray != null) {
                            if ("set_slides".equals(type)) {
                                Material<Banner> material = new Material<>();
                                maps.put(type, material);
                                material.type = type;
                                material.sort = jsonItem.optInt("sort");
                                material.mList = new ArrayList();
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    JSONObject item = jsonArray.optJSONObject(j);
                                    Banner banner = new Banner();
                                    banner.img = item.optString("image");
                                    banner.introUrl = item.optString("url");
                                    // img_ratio is read only when it is present and non-empty. A
                                    // missing key therefore leaves image_ratio at its default
                                    // instead of the NaN that optDouble gives for an absent key.
                                    if(!StringUtils.isEmpty(item.optString("img_ratio"))) {
                                        banner.image_ratio = (float) item.optDouble("img_ratio");
                                    }
                                    material.mList.add(banner);
                                }
                            }


                            if ("set_metros".equals(type)
                                    || "set_banners".equals(type)) {
                                Material<ImageInfo> material = new Material<>();
                                maps.put(type, material);
                                material.type = type;
                                material.sort = jsonItem.optInt("sort");
                                material.mList = new ArrayList();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject item = jsonArray.optJSONObject(j);
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.title = item.optString("title");
                                    imageInfo.image = item.optString("image");
                                    imageInfo.url = item.optString("url");
                                    if(!StringUtils.isEmpty(item.optString("img_ratio"))) {
                                        imageInfo.image_ratio = (float) item.optDouble("img_ratio");
                                    }
                                    material.mList.add(imageInfo);
                                }
                            }

                            if ("set_head_line".equals(type)) {
                                Material<HeadInfo> material = new Material<>();
                                maps.put(type, material);
                                material.type = type;
                                material.sort = jsonItem.optInt("sort");
                                material.mList = new ArrayList();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject item = jsonArray.optJSONObject(j);
                                    HeadInfo headInfo = new HeadInfo();
                                    headInfo.title = (item.optString("title"));
                                    headInfo.desc = (item.optString("desc"));
                                    headInfo.url = (item.optString("url"));
                                    // This is the entry's own type field, separate from the card
                                    // type used as the map key.
                                    headInfo.type=(item.optString("type"));
                                    material.mList.add(headInfo);
                                }
                            }

                            if ("set_special_list".equals(type)) {

                                homeDataBean.mList= new ArrayList<>();

                                Material<SortItemBean> material = new Material<>();
                                maps.put(type, material);
                                material.type = type;
                                material.sort = jsonItem.optInt("sort");
                                material.mList = new ArrayList();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject objectSpecial = jsonArray.optJSONObject(j);
                                    // Null entries are skipped, so the number of SortItemBeans can
                                    // be lower than the array length.
                                    if (objectSpecial != null) {
                                        SortItemBean sortItemBean = new SortItemBean();
                                        material.mList.add(sortItemBean);
                                        sortItemBean.id = objectSpecial.optString("id");
                                        sortItemBean.name = objectSpecial.optString("name");
                                        sortItemBean.subTitle = objectSpecial.optString("sub_title");
                                        JSONArray ja2 = objectSpecial.optJSONArray("goods");
                                        // mGoodsItems stays unset when goods is absent, which
                                        // makes translateArray skip this special entirely. An
                                        // empty goods array instead yields an empty list, which
                                        // gives a goods row with no title.
                                        if (ja2 != null) {
                                            sortItemBean.mGoodsItems = new ArrayList<>();
                                            for (int k = 0; k < ja2.length(); k++) {
                                                JSONObject item = ja2.optJSONObject(k);
                                                GoodsItem goodsItem = new GoodsItem();
                                                goodsItem.id = item.optInt("id");
                                                goodsItem.name = item.optString("name");

                                                goodsItem.subName = item.optString("sub_name");
                                                // Same img_ratio guard as for the slides, leaving
                                                // imgRatio at its default when the key is missing.
                                                if(!StringUtils.isEmpty(item.optString("img_ratio"))) {
                                                    goodsItem.imgRatio = (float) item.optDouble("img_ratio");
                                                }
                                                goodsItem.img = item.optString("img");
                                                goodsItem.promotionImg = item.optString("promotion_img");
                                                goodsItem.descUrl = item.optString("desc_url");
                                                goodsItem.unitDesc = item.optString("unit_desc");
                                                goodsItem.saleStatus = item.optString("sale_status");
                                                goodsItem.unitPrice = item.optString("unit_price");
                                                goodsItem.stockCount = item.optString("stock_count");
                                                goodsItem.start_time = item.optLong("start_time");
                                                goodsItem.unitOldPrice = item.optString("unit_old_price");
                                                goodsItem.shouldBuyCount = item.optInt("should_buy_count");
                                                goodsItem.isBuyingGroup = item.optInt("is_buying_group");
                                                goodsItem.buyingGroupCount = item.optInt("buying_group_count");
                                                goodsItem.buyingGroupPrice = item.optInt("buying_group_price");
                                                goodsItem.countZeroReason = item.optString("count_zero_reason");
                                                sortItemBean.mGoodsItems.add(goodsItem);
                                            }

                                        }

                                   JSONArray arrayBanner = objectSpecial.optJSONArray("banners");
                                       // Created before the null check, so mBannerItems is an
                                       // empty list rather than null when banners is absent.
                                       sortItemBean.mBannerItems  = new ArrayList<>();
                                        if (arrayBanner != null) {
                                            for (int n = 0; n < arrayBanner.length(); n++) {

                                                JSONObject bannerObject = arrayBanner.optJSONObject(n);
                                                Banner banner = new Banner();
                                                banner.img = bannerObject.optString("image");
                                                banner.introUrl = bannerObject.optString("url");
                                                if(!StringUtils.isEmpty(bannerObject.optString("img_ratio"))) {
                                                    banner.image_ratio = (float) bannerObject.optDouble("img_ratio");
                                                }
                                                sortItemBean.mBannerItems.add(banner);
                                            }
                                        }


                                    }
                                }
                            }


                        }
                    }

                }
            }


            // window_ad is optional. Without it, mHomeAdWindow is not set here.
            JSONObject object = jsonObject.optJSONObject("window_ad");
            if (object != null) {
                HomeAdWindow mHomeAdWindow = new HomeAdWindow();
                mHomeAdWindow.adId = object.optString("ad_id");
                mHomeAdWindow.image = object.optString("image");
                mHomeAdWindow.url = object.optString("url");
                homeDataBean.mHomeAdWindow = mHomeAdWindow;
            }

        }

        // Runs on every path except the inactive early return, so goodsItems is rebuilt from this
        // reply.
        translateArray(homeDataBean);

        return homeDataBean;
    }

    public List<SortGoodsItem> translateArray(HomeDataBean homeDataBean) {
        // A new list on each call, so rows from an earlier reply never carry over. A null bean
        // gets it back empty.
        goodsItems = new ArrayList<>();

        if (homeDataBean == null) {
            return goodsItems;
        }

        // Relies on dataMap having been set by parseJson, which happens only when the reply
        // contained card_list.
        Material<SortItemBean> mHuilingEntry = homeDataBean.dataMap.get("set_special_list");
        if (mHuilingEntry != null && mHuilingEntry.mList != null) {
            List<SortItemBean> sortItem = mHuilingEntry.mList;
            // mList is replaced only when the special card exists. Otherwise the previous list
            // stays.
            mList = new ArrayList<>();
            for (int i = 0; i < sortItem.size(); i++) {
                SortItemBean item = sortItem.get(i);
                if (item != null && item.mGoodsItems != null) {
                    List<GoodsItem> items = item.mGoodsItems;
                    int size = items.size();

                    // 有商品时先加一个标题行
                    if (size > 0) {
                        SortGoodsItem title = new SortGoodsItem(1);
                        // An empty id leaves title.id at whatever SortGoodsItem(1) gives it.
                        if (!StringUtils.isEmpty(item.id)) {
                            title.id = item.id;
                        }

                        title.name = item.name;
                        goodsItems.add(title);
                    }

                    // The goods row is added even when size is 0. For example, special A with 3
                    // goods and special B with an empty goods array give [title A, row A holding 3
                    // goods, row B holding 0 goods], and mList holds A's 3 goods.
                    SortGoodsItem goodsItem = new SortGoodsItem(0);
                    goodsItem.rowData = items;
                    goodsItems.add(goodsItem);


                    // Each goods row carries its special's banners and id alongside the whole
                    // goods list.
                    goodsItem.mBannerItems=item.mBannerItems;
                    goodsItem.id = item.id;

                    mList.addAll(items);
                }
            }
        }


        return goodsItems;
    }
}
