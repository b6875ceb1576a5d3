package com.dorrotec.app.rest;

import com.dorrotec.app.model.PayWithQQWalletResponse;
import com.dorrotec.app.rest.response.AppConfigResponse;
import com.dorrotec.app.rest.response.AsyncCreateOrderResponse;
import com.dorrotec.app.rest.response.BaseResponse;
import com.dorrotec.app.rest.response.CheckUserResponse;
import com.dorrotec.app.rest.response.CreateAddressResponse;
import com.dorrotec.app.rest.response.CreateOrderResponse;
import com.dorrotec.app.rest.response.GetAdvertInfoResponse;
import com.dorrotec.app.rest.response.GetStoreByLocationResponse;
import com.dorrotec.app.rest.response.GetStoreResponse;
import com.dorrotec.app.rest.response.PayWithAlipayResponse;
import com.dorrotec.app.rest.response.PayWithWechatResponse;
import com.dorrotec.app.rest.response.PullMessageResponse;
import com.dorrotec.app.rest.response.ShowAddressesResponse;
import com.dorrotec.app.rest.response.ShowCurrentUserResponse;
import com.dorrotec.app.rest.response.StoresResponse;
import com.dorrotec.app.rest.response.UpdateUserInfoResponse;
import com.dorrotec.app.rest.response.ValidateOrderResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface YmxRestService {
    /**
     * 明文传输用户手机号和校验码，建立用户登录，接口返回服务端的填充后的token，和用户id。
     * 这里的token是一个唯一标识用户身份的key，移动端每次发起请求都需要包含这个token参数，登出的时候会失效.
     *
     * @param referFrom   客户来源
     * @param tel         手机号
     * @param verifyCode  验证码
     * @param token       不传默认token为0
     * @return 结果信息，详情见CheckUserResponse
     */
    @FormUrlEncoded
    @POST("/v3/verify_code/check")
    CheckUserResponse checkUser(@Field("refer_from") String referFrom, @Field("tel") String tel,
                                @Field("verify_code") String verifyCode, @Field("token") String token);


    /**
     * 获取验证码
     *
     * @param tel    手机号
     * @param token  不传默认token为0
     */
    @FormUrlEncoded
    @POST("/v3/verify_code/get")
    BaseResponse getVerifyCode(@Field("tel") String tel, @Field("token") String token);

    /**
     * 反馈相关
     */
    @FormUrlEncoded
    @POST("/v3/feedbacks/create")
    BaseResponse createFeedbacks(@Field("token") String token, @Field("content") String content, @Field("debug_log") String debugLog);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 首页模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取附近门店信息接口
     *
     * @param deliveryType     配送类型，支持1：到店自提  2.立即送    可以有多种配送方式，多个id之间用逗号分隔
     * @param regionId         城市唯一ID
     * @param longitude        定位的经度
     * @param latitude         定位的纬度
     * @param coordSystemValue 坐标系统baidu、aliyun、google
     * @param token            登陆态
     */
    @GET("/v3/stores/show")
    StoresResponse getStores(@Query("delivery_type") String deliveryType, @Query("region_id") String regionId,
                             @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("coord_system") String coordSystemValue,
                             @Query("token") String token);


    /**
     * 获取附近门店信息接口
     *
     * @param deliveryType     配送类型，支持1：到店自提  2.立即送    可以有多种配送方式，多个id之间用逗号分隔
     * @param regionId         城市唯一ID
     * @param longitude        定位的经度
     * @param latitude         定位的纬度
     * @param coordSystemValue 坐标系统baidu、aliyun、google
     * @param nearby           是否只显示附近门店-true 全部-false
     * @param token            登陆态
     */
    @GET("/v3/stores/show")
    StoresResponse getStores(@Query("delivery_type") String deliveryType, @Query("region_id") String regionId,
                             @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("coord_system") String coordSystemValue,
                             @Query("nearby") String nearby, @Query("token") String token);

    /**
     * 获取可用门店接口
     *
     * @param longitude        定位的经度
     * @param latitude         定位的纬度
     * @param poiId            用户当前位置id
     * @param coordSystemValue 坐标系统baidu、aliyun、google
     * @param addressId        用户收货地id
     * @param token            登陆态
     */
    @GET("/v3/stores/get_by_location")
    GetStoreByLocationResponse getStoreByLocation(@Query("address_id") String addressId, @Query("poi_id") String poiId,
                                                  @Query("longitude") String longitude, @Query("latitude") String latitude,
                                                  @Query("coord_system") String coordSystemValue, @Query("token") String token);


    /**
     * 获取门店信息接口
     *
     * @param storeId          门店ID
     * @param trimSectionValue 将feeds流中的部分去除 true-去除 false-不去除
     * @param longitude        经度
     * @param latitude         纬度
     * @param coordSystemValue 坐标系统baidu、aliyun、google
     */
    @GET("/v3/stores/{store_id}/show")
    GetStoreResponse getStoreByStoreId(@Path("store_id") String storeId, @Query("trim_sections") int trimSectionValue,
                                       @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("coord_system") String coordSystemValue);


    /**
     * 获取首页信息（新）接口
     *
     * @param deliveryMode 配送方式，普通传1，微微送2，顺路购3
     * @param token        登陆态
     * @param longitude    用户定位经度
     * @param latitude     用户定位纬度
     * @param poiId        用户当前位置id
     * @param coordSystem  坐标系统baidu、aliyun、google
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/home_page")
    void getHomeDataByLocated(@Query("token") String token, @Query("longitude") String longitude, @Query("latitude") String latitude,
                              @Query("poi_id") String poiId, @Query("coord_system") String coordSystem, @Query("delivery_mode") String deliveryMode, Callback<Response> responseCallback);

    /**
     * 获取首页信息（新）接口(根据收货地址)
     *
     * @param deliveryMode 配送方式，普通传1，微微送2，顺路购3
     * @param token        登陆态
     * @param addressId    地址id
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/home_page")
    void getHomeDataBySaved(@Query("token") String token, @Query("address_id") String addressId,
                              @Query("delivery_mode") String deliveryMode, Callback<Response> responseCallback);

    /**
     * 获取首页信息（新）接口(根据门店门店id)
     *
     * @param deliveryMode 配送方式，普通传1，微微送2，顺路购3
     * @param token        登陆态
     * @param storeId       门店id
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/home_page")
    void getHomeDataByStore(@Query("token") String token, @Query("store_id") String storeId, @Query("delivery_mode") String deliveryMode, Callback<Response> responseCallback);


    /**
     * 获取热门搜索标签
     *
     * @param storeId 门店id
     * @param token  登陆态
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/search/page")
    void getHotTips(@Query("store_id") int storeId, @Query("token") String token, Callback<Response> responseCallback);

    /**
     * 查询关键字-结果
     *
     * @param token        登陆态
     * @param keyWord      关键字
     * @param storeId       门店id
     * @param page         当前页数
     * @param deliveryMode 配送方式，普通传1，微微送2，顺路购3
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/search")
    void getSearchKeyResult(@Query("store_id") int storeId, @Query("token") String token, @Query("key_word") String keyWord, @Query("page") int page, @Query("delivery_mode") String deliveryMode, Callback<Response> responseCallback);

    /**
     * Synchronous pull_message call that sends only the token. No coordinates or coord_system go
     * out, so this variant fits a caller that has no location fix. It blocks the calling thread
     * and throws RetrofitError on failure. A null token is omitted from the query string rather
     * than sent as an empty value.
     */
    @GET("/v3/pull_message")
    PullMessageResponse getPullMessageByToken(@Query("token") String token);

    /**
     * Same /v3/pull_message path as the token-only variant above, with the location added.
     * Longitude and latitude are plain strings, so the caller decides their format and precision.
     * coord_system has to name the system those coordinates came from (baidu, aliyun or google,
     * per the other methods here). A mismatch still produces a valid request, but it describes a
     * different point. Any argument passed as null is dropped from the query, so passing null
     * coordinates turns this into the same request as the token-only variant.
     */
    @GET("/v3/pull_message")
    PullMessageResponse getPullMessageByLocation(@Query("longitude") String longitude, @Query("latitude") String latitude,
                                                 @Query("coord_system") String coordSystem, @Query("token") String token);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 用户地址模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取当前用户收货地信息（新）接口
     *
     * @param token       登陆态
     * @param storeId      门店ID
     * @param cooreSystem 坐标系统baidu、aliyun、google
     */
    @GET("/v3/users/current/addresses/find_by_store_id")
    CreateAddressResponse getAddress(@Query("token") String token, @Query("store_id") int storeId, @Query("coord_system") String cooreSystem);
    /**
     * Asynchronous twin of the getAddress above, with the same path and the same three query keys.
     * It returns immediately, and the callback receives the raw Response rather than a
     * CreateAddressResponse, so the caller has to parse the body itself. storeId is an int and is
     * therefore always sent, including 0. Keep both versions in step if the query keys change,
     * since they address one endpoint.
     */
    @GET("/v3/users/current/addresses/find_by_store_id")
    void getAddress(@Query("token") String token, @Query("store_id") int storeId, @Query("coord_system") String cooreSystem, Callback<Response> responseCallback);


    /**
     * 获取所有收货地接口
     *
     * @param token       登陆态
     * @param cooreSystem 坐标系统baidu、aliyun、google
     */
    @GET("/v3/users/current/addresses/show")
    ShowAddressesResponse getAddresses(@Query("token") String token, @Query("coord_system") String cooreSystem);


    /**
     * Create new address for user(POI selected).
     *
     * @param token      登陆态
     * @param name       用户姓名
     * @param gender     用户性别
     * @param tel        用户手机号码
     * @param province   省份，比如：上海市
     * @param provinceId 省份key
     * @param city       城市，比如：上海市
     * @param cityId     城市key
     * @param district   区，比如：浦东新区
     * @param districtId 区key
     * @param poiId      位置POI ID
     * @param poi        位置POI MC地址
     * @param poiAddress MC地址
     * @param roomNo     门牌号码
     * @param tag        地址标签
     * @param longitude  经度
     * @param latitude   维度
     * @param coordType  坐标系，百度：baidu，高德：aliyun，谷歌：google
     */
    @FormUrlEncoded
    @POST("/v3/users/current/addresses/create")
    CreateAddressResponse createAddress(@Field("token") String token, @Field("name") String name, @Field("gender") String gender, @Field("tel") String tel,
                                        @Field("province") String province, @Field("province_key") String provinceId, @Field("city") String city, @Field("city_key") String cityId,
                                        @Field("district") String district, @Field("district_key") String districtId, @Field("poi_id") String poiId, @Field("poi_name") String poi,
                                        @Field("poi_address") String poiAddress, @Field("room_no") String roomNo, @Field("tag") String tag,
                                        @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("coord_system") String coordType);


    /**
     * 更新地址接口
     *
     * @param addressId  地址id
     * @param token      登陆态
     * @param name       用户姓名
     * @param gender     用户性别
     * @param tel        用户手机号码
     * @param province   省份，比如：上海市
     * @param provinceId 省份key
     * @param city       城市，比如：上海市
     * @param cityId     城市key
     * @param district   区，比如：浦东新区
     * @param districtId 区key
     * @param poiId      位置POI ID
     * @param poi        位置POI MC地址
     * @param poiAddress MC地址
     * @param roomNo     门牌号码
     * @param tag        地址标签
     * @param longitude  经度
     * @param latitude   维度
     * @param coordType  坐标系，百度：baidu，高德：aliyun，谷歌：google
     */
    @FormUrlEncoded
    @POST("/v3/users/current/addresses/{address_id}/update")
    BaseResponse updateAddress(@Path("address_id") String addressId, @Field("token") String token, @Field("name") String name, @Field("gender") String gender, @Field("tel") String tel,
                               @Field("province") String province, @Field("province_key") String provinceId, @Field("city") String city, @Field("city_key") String cityId,
                               @Field("district") String district, @Field("district_key") String districtId, @Field("poi_id") String poiId, @Field("poi_name") String poi,
                               @Field("poi_address") String poiAddress, @Field("room_no") String roomNo, @Field("tag") String tag,
                               @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("coord_system") String coordType);


    /**
     * 删除地址。
     *
     * @param token     登陆态
     * @param addressId 地址id
     */
    @FormUrlEncoded
    @POST("/v3/users/current/addresses/{address_id}/delete")
    BaseResponse deleteAddress(@Path("address_id") String addressId, @Field("token") String token);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 用户模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取当前用户信息接口
     *
     * @param token 登录态
     */
    @GET("/v4/users/current/show")
    ShowCurrentUserResponse getCurrentUser(@Query("token") String token);


    /**
     * 账户登出
     *
     * @param token 登陆态
     */
    @FormUrlEncoded
    @POST("/v3/users/current/logout")
    void quitLogin(@Field("token") String token, Callback<Response> cb);

    /**
     * Synchronous twin of quitLogin, sharing its path and its single form field. It blocks until
     * the server answers and returns the parsed BaseResponse, or throws RetrofitError on a network
     * or HTTP error. According to the checkUser notes, the token stops being valid after logout,
     * so any later request must use a new token obtained through checkUser.
     */
    @FormUrlEncoded
    @POST("/v3/users/current/logout")
    BaseResponse logoutUser(@Field("token") String token);


    /**
     * 注册推送机制
     *
     * @param token             登陆态
     * @param pushTokenProvider 推送服务提供商
     * @param pushToken         推送registrationID
     */
    @FormUrlEncoded
    @POST("/v3/users/current/register_push")
    BaseResponse registerPushToken(@Field("token") String token, @Field("push_token_provider") String pushTokenProvider, @Field("push_token") String pushToken);

    /**
     * 更新用户信息
     *
     * @param token    登陆态
     * @param nickName 用户昵称,string
     * @param sex      用户性别，1-男，2-女
     * @param age      用户年龄
     * @param career   用户职业,string
     */
    @FormUrlEncoded
    @POST("/v4/current/update_customer_data")
    UpdateUserInfoResponse updateUserInfo(@Field("token") String token, @Field("nick_name") String nickName, @Field("sex") int sex, @Field("age") int age, @Field("career") String career);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 版本管理模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取最新版本信息
     */
    @GET("/v5/app_config/android")
    AppConfigResponse getAppConfig(@Query("token") String token);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 分类模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取产品列表信息(根据address_id)
     *
     * @param token         登录态
     * @param address_id    收获地址id
     * @param delivery_mode 配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/categories")
    void categoryGet(@Query("address_id") String address_id, @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);

    /**
     * 获取产品列表信息(根据store_id)
     *
     * @param token         登录态
     * @param store_id      门店id
     * @param delivery_mode 配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/categories")
    void categoryGetByStore(@Query("store_id") String store_id, @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);


    /**
     * 获取产品列表信息(顺路购)
     *
     * @param longitude        定位的经度
     * @param latitude         定位的纬度
     * @param poi_id           用户当前位置id
     * @param coord_system     坐标系统（baidu、aliyun、google）
     * @param token            登录态
     * @param delivery_mode    配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/categories")
    void categoryGet(@Query("poi_id") String poi_id, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("coord_system") String coord_system,
                     @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);

    /**
     * 获取类目下的商品列表
     *
     * @param category_id 类目id
     * @param store_id    门店id
     * @param token       登录态
     * @param delivery_mode 配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback      接口请求回调函数
     */
    @GET("/v5/categories/{category_id}/goods")
    void categoryGoodsGet(@Path("category_id") int category_id, @Query("store_id") int store_id, @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);



    /////////////////////////////////////////////////////////////////////////////////////////////
    // 购物车模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 对当前商品数量进行加减操作
     *
     * @param token             登陆态
     * @param good_id           商品id
     * @param trend             大于0：添加操作(add)，小于0：减法操作(decrease) 0: 直接修改(flush)
     * @param address_id        配送地址
     * @param store_id          门店id
     * @param shopping_cart     商品数量
     * @param responseCallback  接口请求回调函数
     */
    @FormUrlEncoded
    @POST("/v5/cart/sync")
    void getCartUpdate(@Field("token") String token, @Field("good_id") int good_id, @Field("trend") int trend, @Field("address_id") int address_id, @Field("store_id") int store_id,
            @Field("shopping_cart") int shopping_cart, Callback<Response> responseCallback);


    /**
     * 获取购物车信息或清空购物车
     *
     * @param token          登陆态
     * @param address_id     配送地址
     * @param store_id       门店id
     * @param responseCallback  接口请求回调函数
     */
    @FormUrlEncoded
    @POST("/v5/cart/flush")
    void getCartInfo(@Field("token") String token, @Field("address_id") int address_id, @Field("store_id") int store_id,
                     Callback<Response> responseCallback);


    /**
     * 把购物车里的商品移除
     *
     * @param token         登陆态
     * @param good_id       商品id
     * @param store_id      门店id
     * @param address_id    配送地址
     * @param responseCallback  接口请求回调函数
     */
    @FormUrlEncoded
    @POST("/v5/cart/remove")
    void removeCartItem(@Field("token") String token, @Field("address_id") int address_id, @Field("store_id") int store_id, @Field("good_id") int good_id, Callback<Response> responseCallback);


    /**
     * 验证购物车信息接口[普通版]
     *
     * @param token              登录态
     * @param group_id           产品id串
     * @param store_id           门店ID
     */
    @FormUrlEncoded
    @POST("/v5/cart/verify")
    ValidateOrderResponse validateOrderByStoreId(@Field("token") String token, @Field("group_id") long group_id, @Field("store_id") int store_id);


    /**
     * 验证购物车信息接口[普通版]
     *
     * @param token              登录态
     * @param group_id           产品id串
     * @param store_id           门店ID
     * @param delivery_option_id 配送方式id
     * @param bonus_id           优惠劵id
     */
    @FormUrlEncoded
    @POST("/v5/cart/verify")
    ValidateOrderResponse validateOrderByStoreId(@Field("token") String token, @Field("group_id") long group_id,
                                                 @Field("store_id") int store_id, @Field("delivery_option_id") int delivery_option_id, @Field("bonus_id") int bonus_id);


    /**
     * 验证购物车信息接口[顺路购]
     *
     * @param token              登录态
     * @param group_id           产品id串
     * @param address_id         地址ID
     */
    @FormUrlEncoded
    @POST("/v5/cart/verify")
    ValidateOrderResponse validateOrderByAddressId(@Field("token") String token, @Field("group_id") long group_id, @Field("address_id") int address_id);

    /**
     * 验证购物车信息接口[顺路购]
     *
     * @param token              登录态
     * @param group_id           产品id串
     * @param address_id         地址ID
     * @param delivery_option_id 配送方式id
     * @param bonus_id           优惠劵id
     */
    @FormUrlEncoded
    @POST("/v5/cart/verify")
    ValidateOrderResponse validateOrderByAddressId(@Field("token") String token, @Field("group_id") long group_id,
                                                   @Field("address_id") int address_id, @Field("delivery_option_id") int delivery_option_id, @Field("bonus_id") int bonus_id);


    /**
     * 提交购物车的产品接口[普通版]
     *
     * @param token                  登录态
     * @param order_string           结算成功以后的内容(order_string)
     * @param refer_from             客户来源,1-AppStore, 2-安卓应用宝, 3-豌豆莢, 4-百度, 5-91手机, 6-小米, 7-机锋, 8-搜狗, 9-安智, 10-腾讯, 11-华为, 12-360, 13-安卓Web
     * @param longitude              配送地址经度
     * @param latitude               配送地址纬度
     * @param coordType              配送地址坐标系 baidu、aliyun、google
     */
    @FormUrlEncoded
    @POST("/v4/orders/create_async")
    AsyncCreateOrderResponse createAsyncOrder(@Field("token") String token, @Field("order_string") String order_string, @Field("refer_from") String refer_from,
                                              @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("coord_system") String coordType);


    /**
     * 提交购物车的产品接口[顺路购]
     *
     * @param refer_from    客户来源,1-AppStore, 2-安卓应用宝, 3-豌豆莢
     * @param token         登录态
     * @param address_id    配送地址
     * @param delivery_mode 配送方式
     * @param goods         产品（ID:数量），多个产品用逗号分隔，例如：1:1,2:3,3:2,5:3,18:3
     */
    @FormUrlEncoded
    @POST("/v3/orders/create")
    CreateOrderResponse createOrderByAddressId(@Field("refer_from") String refer_from, @Field("token") String token,
                                               @Field("address_id") int address_id, @Field("delivery_mode_id") int delivery_mode, @Field("goods") String goods,
                                               @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 提交购物车的产品接口[普通版]
     *
     * @param refer_from    客户来源,1-AppStore, 2-安卓应用宝, 3-豌豆莢
     * @param token         登录态
     * @param store_id      门店id
     * @param goods         产品（ID:数量），多个产品用逗号分隔，例如：1:1,2:3,3:2,5:3,18:3
     */
    @FormUrlEncoded
    @POST("/v3/orders/create")
    CreateOrderResponse createOrderByStoreId(@Field("refer_from") String refer_from, @Field("token") String token,
                                             @Field("store_id") int store_id, @Field("delivery_mode_id") int delivery_mode, @Field("goods") String goods,
                                             @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 订单异步通知双方接口[顺路购]
     *
     * @param task_id 提交的异步订单返回的task_id
     */
    @GET("/v3/orders/get_by_task")
    CreateOrderResponse getOrderByTaskId(@Query("task_id") String task_id);

    /**
     * 获取最新的订单[新]
     *
     * @param token       登陆态
     * @param task_id     丢单人工获取订单信息参数
     */
    @GET("/v4/orders/get_by_task")
    CreateOrderResponse getOrders(@Query("token") String token, @Query("task_id") String task_id);


    /////////////////////////////////////////////////////////////////////////////////////////////
    // 评价模块
    /////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 获取评论列表
     *
     * @param good_id          商品id
     * @param offset           偏移量,为0则从头开始取
     * @param size             分页大小
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/commodity/{good_id}/comments")
    void commentGet(@Path("good_id") int good_id, @Query("offset") String offset, @Query("size") int size, Callback<Response> responseCallback);

    /**
     * 获取评论列表
     *
     * @param token            登陆态
     * @param good_id          商品id
     * @param offset           评论的id，默认为空
     * @param size             评论条数
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/commodity/{good_id}/comments")
    void commentGet(@Query("token") String token, @Path("good_id") int good_id, @Query("offset") String offset, @Query("size") int size, Callback<Response> responseCallback);


    /**
     * 发布评论接口
     *
     * @param token            登陆态
     * @param good_id          商品id
     * @param content          评论文字内容
     * @param taste            口感评分
     * @param freshness        新鲜度评分
     * @param responseCallback 接口请求回调函数
     */
    @FormUrlEncoded
    @POST("/v5/commodity/comment/publish")
    void commentPublish(@Field("token") String token, @Field("good_id") int good_id, @Field("content") String content, @Field("taste") int taste, @Field("freshness") int freshness
            , Callback<Response> responseCallback);


    /**
     * 举报评论接口
     *
     * @param token            登陆态
     * @param comment_id       评论id
     * @param responseCallback 接口请求回调函数
     */
    @FormUrlEncoded
    @POST("/v5/commodity/comment/report")
    void commentReport(@Field("token") String token, @Field("comment_id") String comment_id, Callback<Response> responseCallback);



    /////////////////////////////////////////////////////////////////////////////////////////////
    // 订单模块
    /////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 确认支付
     */
    @FormUrlEncoded
    @POST("/v4/payments/{payment_id}/declare_paid")
    BaseResponse paySuccess(@Path("payment_id") String paymentId, @Field("payment_method") String paymentMethod, @Query("token") String token);

    /**
     * 抢购接口,紧急叫单
     *
     * @param store_id  门店id
     * @param pici      pici 批次
     * @param group_id  可不填
     */
    @GET("/v5/make_order")
    void getCouDanData(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("store_id") String store_id,
                       @Query("token") String token, @Query("pici") String pici, @Query("group_id") String group_id, Callback<Response> responseCallback);

    /**
     * 换购接口
     */
    @GET("/goods/gift_good")
    void getHuanGouData(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("store_id") String store_id,
                        @Query("token") String token, @Query("group_id") String group_id, Callback<Response> responseCallback);

    /**
     * 获取订单消息列表
     *
     * @param token 登陆态
     */
    @GET("/v5/orders/show")
    void getOrdersList(@Query("token") String token, @Query("pagesize") int page_size, Callback<Response> responseCallback);

    /**
     * 获取订单消息列表
     *
     * @param token     登陆态
     * @param last_id   数据最后一条的order_id, 默认为空
     * @param page_size 数据条数, 默认为6条
     */
    @GET("/v5/orders/show")
    void getOrdersList(@Query("token") String token, @Query("last_id") int last_id, @Query("pagesize") int page_size, Callback<Response> responseCallback);


    /**
     * 获取订单详情
     *
     * @param token    登陆态
     * @param order_id 当前订单id
     */
    @GET("/v5/orders/info")
    void getOrdersInfo(@Query("token") String token, @Query("order_id") int order_id, Callback<Response> responseCallback);


    ///////////////////////////////////////////////////////////////////////////////////////////
    // 门户模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取所有的专题
     *
     * @param token          登陆态
     * @param delivery_mode  配送方式（1普通配送 2微微送 3顺路购）
     * @param store_id       门店id
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v5/special_list")
    void getSessionData(@Query("token") String token, @Query("store_id") String store_id, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);


    /**
     * 获取具体的专题
     *
     * @param token         登陆态
     * @param delivery_mode 配送方式（1普通配送 2微微送 3顺路购）
     * @param store_id      门店id
     * @param specialId     专题Id
     * @param responseCallback  接口请求回调函数
     */
    @GET("/v5/special_list")
    void getSessionData(@Query("token") String token, @Query("store_id") String store_id, @Query("special_id") String specialId, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);


    //////////////////////////////////////////////////////////////////////////////////////////
    // 商品详情模块
    /////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 获得商品的详细信息
     *
     * @param id             根据商品的ID得到详情
     * @param store_id       门店id
     * @param token          登陆态
     * @param delivery_mode  配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v4/goods/{id}/show")
    void getGoodDetailInfo(@Path("id") String id, @Query("store_id") int store_id, @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);

    /**
     * 获得商品的详细信息
     *
     * @param id             根据商品的ID得到详情
     * @param token          登陆态
     * @param delivery_mode  配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v4/goods/{id}/show")
    void getGoodDetailInfo(@Path("id") String id, @Query("token") String token, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);

    /**
     * 获得商品的详细信息
     *
     * @param id             根据商品的ID得到详情
     * @param store_id       门店id
     * @param delivery_mode  配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v4/goods/{id}/show")
    void getGoodDetailInfo(@Path("id") String id, @Query("store_id") int store_id, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);

    /**
     * 获得商品的详细信息
     *
     * @param id             根据商品的ID得到详情
     * @param delivery_mode  配送方式（1普通配送 2微微送 3顺路购）
     * @param responseCallback 接口请求回调函数
     */
    @GET("/v4/goods/{id}/show")
    void getGoodDetailInfo(@Path("id") String id, @Query("delivery_mode") String delivery_mode, Callback<Response> responseCallback);


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 第三方支付接口
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 支付宝支付接口
     *
     * @param payment_id 支付id
     * @param token      登陆态
     */
    @GET("/v4/payments/{payment_id}/pay_with_alipay")
    PayWithAlipayResponse payWithAlipay(@Path("payment_id") String payment_id, @Query("token") String token);

    /**
     * QQ 钱包支付接口
     *
     * @param payment_id 支付id
     * @param token      登陆态
     */
    @GET("/v4/payments/{payment_id}/pay_with_qqwallet")
    PayWithQQWalletResponse payWithQQWallet(@Path("payment_id") String payment_id, @Query("token") String token);

    /**
     * 微信支付接口
     *
     * @param payment_id 支付id
     * @param token      登陆态
     */
    @GET("/v4/payments/{payment_id}/pay_with_wechat")
    PayWithWechatResponse payWithWechat(@Path("payment_id") String payment_id, @Query("token") String token);

    /**
     * 余额支付接口
     *
     * @param payment_id 支付id
     * @param token      登陆态
     */
    @FormUrlEncoded
    @POST("/v4/payments/{payment_id}/pay_with_balance")
    BaseResponse payWithBalance(@Path("payment_id") String payment_id, @Field("token") String token);
    //////////////////////////////////////////////////////////////////////////////////////////////

    // 购物车模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 未登录时批量同步购物车信息
     *
     * @param token 登录态
     * @param localJSONArray 传值示例（[{"count":1,"good_id":34,"trend":1},{"count":1,"good_id":33,"trend":1}]），trend=0-替换 trend=1-增加 trend=-1-减少
     * @param store_id 门店id
     */
    @FormUrlEncoded
    @POST("/v5/cart/sync_not_login")
    void getCartSyncUnLogin(@Field("goods_j") String localJSONArray, @Field("token") String token, @Field("store_id") int store_id, Callback<Response> responseCallback);


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // App调用记录相关（用于广告渠道分析）
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 记录App活跃信息
     *
     * @param platform  区分platform，分别有
     *                  smartmarketing_android（安卓下载应用启动）
     *                  smartmarketing_web（下载页面点击记录）
     *                  smartmarketing_ios（苹果下载应用启动）
     */
    @FormUrlEncoded
    @POST("/analytics/app_active")
    String appActive(@Field("platform") String platform, @Field("device_id") String device_id, @Field("token") String token);



    /////////////////////////////////////////////////////////////////////////////////////////////
    // 小红点模块
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取小红点信息（新）
     *
     * @param token 登陆态
     */
    @GET("/v4/reddot/get")
    void getRedPoint(@Query("token") String token, Callback<Response> responseCallback);


    /**
     * 清除小红点(新)
     *
     * @param token 登陆态
     * @param key   关键字
     */
    @FormUrlEncoded
    @POST("/v4/reddot/clear")
    void clearRedPoint(@Field("token") String token, @Field("key") String key, Callback<Response> responseCallback);



    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 广告信息
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取广告接口
     */
    @GET("/app_guide")
    GetAdvertInfoResponse getAdInfo(@Query("region") String region, @Query("channel") String channel, @Query("token") String token);
}
