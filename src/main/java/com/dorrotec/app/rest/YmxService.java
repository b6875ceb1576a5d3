/*
 * Declares the backend REST API as a Retrofit interface, where each method maps to one v2 endpoint
 * and returns an RxJava Observable that performs the request when subscribed. GET methods carry
 * their arguments as URL query parameters or path segments, while @FormUrlEncoded POST methods
 * send @Field values as a form body. Calls tied to a user pass the session token, in the query for
 * GETs and in the form for POSTs. YmxServiceController builds the implementation, and its Gson
 * converter maps the JSON replies onto the response classes.
 */
package com.dorrotec.app.rest;

import com.dorrotec.app.rest.response.AppConfigResponse;
import com.dorrotec.app.rest.response.BaseResponse;
import com.dorrotec.app.rest.response.CheckUserResponse;
import com.dorrotec.app.rest.response.CreateOrderResponse;
import com.dorrotec.app.rest.response.CreateUserResponse;
import com.dorrotec.app.rest.response.PayWithAlipayResponse;
import com.dorrotec.app.rest.response.PayWithWechatResponse;
import com.dorrotec.app.rest.response.ShowAddressesResponse;
import com.dorrotec.app.rest.response.ShowCurrentUserResponse;
import com.dorrotec.app.rest.response.ShowOrdersResponse;
import com.dorrotec.app.rest.response.ShowSectionResponse;
import com.dorrotec.app.rest.response.ShowStoreResponse;
import com.dorrotec.app.rest.response.ShowStoresResponse;
import com.dorrotec.app.rest.response.ValidateOrderResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface YmxService {
    /**
     * Typed as Object, so Gson yields generic maps and lists rather than a model class.
     */
    @GET("/v2/app_version/android")
    Observable<Object> getAppVersion();

    @GET("/v2/app_config")
    Observable<AppConfigResponse> getAppConfig();

    @GET("/v2/regions/show")
    Observable<Object> getRegions();

    /**
     * Arguments become query strings, e.g. /v2/stores/show?longitude=..&latitude=..&region=..,
     * with coordinates sent as text, not numbers.
     */
    @GET("/v2/stores/show")
    Observable<ShowStoresResponse> getStores(@Query("longitude") String longitude,
                                             @Query("latitude") String latitude,
                                             @Query("region") String region);

    /**
     * Same endpoint as the overload above, but sends no query parameters at all.
     */
    @GET("/v2/stores/show")
    Observable<ShowStoresResponse> getStores();

    /**
     * The int id is put into the path, e.g. id 7 requests /v2/stores/7/show.
     */
    @GET("/v2/stores/{id}/show")
    Observable<ShowStoreResponse> getStore(@Path("id") int id);

    @GET("/v2/sections/{id}/show")
    Observable<ShowSectionResponse> getSection(@Path("id") int id);

    /**
     * Goods travels as one already-encoded string, and store, address and delivery mode are chosen
     * by numeric ids.
     */
    @POST("/v2/orders/create")
    @FormUrlEncoded
    Observable<CreateOrderResponse> createOrder(@Field("token") String token,
                                                @Field("store_id") int storeId,
                                                @Field("address_id") int addressId,
                                                @Field("delivery_mode_id") int deliveryModeId,
                                                @Field("goods") String goods,
                                                @Field("longitude") String longitude,
                                                @Field("latitude") String latitude);

    /**
     * The payment id goes in the path as a string, the token in the form body, and the reply
     * carries only BaseResponse fields.
     */
    @POST("/v2/payments/{payment_id}/pay_with_balance")
    @FormUrlEncoded
    Observable<BaseResponse> payWithBalance(@Path("payment_id") String paymentId,
                                                @Field("token") String token);

    /**
     * Needs only the payment id and no token, like payWithWechat below.
     */
    @GET("/v2/payments/{payment_id}/pay_with_alipay")
    Observable<PayWithAlipayResponse> payWithAlipay(@Path("payment_id") String paymentId);

    @GET("/v2/payments/{payment_id}/pay_with_wechat")
    Observable<PayWithWechatResponse> payWithWechat(@Path("payment_id") String paymentId);

    @GET("/v2/users/current/show")
    Observable<ShowCurrentUserResponse> getCurrentUser(@Query("token") String token);

    @GET("/v2/orders/show")
    Observable<ShowOrdersResponse> showOrders(@Query("token") String token);

    @GET("/v2/users/current/addresses/show")
    Observable<ShowAddressesResponse> getAddresses(@Query("token") String token);

    /**
     * Sends name, tel and address as form fields, with no id, since the address is created under
     * the token's user.
     */
    @POST("/v2/users/current/addresses/create")
    @FormUrlEncoded
    Observable<BaseResponse> createAddress(@Field("token") String token,
                                           @Field("name") String name,
                                           @Field("tel") String tel,
                                           @Field("address") String address);

    /**
     * The record is chosen by the path id, and all three fields are sent again with the token.
     */
    @POST("/v2/users/current/addresses/{address_id}/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateAddress(@Path("address_id") String addressId,
                                           @Field("token") String token,
                                           @Field("name") String name,
                                           @Field("tel") String tel,
                                           @Field("address") String address);

    /**
     * Takes the same goods string and store id as createOrder, so a basket can be checked before
     * it is ordered.
     */
    @POST("/v2/orders/validate")
    @FormUrlEncoded
    Observable<ValidateOrderResponse> validateOrder(@Field("token") String token,
                                                    @Field("goods") String goods,
                                                    @Field("store_id") int storeId);

    /**
     * Registers a device push token for the user, with the provider name sent beside it.
     */
    @POST("/v2/users/current/register_push")
    @FormUrlEncoded
    Observable<BaseResponse> registerPushToken(@Field("token") String token,
                                               @Field("push_token_provider") String pushTokenProvider,
                                               @Field("push_token") String pushToken);

    @POST("/v2/verify_code/get")
    @FormUrlEncoded
    Observable<BaseResponse> getVerifyCode(@Field("tel") String tel);

    /**
     * Checks the tel and verify_code pair that getVerifyCode requested, and returns a
     * CheckUserResponse.
     */
    @POST("/v2/verify_code/check")
    @FormUrlEncoded
    Observable<CheckUserResponse> checkUser(@Field("tel") String tel,
                                            @Field("verify_code") String verifyCode);

    /**
     * Takes the same tel and verify_code pair as checkUser, plus the new user's name and address.
     */
    @POST("/v2/users/create")
    @FormUrlEncoded
    Observable<CreateUserResponse> createUser(@Field("tel") String tel,
                                              @Field("verify_code") String verifyCode,
                                              @Field("name") String name,
                                              @Field("address") String address);

    /**
     * Sends feedback text together with a debug log string and the token.
     */
    @POST("/v2/feedbacks/create")
    @FormUrlEncoded
    Observable<BaseResponse> createFeedbacks(@Field("content") String content,
                                             @Field("debug_log") String debugLog,
                                             @Field("token") String token);
}
